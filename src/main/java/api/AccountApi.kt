package api

import app.api.ApiUrls
import app.network.HttpMethod
import app.session.UserSession
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult
import com.google.gson.JsonObject
import storage.KeyValueStore

/**
 * The cloud's account API: account checks, verification codes (by e-mail or SMS), registration,
 * log-in and password reset. A log-in keeps the tokens in UserSession and the user id under "uid".
 */
object AccountApi {

    private fun params(vararg pairs: Pair<String, String?>) =
        RequestParams().apply { addBodyParams(mapOf(*pairs)) }

    private fun query(vararg pairs: Pair<String, String?>) =
        RequestParams().apply { addQueryParams(mapOf(*pairs)) }

    private fun post(url: String, params: RequestParams, callback: QuecCallback<Unit>) =
        QuecNetworkClient.request(url, HttpMethod.POST, Unit::class.java, null, params, callback)

    /** Data: whether the e-mail is registered. */
    fun checkEmailAccount(email: String, callback: QuecCallback<Boolean>) =
        QuecNetworkClient.request(ApiUrls.checkEmailRegisterUrl(), HttpMethod.GET,
            Boolean::class.javaObjectType, null, query("email" to email), callback)

    /** Data: whether the phone number is registered. */
    fun checkPhoneAccount(phone: String, internationalCode: String, callback: QuecCallback<Boolean>) =
        QuecNetworkClient.request(ApiUrls.phoneIsRegisterUrl(), HttpMethod.GET, Boolean::class.javaObjectType,
            null, query("phone" to phone, "internationalCode" to internationalCode), callback)

    /** Sends a code by e-mail; type 1 registers, 2 resets the password. */
    fun requestCode(type: Int, email: String, callback: QuecCallback<Unit>) =
        post(ApiUrls.sendEmailUrl(), params("email" to email, "type" to type.toString()), callback)

    /** Sends a code by SMS; type 1 resets the password, 2 logs in, 3 registers. */
    fun sendCode(phone: String, internationalCode: String, type: Int, callback: QuecCallback<Unit>) =
        post(ApiUrls.sendPhoneSmsCodeUrl(),
            params("phone" to phone, "internationalCode" to internationalCode, "type" to type.toString()), callback)

    /** Checks the code sent to the account (an e-mail, else a phone number). */
    fun verifyCode(account: String, code: String, type: Int, callback: QuecCallback<Unit>) =
        if (account.contains("@")) {
            post(ApiUrls.validateEmailCodeByUserUrl(), params("email" to account, "code" to code), callback)
        } else {
            post(ApiUrls.validateSmsCodeUrl(), params("phone" to account, "code" to code, "type" to type.toString()), callback)
        }

    /** Checks the code sent by SMS to the phone number. */
    fun validateSmsCode(phone: String, code: String, internationalCode: String, type: Int, callback: QuecCallback<Unit>) =
        post(ApiUrls.validateSmsCodeUrl(), params("phone" to phone, "code" to code,
            "internationalCode" to internationalCode, "type" to type.toString()), callback)

    fun loginByCode(phone: String, code: String, internationalCode: String, callback: QuecCallback<Unit>) =
        login(ApiUrls.phoneSmsCodeLoginUrl(),
            params("phone" to phone, "smsCode" to code, "internationalCode" to internationalCode), callback)

    fun loginByPassword(account: String, password: String, internationalCode: String, callback: QuecCallback<Unit>) =
        if (account.contains("@")) {
            login(ApiUrls.emailPwdLoginUrl(), params("email" to account, "pwd" to password), callback)
        } else {
            login(ApiUrls.phonePwdLoginUrl(),
                params("phone" to account, "pwd" to password, "internationalCode" to internationalCode), callback)
        }

    /** Registers the account with its password and the code it was sent. */
    fun register(account: String, password: String, code: String, internationalCode: String, callback: QuecCallback<Unit>) =
        if (account.contains("@")) {
            post(ApiUrls.emailPwdRegisterUrl(), params("email" to account, "pwd" to password, "code" to code), callback)
        } else {
            post(ApiUrls.phonePwdRegisterUrl(), params("phone" to account, "pwd" to password, "code" to code,
                "internationalCode" to internationalCode), callback)
        }

    fun resetPassword(account: String, password: String, code: String, callback: QuecCallback<Unit>) =
        post(ApiUrls.userPwdResetUrl(), params("account" to account, "pwd" to password, "code" to code), callback)

    private fun login(url: String, params: RequestParams, callback: QuecCallback<Unit>) =
        QuecNetworkClient.request(url, HttpMethod.POST, JsonObject::class.java, null, params) { result ->
            if (result.isSuccess) {
                val data = result.data
                UserSession.getInstance().setTokens(data.get("accessToken").asString, data.get("refreshToken").asString)
                KeyValueStore.getInstance().put("uid", data.get("uid").asString)
            }
            callback.onResult(QuecResult(result.isSuccess, Unit, result.code, result.msg))
        }
}
