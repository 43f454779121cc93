package com.galrenex.business.panel.bean

import android.os.Bundle

/**
 * A panel bundle ready to run: its file path (or development-server URL), the JS module to start,
 * the main module path and the initial props (not serialised when the info is logged).
 */
class QuecBundleInfo(
    val path: String,
    val moduleName: String,
    val modulePath: String,
    @Transient val bundle: Bundle?,
    val isDebug: Boolean
)
