/*
 * A server choice, saved in settings as Gson JSON holding only its name.
 */
package com.valtavo.lib.data.pojo

data class Server(val name: String)
