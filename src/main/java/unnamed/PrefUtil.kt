/*
 * Wraps one named SharedPreferences file in typed getters and setters. getInstance opens the file
 * in private mode, each getter returns the given default when the key is absent, and each setter
 * writes one key through apply, which saves in the background without reporting failure.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class PrefUtil private constructor(private val prefs: SharedPreferences) {

    /**
     * The elvis also returns def when the stored value is null, so callers never receive null.
     */
    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getInt(key: String, def: Int) = prefs.getInt(key, def)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getFloat(key: String, def: Float) = prefs.getFloat(key, def)

    fun putFloat(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()

    fun getBoolean(key: String, def: Boolean) = prefs.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    companion object {
        @JvmStatic
        fun getInstance(ctx: Context, name: String) =
            PrefUtil(ctx.getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}
