package com.galrenex.sdk.smart.config.api.bean

/** What the cloud binding of a device paired over BLE needs: its keys and the auth code it sent. */
class WifiDataBean(var pk: String? = null, var dk: String? = null, var authCode: String? = null)
