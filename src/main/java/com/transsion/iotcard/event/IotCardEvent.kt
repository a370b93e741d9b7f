/*
 * Pairs a device with an action code that tells a subscriber to update, register or unregister its
 * card, and the factory methods set that code.
 */
package com.transsion.iotcard.event

import com.smartlife.nebula.device.base.PairedDevice

/**
 * action is a plain Int, so codes other than the three constants can still be constructed
 * directly.
 */
class IotCardEvent(val pairedDevice: PairedDevice, val action: Int) {

    companion object {
        const val ACTION_UPDATE = 0
        const val ACTION_REGISTER = 1
        const val ACTION_UNREGISTER = 2

        fun getUpdateEvent(pairedDevice: PairedDevice): IotCardEvent {
            return IotCardEvent(pairedDevice, ACTION_UPDATE)
        }

        fun getRegisterEvent(pairedDevice: PairedDevice): IotCardEvent {
            return IotCardEvent(pairedDevice, ACTION_REGISTER)
        }

        fun getUnregisterEvent(pairedDevice: PairedDevice): IotCardEvent {
            return IotCardEvent(pairedDevice, ACTION_UNREGISTER)
        }
    }
}
