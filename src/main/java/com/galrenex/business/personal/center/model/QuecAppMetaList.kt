package com.galrenex.business.personal.center.model

/** One metadata field of the app (e.g. appFilingNumber, appOfficialWebsite) and its value. */
data class QuecAppMetaList(
    var metadataFieldName: String? = null,
    var metadataValue: String? = null,
)

/** The cloud's answer to a metadata request. */
data class QuecAppMeta(var metadatas: List<QuecAppMetaList>? = null)
