/*
 * Wraps one private preferences file in two helpers: putSome saves a value with the setter
 * matching its runtime type, and getSome picks the getter from the default value's type.
 */
package com.tb.locale.okay.utils

import android.content.Context
import com.tb.locale.okay.OkayApp

private val sp by lazy { OkayApp.instance.getSharedPreferences("mango_locale_store", Context.MODE_PRIVATE) }

fun putSome(key: String, value: Any) {
    // A value of any other type matches no branch, so nothing is stored.
    when (value) {
        is String -> {
            sp.edit().putString(key, value).apply()
        }
        is Long -> sp.edit().putLong(key, value).apply()
        is Int -> sp.edit().putInt(key, value).apply()
        is Boolean -> sp.edit().putBoolean(key, value).apply()
        is Float -> sp.edit().putFloat(key, value).apply()
    }
}

fun <T> getSome(key: String, t: T): T {
    val value = when (t) {
        is String -> sp.getString(key, t)
        is Long -> sp.getLong(key, t)
        is Int -> sp.getInt(key, t)
        is Boolean -> sp.getBoolean(key, t)
        is Float -> sp.getFloat(key, t)
        else -> sp.getString(key, t as String)
    }

    return value as T
}
