// Stand-in for the host app: its device manager and family service, as ServiceLoader finds them.
// ServiceLoader makes a new instance at each load, so their state is shared.
package host

import android.os.Bundle
import com.smartlife.nebula.device.base.PairedDevice
import com.smartlife.nebula.librarybase.interfaces.devicemanager.IDeviceManagerSpi
import com.smartlife.nebula.librarybase.interfaces.family.IFamilyDeviceSpi
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class HostDeviceManager : IDeviceManagerSpi {
    companion object {
        /** The devices that the host has paired. */
        val paired = CopyOnWriteArrayList<PairedDevice>()
    }

    override fun getPairedDeviceList(): List<PairedDevice> = paired.toList()

    /** True when the address is a paired device that is connected. */
    override fun onSystemUiClick(deviceAddress: String, actionType: Int, dataBundle: Bundle?, callback: (Boolean) -> Unit) {
        callback(paired.any { it.mDid == deviceAddress && it.connectState.value == 1 })
    }
}

class HostFamily : IFamilyDeviceSpi {
    companion object {
        /** The room that the host set for each did. */
        val rooms = ConcurrentHashMap<String, String>()
    }

    override fun getDeviceRoomByDid(did: String): String? = rooms[did]
}
