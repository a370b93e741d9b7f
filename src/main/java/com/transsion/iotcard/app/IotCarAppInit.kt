/*
 * Registered through AutoService as an IApplicationSpi implementation so a ServiceLoader can
 * discover it; init only logs, and destroy does nothing.
 */
package com.transsion.iotcard.app

import android.app.Application
import com.google.auto.service.AutoService
import com.smartlife.nebula.librarybase.interfaces.common.IApplicationSpi
import unnamed.IotCardLog

@AutoService(IApplicationSpi::class)
class IotCarAppInit : IApplicationSpi {
    override fun destroy() {}
    override fun init(application: Application, param: Boolean) {
        IotCardLog.INSTANCE.d("IotCarAppInit,SdkInit.init")
    }
}
