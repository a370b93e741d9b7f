// Stand-in for the card SDK: the service that the system's card panel binds, and the cards it shows.
package com.transsion.iotcardsdk

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.transsion.iotcardsdk.bean.ControlAction
import com.transsion.iotcardsdk.bean.IotCardTemplateBean
import io.reactivex.functions.Consumer

abstract class DeviceProviderService : Service() {
    private val shown = LinkedHashMap<String, IotCardTemplateBean>()

    /** What the panel shows: the cards by control id, in the order they came. */
    val cards: Map<String, IotCardTemplateBean>
        @Synchronized get() = LinkedHashMap(shown)

    override fun onBind(intent: Intent): IBinder = Binder()

    abstract fun getRegisterDevices(): List<IotCardTemplateBean>

    abstract fun performControlAction(controlId: String, action: ControlAction, consumer: Consumer<Int>)

    @Synchronized
    fun registerDevice(bean: IotCardTemplateBean) {
        shown[bean.controlId] = bean
    }

    @Synchronized
    fun updateDevice(bean: IotCardTemplateBean) {
        shown.replace(bean.controlId, bean)
    }

    @Synchronized
    fun unregisterDevice(controlId: String) {
        shown.remove(controlId)
    }
}
