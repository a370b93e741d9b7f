// Stand-in for the host app's library base: its product catalogue, the subtype of each pid.
package com.smartlife.nebula.librarybase.extension

import java.util.concurrent.ConcurrentHashMap

/** Filled by the host. */
val deviceSubTypes = ConcurrentHashMap<String, Int>()

/** An unknown pid gives -1, a subtype that no card type names. */
fun getDeviceSubType(pid: String): Int = deviceSubTypes[pid] ?: -1
