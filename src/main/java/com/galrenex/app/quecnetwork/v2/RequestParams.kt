package com.galrenex.app.quecnetwork.v2

/**
 * What a cloud request carries beside its URL and body: query parameters, body parameters (sent as a
 * JSON object when no body is given), extra headers. [params] goes to the query of a GET or DELETE and
 * to the body of a POST or PUT.
 */
class RequestParams {
    val queries: MutableMap<String, String> = LinkedHashMap()
    val bodyParams: MutableMap<String, Any?> = LinkedHashMap()
    var params: Map<String, Any?>? = null
    var headers: MutableMap<String, String>? = null

    fun addQueryParams(map: Map<String, String?>) {
        map.forEach { (k, v) -> if (v != null) queries[k] = v }
    }

    fun putQueries(map: Map<String, String?>) = addQueryParams(map)

    fun addBodyParams(map: Map<String, Any?>) {
        bodyParams.putAll(map)
    }
}
