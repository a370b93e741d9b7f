/*
 * Builds the display template for a paired device's card and converts between device addresses and
 * card control ids. buildDisplayTemplate derives a type code from the pid and uses it to choose
 * the title. For a connected device whose code is 2, 3 or 12, it also reads a status text and icon
 * from the uiState map, keyed by CardDataType ordinals. The status icon is fetched only when a
 * status text exists, so a card never shows one without the other.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Icon
import android.text.TextUtils
import com.smartlife.nebula.device.WelifeDevice
import com.smartlife.nebula.device.base.PairedDevice
import com.smartlife.nebula.librarybase.extension.ServiceLoaderExt
import com.smartlife.nebula.librarybase.extension.getDeviceSubType
import com.smartlife.nebula.librarybase.interfaces.family.IFamilyDeviceSpi
import com.smartlife.nebula.librarybase.utils.DidUtil
import com.transsion.iotcard.R
import com.transsion.iotcardsdk.bean.DisplayTemplateBean
import com.transsion.iotcardsdk.bean.IotCardTemplateBean
import java.text.NumberFormat

object IotCardTemplateHelper {

    /**
     * toControlId and toDeviceAddress round-trip, e.g. "AB" -> "welife-AB" -> "AB".
     */
    fun toControlId(deviceAddress: String) = "welife-${deviceAddress}"

    fun toDeviceAddress(iotCardControlProfileId: String): String {
        // replace strips every occurrence of the text, not only a leading one.
        return iotCardControlProfileId.replace("welife-", "")
    }

    suspend fun buildDisplayTemplate(context: Context, device: PairedDevice): IotCardTemplateBean {
        // A connectState value of 1 counts as connected here and in getStatusIcon and
        // getStatusText.
        val playable = device.connectState.value == 1

        //type
        val type = getDeviceTypeCode(device.pid)
        //status text
        val statusText = getStatusText(device)
        //status
        val statusIcon = if (!TextUtils.isEmpty(statusText)) getStatusIcon(context, device) else null
        //type name
        val name = getDeviceTypeName(context, type) ?: device.displayName
        // 房间名
        val roomName = if (device.isSupportRoomProperty) {
            // The room comes from the first IFamilyDeviceSpi that ServiceLoaderExt finds, looked
            // up by the did built from pid and mDid. If none loads, the room name is null, while
            // devices without room support get an empty string.
            ServiceLoaderExt.loadFirstClass(IFamilyDeviceSpi::class.java)
                ?.getDeviceRoomByDid(DidUtil.creatDid(device.pid, device.mDid))
        } else {
            ""
        }
        // mCardId is built with toControlId so the card id can later be mapped back to mDid.
        return DisplayTemplateBean(
            mCardId = toControlId(device.mDid),
            mMifPackageName = context.packageName,
            mTitle = name,
            mRoomName = roomName,
            mDeviceType = type,
            mPid = device.pid,
            mPlayable = playable,
            mPlayableText = if (playable) {
                context.getString(R.string.module_device_watch_connected)
            } else {
                context.getString(R.string.module_device_watch_not_connect)
            },
            mPlayableIcon = statusIcon,
            mSubtitleText = statusText,
            mLastPlayTime = device.mLastConnectTime,
            mClickPackageName = context.packageName,
            mClickPageClassName = device.controlPageClassName
        )
    }

    //获取设备类型
    fun getDeviceTypeCode(pid: String): Int {
        // Maps the sub type to a card type code; any sub type not listed, such as 3, becomes 13.
        return when (getDeviceSubType(pid)) {
            0 -> 2 // watch
            1 -> 3 // band
            2 -> 1
            7 -> 5 // tv
            8 -> 12 // mifi
            else -> 13
        }
    }

    //获取设备类型名字
    fun getDeviceTypeName(context: Context, type: Int): String? {
        // Codes with no case, including 1 and 13 from getDeviceTypeCode, return null, and
        // buildDisplayTemplate then uses the device's displayName as title.
        return when (type) {
            3 -> context.getString(R.string.module_common_device_band)
            5 -> context.getString(R.string.module_common_device_tv)
            6 -> context.getString(R.string.module_common_device_ipc)
            7 -> context.getString(R.string.module_common_device_lock)
            9 -> context.getString(R.string.module_common_device_bulb)
            10 -> context.getString(R.string.module_common_device_switch)
            8 -> context.getString(R.string.module_common_device_router)
            12 -> context.getString(R.string.module_common_device_mifi)
            2 -> context.getString(R.string.module_common_device_watch)
            else -> null
        }
    }

    //获取电池icon
    fun getBatteryIcon(context: Context, device: PairedDevice): Icon? {
        val status = device.uiState.value
        val powerKey = WelifeDevice.CardDataType.CARD_DATA_TYPE_BATTERY_VALUE.ordinal
        // Returns null when uiState holds no map or the map lacks the battery key; the value under
        // that key must be an Int for the cast below.
        if (status == null || !status.containsKey(powerKey)) return null
        val power = status[powerKey] as Int
        // Each band of ten picks the next icon up, e.g. 45 -> battery_50; 0, negatives and values
        // above 100 fall to battery_10.
        val iconId = when (power) {
            in 1..9 -> R.drawable.module_iotcard_ic_battery_10
            in 10..19 -> R.drawable.module_iotcard_ic_battery_20
            in 20..29 -> R.drawable.module_iotcard_ic_battery_30
            in 30..39 -> R.drawable.module_iotcard_ic_battery_40
            in 40..49 -> R.drawable.module_iotcard_ic_battery_50
            in 50..59 -> R.drawable.module_iotcard_ic_battery_60
            in 60..69 -> R.drawable.module_iotcard_ic_battery_70
            in 70..79 -> R.drawable.module_iotcard_ic_battery_80
            in 80..89 -> R.drawable.module_iotcard_ic_battery_90
            in 90..100 -> R.drawable.module_iotcard_ic_battery_100
            else -> R.drawable.module_iotcard_ic_battery_10
        }
        return Icon.createWithResource(context, iconId)
    }

    //获取电池百分比文本
    private fun getBatteryPercentText(device: PairedDevice): String? {
        val status = device.uiState.value
        val powerKey = WelifeDevice.CardDataType.CARD_DATA_TYPE_BATTERY_VALUE.ordinal
        return if (status != null && status.containsKey(powerKey)) {
            val power = status[powerKey] as Int
            // The stored value is a whole percent, so 45 becomes 0.45, which the locale's percent
            // format renders, for example as "45%".
            val percent = power / 100.0f
            NumberFormat.getPercentInstance().format(percent)
        } else {
            null
        }
    }

    //获取Mifi连接设备数量
    private fun getExpendedText(device: PairedDevice): String? {
        val status = device.uiState.value
        val key = WelifeDevice.CardDataType.CARD_TYPE_EXPENDED_TEXT_FIRST.ordinal
        return if (status != null && status.containsKey(key)) {
            val count = status[key] as Int
            // A count of zero or below yields null, so the card gets no status text and, in turn,
            // no status icon.
            if (count > 0) {
                "$count"
            } else {
                null
            }
        } else {
            null
        }
    }

    //获取状态图片
    private fun getStatusIcon(context: Context, device: PairedDevice): Icon? {
        // Uses the same connected check and type codes as getStatusText, so icon and text always
        // come from matching branches.
        val connectState = device.connectState.value == 1
        if (!connectState) {
            return null
        }
        val deviceType = getDeviceTypeCode(device.pid)
        // Codes 3 and 2 show the battery level; code 12 shows a fixed connection-count icon.
        if (deviceType == 3 || deviceType == 2) {
            return getBatteryIcon(context, device)
        } else if (deviceType == 12) {
            return Icon.createWithResource(context, R.drawable.module_iotcard_ic_mifi_connect_count)
        }
        return null
    }

    //获取状态文字
    private fun getStatusText(device: PairedDevice): String? {
        val connectState = device.connectState.value == 1
        if (!connectState) {
            return null
        }
        val deviceType = getDeviceTypeCode(device.pid)
        // Codes 3 and 2 give the battery percent; code 12 gives the connected count from
        // getExpendedText.
        if (deviceType == 3 || deviceType == 2) {
            return getBatteryPercentText(device)
        } else if (deviceType == 12) {
            return getExpendedText(device)
        }
        return null
    }
}
