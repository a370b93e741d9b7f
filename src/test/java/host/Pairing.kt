// Test helpers: the host's pairing of a device, and a bounded wait for the module's coroutines.
package host

import com.smartlife.nebula.device.WelifeDevice.CardDataType
import com.smartlife.nebula.device.base.PairedDevice
import com.smartlife.nebula.librarybase.extension.deviceSubTypes
import com.smartlife.nebula.librarybase.utils.DidUtil

// Subtypes of the host's catalogue.
const val WATCH = 0
const val BAND = 1
const val TV = 7
const val MIFI = 8

val BATTERY = CardDataType.CARD_DATA_TYPE_BATTERY_VALUE.ordinal
val CLIENTS = CardDataType.CARD_TYPE_EXPENDED_TEXT_FIRST.ordinal

/**
 * The pid is pid- plus the address, so a room for w3 is stored under the did pid-w3_w3. Every
 * device gets the same fixed last connect time and page class, and stays in the shared stores
 * until unpairAll runs.
 */
fun pair(mDid: String, subType: Int, connected: Boolean, data: Map<Int, Any>? = null, room: String? = null): PairedDevice {
    val pid = "pid-$mDid"
    deviceSubTypes[pid] = subType
    room?.let { HostFamily.rooms[DidUtil.creatDid(pid, mDid)] = it }
    val device = PairedDevice(pid, mDid, "Device $mDid", room != null, 1_700_000_000_000, "com.host.DevicePage")
    device.connectState.value = if (connected) 1 else 0
    device.uiState.value = data
    HostDeviceManager.paired.add(device)
    return device
}

fun unpairAll() {
    HostDeviceManager.paired.clear()
    HostFamily.rooms.clear()
    deviceSubTypes.clear()
}

/**
 * Polls every 10 ms for up to five seconds, then fails with an IllegalStateException naming what
 * it waited for; a condition that is already true returns at once.
 */
fun waitUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(10)
    }
}
