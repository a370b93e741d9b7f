/*
 * Exposes card hooks for paired devices as a service implementation registered through
 * AutoService. Register, unregister and update calls each post an IotCardEvent on the default
 * EventBus, where subscribers do the work. Control ids are turned back into device addresses by
 * IotCardTemplateHelper.
 */
package com.transsion.iotcard.spi

import com.google.auto.service.AutoService
import com.smartlife.nebula.device.base.PairedDevice
import com.smartlife.nebula.librarybase.interfaces.devicemanager.IDeviceManagerIotCardSpi
import com.transsion.iotcard.event.IotCardEvent
import org.greenrobot.eventbus.EventBus
import unnamed.IotCardLog
import unnamed.IotCardTemplateHelper

@AutoService(IDeviceManagerIotCardSpi::class)
class DeviceManagerIotCardSpi : IDeviceManagerIotCardSpi {

    private val tag = "DeviceManagerIotCardSpi"

    override fun registerIotCard(pairedDevice: PairedDevice) {
        // Only registration is logged, with pid, display name and mDid.
        IotCardLog.INSTANCE.i("$tag,registerIotCard pid:${pairedDevice.pid},name:${pairedDevice.displayName},deviceAddress:${pairedDevice.mDid}")
        EventBus.getDefault().post(IotCardEvent.getRegisterEvent(pairedDevice))
    }

    override fun unregisterIotCard(pairedDevice: PairedDevice) {
        EventBus.getDefault().post(IotCardEvent.getUnregisterEvent(pairedDevice))
    }

    //更新状态
    override fun updateIotCard(pairedDevice: PairedDevice) {
        EventBus.getDefault().post(IotCardEvent.getUpdateEvent(pairedDevice))
    }

    /**
     * Reverses the "welife-" prefix that IotCardTemplateHelper.toControlId adds when building a
     * card id.
     */
    override fun getDeviceAddressByControlId(iotControlId: String): String {
        return IotCardTemplateHelper.toDeviceAddress(iotControlId)
    }
}
