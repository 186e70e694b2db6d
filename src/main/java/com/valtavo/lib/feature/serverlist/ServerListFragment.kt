/*
 * Lists the names from the servers array. A tap saves that server and sets connection_mode to
 * server, returning to settings only when fromSettings is true.
 */
package com.valtavo.lib.feature.serverlist

import android.os.Bundle
import android.view.View
import android.widget.*
import androidx.fragment.app.ListFragment
import com.google.gson.Gson
import com.valtavo.lib.*
import com.valtavo.lib.data.pojo.Server
import com.valtavo.lib.feature.naviagation.NavigationActivity

class ServerListFragment : ListFragment() {
    var fromSettings = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listAdapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, resources.getStringArray(R.array.servers))
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        val prefs = SettingPreferences(activity, Gson())
        // Gson turns Server("Oslo") into {"name":"Oslo"}, which SettingPresenter.attachView parses
        // back in server mode.
        prefs.put("server", prefs.gson.toJson(Server(l.getItemAtPosition(position) as String)))
        prefs.put("connection_mode", "server")
        // The cast assumes the host is NavigationActivity.
        if (fromSettings) (activity as NavigationActivity).openSettings()
    }
}
