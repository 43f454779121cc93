package com.galrenex.business.personal.center.model

/** The open-source licence text of the app version. */
data class QuecOpenLicenseModel(var licenseContent: String? = null)
