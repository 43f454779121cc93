/*
 * Wraps the personal centre's cloud requests in one stateless object. Each request goes through
 * QuecNetworkClient as a GET or POST, and the parsed result goes to the caller's callback. The
 * metadata and licence calls take Kotlin lambdas and wrap them in a QuecCallback. The user and
 * feedback calls take a QuecCallback directly.
 */
package com.galrenex.business.personal.center.repo

import app.api.ApiUrls
import app.network.HttpMethod
import app.session.ServerConfig
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.app.usersdk.bean.QuecUserModel
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.business.personal.center.model.QuecAppMeta
import com.galrenex.business.personal.center.model.QuecOpenLicenseModel
import java.io.File

/** The cloud calls of the me tab: app metadata, the licence text, the user, the feedback. */
object PersonalCenterRepo {

    fun fetchAppMeta(keys: List<String>, callback: (QuecResult<QuecAppMeta>) -> Unit) {
        // The keys go as one comma-joined query parameter, so listOf("a", "b") is sent as
        // keys=a,b.
        val params = RequestParams().apply { addQueryParams(mapOf("keys" to keys.joinToString(","))) }
        QuecNetworkClient.request(ApiUrls.metadataUrl(), HttpMethod.GET, QuecAppMeta::class.java, null, params,
            QuecCallback { callback(it) })
    }

    fun getLicense(callback: (QuecResult<QuecOpenLicenseModel>) -> Unit) {
        QuecNetworkClient.request(ApiUrls.licenseUrl(), HttpMethod.GET, QuecOpenLicenseModel::class.java, null, null,
            QuecCallback { callback(it) })
    }

    fun getUserInfo(callback: QuecCallback<QuecUserModel>) {
        QuecNetworkClient.request(ApiUrls.userInfoUrl(), HttpMethod.GET, QuecUserModel::class.java, null, null, callback)
    }

    /** The feedback: its title and text, and the picture as base64 when there is one. */
    fun submitFeedback(title: String, content: String, image: File?, callback: QuecCallback<Unit>) {
        val body = hashMapOf<String, Any?>("title" to title, "content" to content)
        // A missing path or a directory is left out, so the feedback still goes without a picture;
        // the whole file is read into memory before encoding.
        if (image != null && image.isFile) {
            body["imageName"] = image.name
            body["image"] = android.util.Base64.encodeToString(image.readBytes(), android.util.Base64.NO_WRAP)
        }
        QuecNetworkClient.request(ServerConfig.endUserUrl() + "/enduserapi/feedback", HttpMethod.POST, Unit::class.java, body, null, callback)
    }
}
