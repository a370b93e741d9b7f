// Stand-in for the host app's library base: what the host's device manager calls on the card module.
package com.smartlife.nebula.librarybase.interfaces.devicemanager

import com.smartlife.nebula.device.base.PairedDevice

interface IDeviceManagerIotCardSpi {
    fun registerIotCard(pairedDevice: PairedDevice)
    fun unregisterIotCard(pairedDevice: PairedDevice)
    fun updateIotCard(pairedDevice: PairedDevice)
    fun getDeviceAddressByControlId(iotControlId: String): String
}
