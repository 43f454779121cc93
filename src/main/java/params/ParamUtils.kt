package params

/** Query/body parameter helpers. */
object ParamUtils {
    /** Puts the value only when it is not null. */
    @JvmStatic
    fun putParam(params: HashMap<String, String>, key: String, value: String?) {
        if (value != null) {
            params[key] = value
        }
    }
}
