// Stand-in for the host app's library base: a logger writing android.util.Log under one tag.
package com.smartlife.nebula.librarybase.utils

import android.util.Log

open class GlobalLogUtil(private val tag: String) {
    fun d(msg: String) { Log.d(tag, msg) }
    fun i(msg: String) { Log.i(tag, msg) }
    fun e(msg: String) { Log.e(tag, msg) }
}
