// Stand-in for the host app's device model: the kinds of data that a device gives its card.
package com.smartlife.nebula.device

class WelifeDevice {
    enum class CardDataType { CARD_DATA_TYPE_BATTERY_VALUE, CARD_TYPE_EXPENDED_TEXT_FIRST }
}
