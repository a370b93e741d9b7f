/*
 * Robolectric tests for WelifeIotCardProviderService, the module's DeviceProviderService. A
 * ServiceController drives its lifecycle, and the tests check four things. The service must be on
 * the default EventBus only while started or bound. Paired devices must become cards, which arrive
 * asynchronously and are polled with waitUntil. A tap must be forwarded to the host's device
 * manager. Register, update and unregister calls on the module's IDeviceManagerIotCardSpi must
 * reach the panel's card map. tearDown destroys the service and clears the shared host state.
 */
package com.transsion.iotcard.service

import android.content.Intent
import com.smartlife.nebula.librarybase.extension.ServiceLoaderExt
import com.smartlife.nebula.librarybase.interfaces.devicemanager.IDeviceManagerIotCardSpi
import com.transsion.iotcardsdk.bean.ControlAction
import com.transsion.iotcardsdk.bean.DisplayTemplateBean
import host.BATTERY
import host.TV
import host.WATCH
import host.pair
import host.unpairAll
import host.waitUntil
import io.reactivex.functions.Consumer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WelifeIotCardProviderServiceTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a freshly created service that
     * is neither started nor bound.
     */
    private val controller = Robolectric.buildService(WelifeIotCardProviderService::class.java, Intent()).create()
    private val service = controller.get()

    @After
    fun tearDown() {
        controller.destroy()
        unpairAll()
    }

    @Test
    fun registersOnTheBusWhileStartedOrBound() {
        val bus = EventBus.getDefault()
        controller.startCommand(0, 1)
        assertTrue(bus.isRegistered(service))
        // The test expects unbinding to take the service off the bus although it was started
        // before.
        controller.unbind()
        assertFalse(bus.isRegistered(service))
        controller.bind()
        assertTrue(bus.isRegistered(service))
        controller.destroy()
        assertFalse(bus.isRegistered(service))
    }

    @Test
    fun firstCardsAreRegisteredOneByOne() {
        pair("w1", WATCH, true)
        pair("t1", TV, false)
        // No cards are expected up front; they reach the panel afterwards through registerDevice.
        assertTrue(service.getRegisterDevices().isEmpty())
        // The list comparison also checks order: the stub's map keeps insertion order, so the
        // watch's card must arrive before the TV's.
        waitUntil("both cards") { service.cards.keys.toList() == listOf("welife-w1", "welife-t1") }
    }

    @Test
    fun tapIsForwardedToTheDeviceManager() {
        pair("w1", WATCH, true)
        pair("t1", TV, false)
        val results = LinkedBlockingQueue<Int>()
        // Action type 2 on the connected watch is expected to give 1, and on the disconnected TV
        // 0, matching HostDeviceManager's callback. Type 1 is expected to reach no consumer, so
        // poll times out with null.
        service.performControlAction("welife-w1", ControlAction(2, null), Consumer { results.add(it) })
        assertEquals(1, results.poll(5, SECONDS))
        service.performControlAction("welife-t1", ControlAction(2, null), Consumer { results.add(it) })
        assertEquals(0, results.poll(5, SECONDS))
        service.performControlAction("welife-w1", ControlAction(1, null), Consumer { results.add(it) })
        assertNull(results.poll(1, SECONDS))
    }

    @Test
    fun devicePushesAddUpdateAndRemoveTheCard() {
        controller.startCommand(0, 1)
        val spi = ServiceLoaderExt.loadFirstClass(IDeviceManagerIotCardSpi::class.java)!!
        val watch = pair("w1", WATCH, true, mapOf(BATTERY to 45))
        spi.registerIotCard(watch)
        waitUntil("the card") { service.cards.containsKey("welife-w1") }
        watch.uiState.value = mapOf(BATTERY to 80)
        spi.updateIotCard(watch)
        waitUntil("the new battery") { (service.cards["welife-w1"] as DisplayTemplateBean).mSubtitleText == "80%" }
        spi.unregisterIotCard(watch)
        waitUntil("no card") { service.cards.isEmpty() }
    }
}
