package params

import com.google.gson.Gson
import com.google.gson.JsonObject

/** Turns a bean into a parameter map: each non-null field by its name, its value as text. */
object BeanConverter {
    @JvmStatic
    fun toMap(bean: Any): Map<String, String> {
        val tree = Gson().toJsonTree(bean)
        val map = HashMap<String, String>()
        if (tree is JsonObject) {
            for ((key, value) in tree.entrySet()) {
                if (!value.isJsonNull) {
                    map[key] = if (value.isJsonPrimitive) value.asString else value.toString()
                }
            }
        }
        return map
    }
}
