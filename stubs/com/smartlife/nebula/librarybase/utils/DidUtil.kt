// Stand-in for the host app's library base: a device's did, made of its pid and its address.
package com.smartlife.nebula.librarybase.utils

object DidUtil {
    fun creatDid(pid: String, mDid: String) = "${pid}_$mDid"
}
