/*
 * Checks that ServiceLoader finds the module's IotCarAppInit as the host's IApplicationSpi, and
 * that its init logs the SDK start under the module's tag, read back from Robolectric's ShadowLog.
 */
package com.transsion.iotcard.app

import com.smartlife.nebula.librarybase.extension.ServiceLoaderExt
import com.smartlife.nebula.librarybase.interfaces.common.IApplicationSpi
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class IotCarAppInitTest {
    @Test
    fun hostLoadsTheModuleAndItsInitLogs() {
        val spi = ServiceLoaderExt.loadFirstClass(IApplicationSpi::class.java)
        assertTrue(spi is IotCarAppInit)
        spi!!.init(RuntimeEnvironment.getApplication(), true)
        // The tag must match exactly, since getLogsForTag filters on it.
        val logs = ShadowLog.getLogsForTag("moduledevicemanger_iotcard")
        assertTrue(logs.any { it.msg == "IotCarAppInit,SdkInit.init" })
    }
}
