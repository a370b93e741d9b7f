/*
 * Exposes paired devices as control cards through DeviceProviderService and forwards card clicks
 * to the device manager. Starting or binding the service subscribes it to the default EventBus,
 * and unbinding or destroying it unsubscribes it, so posted IotCardEvents reach it only in
 * between. Device lookup, card building and the register, update and unregister calls run inside
 * GlobalScope coroutines.
 */
package com.transsion.iotcard.service

import android.content.Intent
import android.os.IBinder
import com.smartlife.nebula.device.base.PairedDevice
import com.smartlife.nebula.librarybase.extension.ServiceLoaderExt
import com.smartlife.nebula.librarybase.interfaces.devicemanager.IDeviceManagerSpi
import com.transsion.iotcard.event.IotCardEvent
import com.transsion.iotcardsdk.DeviceProviderService
import com.transsion.iotcardsdk.bean.ControlAction
import com.transsion.iotcardsdk.bean.IotCardTemplateBean
import io.reactivex.functions.Consumer
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.IotCardLog
import unnamed.IotCardTemplateHelper

class WelifeIotCardProviderService : DeviceProviderService() {
    private val tag = "WelifeIotCardProviderService"
    /**
     * Tracks the EventBus subscription so that start, bind, unbind and destroy can run in any
     * order while each transition registers or unregisters at most once.
     */
    private val registered = AtomicBoolean(false)

    private val scope = GlobalScope

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        IotCardLog.INSTANCE.d("$tag,onStartCommand")

        if (registered.compareAndSet(false, true)) {
            // The isRegistered check keeps EventBus from being asked to register the same
            // subscriber a second time, which it rejects.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder {
        IotCardLog.INSTANCE.d("$tag,onBind")
        if (registered.compareAndSet(false, true)) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }

        return super.onBind(intent)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        IotCardLog.INSTANCE.e("$tag,onUnbind")
        // Only a change from true to false unsubscribes, so a repeated unbind, or an unbind after
        // destroy, does nothing.
        if (registered.compareAndSet(true, false)) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }

        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        IotCardLog.INSTANCE.e("$tag,onDestroy")
        if (registered.compareAndSet(true, false)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun getRegisterDevices(): List<IotCardTemplateBean> {
        IotCardLog.INSTANCE.i("$tag,getRegisterDevices")
        // Cards reach the SDK through registerDevice calls made from this coroutine. If no device
        // manager is loaded or the list is null, nothing is registered.
        scope.launch {
            //获取已配对设备并逐个注册
            val deviceManagerSpi: IDeviceManagerSpi =
                ServiceLoaderExt.loadFirstClass(IDeviceManagerSpi::class.java) ?: return@launch
            val pairedDevices = deviceManagerSpi.getPairedDeviceList() ?: return@launch

            pairedDevices.forEach {
                val templateBean = toTemplateBean(it)
                IotCardLog.INSTANCE.d("$tag,${this@WelifeIotCardProviderService},registerDevice: ${templateBean.controlId}")
                registerDevice(templateBean)
            }
        }
        // The returned list is always empty, and the method can return before the coroutine above
        // has run.
        return emptyList()
    }

    override fun performControlAction(
        controlId: String,
        action: ControlAction,
        consumer: Consumer<Int>
    ) {
        IotCardLog.INSTANCE.d("$tag,performControlAction controlId:$controlId,actionType:${action.actionType}")
        // The click handler gets the device address while the log above shows the incoming id.
        val deviceAddress = IotCardTemplateHelper.toDeviceAddress(controlId)
        scope.launch {
            val deviceManagerSpi: IDeviceManagerSpi? =
                ServiceLoaderExt.loadFirstClass(IDeviceManagerSpi::class.java)
            // Only action type 2 reaches the device manager. For any other type, or when no
            // IDeviceManagerSpi is loaded, consumer is never called.
            if (action.actionType == 2) {
                deviceManagerSpi?.onSystemUiClick(
                    deviceAddress,
                    action.actionType,
                    action.dataBundle
                ) { result ->
                    IotCardLog.INSTANCE.d("$tag,performControlAction result:$result")
                    //回传控制结果：1 成功，0 失败
                    if (result)
                        consumer.accept(1)
                    else
                        consumer.accept(0)
                }
            }
        }
    }

    /**
     * Under EventBus's default thread mode this runs on the posting thread, so the work is moved
     * into a coroutine, which the suspending toTemplateBean needs anyway.
     */
    @Subscribe
    fun onIotCardEvent(event: IotCardEvent) {
        scope.launch {
            when (event.action) {
                IotCardEvent.ACTION_REGISTER -> registerDevice(toTemplateBean(event.pairedDevice))
                IotCardEvent.ACTION_UPDATE -> updateDevice(toTemplateBean(event.pairedDevice))
                // Unregistering builds no template because the control id comes from the device's
                // mDid alone, and action codes other than the three constants are ignored.
                IotCardEvent.ACTION_UNREGISTER ->
                    unregisterDevice(IotCardTemplateHelper.toControlId(event.pairedDevice.mDid))
            }
        }
    }

    /**
     * 将api的PairedDevice转换为IotCardTemplateBean 接入层定义的控制面板显示数据
     */
    private suspend fun toTemplateBean(device: PairedDevice): IotCardTemplateBean {
        // Used by initial registration, register events and update events, so all three build
        // their cards the same way.
        return IotCardTemplateHelper.buildDisplayTemplate(this, device)
    }

}
