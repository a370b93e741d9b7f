// Stand-in for the host app's library base: the host's device manager, as modules call it.
package com.smartlife.nebula.librarybase.interfaces.devicemanager

import android.os.Bundle
import com.smartlife.nebula.device.base.PairedDevice

interface IDeviceManagerSpi {
    fun getPairedDeviceList(): List<PairedDevice>?
    fun onSystemUiClick(deviceAddress: String, actionType: Int, dataBundle: Bundle?, callback: (Boolean) -> Unit)
}
