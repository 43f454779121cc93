/*
 * Converts a nullable map into a React Native ReadableMap by copying supported values into an
 * Android Bundle and passing it to Arguments.fromBundle.
 */
package app.bridge

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import logging.Logger

object ReadableMapConverter {
    fun toReadableMap(data: Map<String, Any?>?): ReadableMap {
        // Null or empty input returns a new empty map.
        if (data.isNullOrEmpty()) {
            return Arguments.createMap()
        }

        val bundle = Bundle()
        for (entry in data.entries) {
            when (val value = entry.value) {
                is Boolean -> bundle.putBoolean(entry.key, value)
                is Int -> bundle.putInt(entry.key, value)
                is Long -> bundle.putLong(entry.key, value)
                is Float -> bundle.putFloat(entry.key, value)
                is Double -> bundle.putDouble(entry.key, value)
                is String -> bundle.putString(entry.key, value)
                else -> {
                    // Nulls and values whose toString() is "null" become empty strings; other
                    // types, such as lists or nested maps, are only logged and dropped.
                    if (value == null || "null" == value.toString()) {
                        bundle.putString(entry.key, "")
                    } else {
                        Logger.log("not match it type!!!")
                    }
                }
            }
        }

        return Arguments.fromBundle(bundle)
    }
}
