// Stand-in for the host app's device model: a device that the phone has paired.
package com.smartlife.nebula.device.base

import kotlinx.coroutines.flow.MutableStateFlow

class PairedDevice(
    val pid: String,
    val mDid: String,
    val displayName: String,
    val isSupportRoomProperty: Boolean = false,
    val mLastConnectTime: Long = 0L,
    val controlPageClassName: String? = null,
) {
    /** 1 when connected. */
    val connectState = MutableStateFlow<Int?>(null)

    /** Card data keyed by WelifeDevice.CardDataType ordinals. */
    val uiState = MutableStateFlow<Map<Int, Any>?>(null)
}
