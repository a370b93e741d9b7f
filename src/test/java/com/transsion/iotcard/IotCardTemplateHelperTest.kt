/*
 * Robolectric tests for IotCardTemplateHelper, which turns a PairedDevice into the
 * DisplayTemplateBean that the card panel shows. Each test pairs a device through the host
 * helpers, which fill the shared subtype catalogue, the room table and the paired list. It then
 * builds the device's card synchronously and checks the title, connection text, subtitle, icon,
 * room and click target. tearDown empties that shared state after every test.
 */
package com.transsion.iotcard

import com.smartlife.nebula.device.base.PairedDevice
import com.smartlife.nebula.librarybase.extension.ServiceLoaderExt
import com.smartlife.nebula.librarybase.interfaces.devicemanager.IDeviceManagerIotCardSpi
import com.transsion.iotcardsdk.bean.DisplayTemplateBean
import host.BATTERY
import host.CLIENTS
import host.MIFI
import host.WATCH
import host.pair
import host.unpairAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.IotCardTemplateHelper

@RunWith(RobolectricTestRunner::class)
class IotCardTemplateHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs the suspending builder to completion on the test thread; the cast fails the test if the
     * result is null or another bean type.
     */
    private fun card(device: PairedDevice) =
        runBlocking { IotCardTemplateHelper.buildDisplayTemplate(context, device) } as DisplayTemplateBean

    @After
    fun tearDown() = unpairAll()

    @Test
    fun connectedWatchShowsItsBattery() {
        // The test expects 45 percent to show as 45% with the battery_50 icon, and the control id
        // to be welife- followed by the address.
        val card = card(pair("w1", WATCH, true, mapOf(BATTERY to 45)))
        assertEquals("welife-w1", card.controlId)
        assertEquals("Watch", card.mTitle)
        assertEquals("Connected", card.mPlayableText)
        assertEquals("45%", card.mSubtitleText)
        assertEquals(R.drawable.module_iotcard_ic_battery_50, card.mPlayableIcon!!.resId)
        // This is the fixed last connect time that pair gives every device.
        assertEquals(1_700_000_000_000, card.mLastPlayTime)
        assertEquals("com.transsion.iotcard", card.mClickPackageName)
        assertEquals("com.host.DevicePage", card.mClickPageClassName)
    }

    @Test
    fun titleAndStatusRules() {
        // Built without pair, so its pid is not in deviceSubTypes and getDeviceSubType gives -1;
        // the title is then expected to be the display name.
        assertEquals("Kettle", card(PairedDevice("unknown-pid", "k1", "Kettle")).mTitle)

        // Disconnected, the card is expected to drop the battery subtitle and icon even though
        // battery data is set.
        val notConnected = card(pair("w2", WATCH, false, mapOf(BATTERY to 45)))
        assertEquals("Not connected", notConnected.mPlayableText)
        assertNull(notConnected.mSubtitleText)
        assertNull(notConnected.mPlayableIcon)

        val mifi = card(pair("m1", MIFI, true, mapOf(CLIENTS to 3)))
        assertEquals("MiFi", mifi.mTitle)
        assertEquals("3", mifi.mSubtitleText)
        assertEquals(R.drawable.module_iotcard_ic_mifi_connect_count, mifi.mPlayableIcon!!.resId)
        assertNull(card(pair("m2", MIFI, true, mapOf(CLIENTS to 0))).mSubtitleText)
    }

    @Test
    fun roomComesFromTheFamilyServiceOnlyWithRoomProperty() {
        // pair sets isSupportRoomProperty only when it also stores a room, so the second device
        // has neither.
        assertEquals("Kitchen", card(pair("w3", WATCH, true, room = "Kitchen")).mRoomName)
        assertEquals("", card(pair("w4", WATCH, true)).mRoomName)
    }

    @Test
    fun batteryIconBuckets() {
        // Checks the two ends of the range: 0 gives battery_10 and 100 gives battery_100.
        for ((power, icon) in listOf(0 to R.drawable.module_iotcard_ic_battery_10, 100 to R.drawable.module_iotcard_ic_battery_100)) {
            val device = pair("b$power", WATCH, true, mapOf(BATTERY to power))
            assertEquals(icon, IotCardTemplateHelper.getBatteryIcon(context, device)!!.resId)
        }
    }

    @Test
    fun controlIdGivesTheDeviceAddress() {
        val spi = ServiceLoaderExt.loadFirstClass(IDeviceManagerIotCardSpi::class.java)!!
        // The address is expected to be the control id without its welife- prefix.
        assertEquals("abc", spi.getDeviceAddressByControlId("welife-abc"))
    }
}
