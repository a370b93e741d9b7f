// The start: plays the host app and the system's card panel around the module, and prints what
// they see. Run with: mvn -q test -Dtest=IotCardHostExample
package example

import android.content.Intent
import com.smartlife.nebula.librarybase.extension.ServiceLoaderExt
import com.smartlife.nebula.librarybase.interfaces.common.IApplicationSpi
import com.smartlife.nebula.librarybase.interfaces.devicemanager.IDeviceManagerIotCardSpi
import com.transsion.iotcard.service.WelifeIotCardProviderService
import com.transsion.iotcardsdk.bean.ControlAction
import com.transsion.iotcardsdk.bean.DisplayTemplateBean
import host.BAND
import host.BATTERY
import host.CLIENTS
import host.HostDeviceManager
import host.MIFI
import host.TV
import host.WATCH
import host.pair
import host.waitUntil
import io.reactivex.functions.Consumer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class IotCardHostExample {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Prints the panel's cards from a copy of its map and turns each icon's resource id into its
     * entry name; a card without an icon prints null.
     */
    private fun printCards(service: WelifeIotCardProviderService, title: String) {
        println("-- panel: $title")
        for (card in service.cards.values.map { it as DisplayTemplateBean }) {
            val icon = card.mPlayableIcon?.let { app.resources.getResourceEntryName(it.resId) }
            println("   ${card.controlId} | ${card.mTitle} | room ${card.mRoomName} | ${card.mPlayableText} | ${card.mSubtitleText} | icon $icon")
        }
    }

    @Test
    fun run() {
        // Sends Robolectric's log output to stdout, so the module's log lines appear between the
        // printed steps.
        ShadowLog.stream = System.out
        println("-- host app: loads the module and pairs three devices")
        ServiceLoaderExt.loadFirstClass(IApplicationSpi::class.java)!!.init(app, true)
        // The watch has 45 percent battery and a room, the MiFi has three clients, and the TV is
        // paired but not connected.
        val watch = pair("watch-01", WATCH, true, mapOf(BATTERY to 45), room = "Bedroom")
        pair("mifi-01", MIFI, true, mapOf(CLIENTS to 3))
        val tv = pair("tv-01", TV, false)

        // Created, started and bound through Robolectric, which runs the matching service
        // lifecycle callbacks in that order.
        val controller = Robolectric.buildService(WelifeIotCardProviderService::class.java, Intent())
            .create().startCommand(0, 1).bind()
        val service = controller.get()
        // The tests expect this list to be empty; the cards come later, one by one.
        println("-- panel: getRegisterDevices() gives ${service.getRegisterDevices()}")
        // Three cards, one per paired device, arrive asynchronously, hence the wait.
        waitUntil("the first cards") { service.cards.size == 3 }
        printCards(service, "first cards")

        for (address in listOf("watch-01", "tv-01")) {
            val result = LinkedBlockingQueue<Int>()
            // Action type 2 on each card: the connected watch is expected to answer 1 and the
            // disconnected TV 0. A poll that stays empty for five seconds prints null.
            service.performControlAction("welife-$address", ControlAction(2, null), Consumer { result.add(it) })
            println("-- panel: tap on welife-$address, the consumer gets ${result.poll(5, SECONDS)}")
        }

        val devices = ServiceLoaderExt.loadFirstClass(IDeviceManagerIotCardSpi::class.java)!!
        // The host changes the watch's data and then calls updateIotCard, and the wait expects the
        // card to show 80%.
        watch.uiState.value = mapOf(BATTERY to 80)
        devices.updateIotCard(watch)
        waitUntil("the new battery") { (service.cards["welife-watch-01"] as DisplayTemplateBean).mSubtitleText == "80%" }
        printCards(service, "after the watch's battery changed")
        devices.registerIotCard(pair("band-01", BAND, true, mapOf(BATTERY to 15)))
        waitUntil("the band") { "welife-band-01" in service.cards }
        printCards(service, "after a band was paired")
        // The host drops the TV from its paired list before telling the module to remove its card.
        HostDeviceManager.paired.remove(tv)
        devices.unregisterIotCard(tv)
        waitUntil("no TV") { "welife-tv-01" !in service.cards }
        printCards(service, "after the TV was unpaired")
        // Expected to print watch-01, the control id without its prefix.
        println("-- host: address of welife-watch-01 is ${devices.getDeviceAddressByControlId("welife-watch-01")}")

        // Ends the lifecycle, which the tests show takes the service off the EventBus.
        controller.unbind().destroy()
    }
}
