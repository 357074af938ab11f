// Part of the stand-in for the Sunmi printer SDK (see PrinterSdk): the line styles. A setter
// returns a new style with that value and leaves the one it was called on unchanged.
package com.sunmi.printerx.style

import com.sunmi.printerx.enums.Align
import com.sunmi.printerx.enums.ErrorLevel

data class BaseStyle(val align: Align = Align.LEFT) {
    fun setAlign(align: Align) = copy(align = align)

    companion object {
        @JvmStatic
        fun getStyle() = BaseStyle()
    }
}

data class TextStyle(val align: Align = Align.LEFT, val textSize: Int = 24) {
    fun setAlign(align: Align) = copy(align = align)
    fun setTextSize(textSize: Int) = copy(textSize = textSize)

    companion object {
        @JvmStatic
        fun getStyle() = TextStyle()
    }
}

data class BarcodeStyle(val align: Align = Align.LEFT, val barHeight: Int = 80) {
    fun setAlign(align: Align) = copy(align = align)
    fun setBarHeight(barHeight: Int) = copy(barHeight = barHeight)

    companion object {
        @JvmStatic
        fun getStyle() = BarcodeStyle()
    }
}

data class QrStyle(val align: Align = Align.LEFT, val dot: Int = 4, val errorLevel: ErrorLevel = ErrorLevel.M) {
    fun setAlign(align: Align) = copy(align = align)
    fun setDot(dot: Int) = copy(dot = dot)
    fun setErrorLevel(errorLevel: ErrorLevel) = copy(errorLevel = errorLevel)

    companion object {
        @JvmStatic
        fun getStyle() = QrStyle()
    }
}
