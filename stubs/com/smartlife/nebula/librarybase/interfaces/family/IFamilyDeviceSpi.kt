// Stand-in for the host app's library base: the host's family service, which knows each device's room.
package com.smartlife.nebula.librarybase.interfaces.family

interface IFamilyDeviceSpi {
    fun getDeviceRoomByDid(did: String): String?
}
