/*
 * Gives every screen one shared settings store; SettingPreferences adds a Gson for values saved as
 * JSON.
 */
package com.valtavo.lib

import android.content.Context
import com.google.gson.Gson

open class Preferences(val context: Context) {
    val sharedPreferences = context.getSharedPreferences("settings", 0)!!

    fun put(key: String, value: Any) = sharedPreferences.edit().apply {
        // Only Int and Boolean keep their type; other values, such as JSON text, are saved as
        // their toString.
        if (value is Int) putInt(key, value) else if (value is Boolean) putBoolean(key, value) else putString(key, value.toString())
    }.apply()

    fun getNearbyPartner() = sharedPreferences.getString("nearby_partner", "")!!

    fun getNearbyName() = sharedPreferences.getString("nearby_name", "")!!

    fun getIpCheckUrl() = sharedPreferences.getString("ip_check_url", context.getString(R.string.ip_check_url))!!
}

class SettingPreferences(context: Context?, val gson: Gson) : Preferences(context!!)
