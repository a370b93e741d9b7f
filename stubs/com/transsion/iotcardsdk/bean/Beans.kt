// Stand-in for the card SDK: a control action from the panel and the cards that it shows.
package com.transsion.iotcardsdk.bean

import android.graphics.drawable.Icon
import android.os.Bundle

class ControlAction(val actionType: Int, val dataBundle: Bundle?)

open class IotCardTemplateBean(val controlId: String)

class DisplayTemplateBean(
    val mCardId: String,
    val mMifPackageName: String,
    val mTitle: String,
    val mRoomName: String?,
    val mDeviceType: Int,
    val mPid: String,
    val mPlayable: Boolean,
    val mPlayableText: String,
    val mPlayableIcon: Icon?,
    val mSubtitleText: String?,
    val mLastPlayTime: Long,
    val mClickPackageName: String,
    val mClickPageClassName: String?,
) : IotCardTemplateBean(mCardId)
