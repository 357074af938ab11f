// Part of the stand-in for the Sunmi printer SDK (see PrinterSdk): every call writes what the
// printer would print as one line to android.util.Log under the tag PrinterX.
package com.sunmi.printerx.api

import android.util.Log
import com.sunmi.printerx.enums.DividingLine
import com.sunmi.printerx.style.BarcodeStyle
import com.sunmi.printerx.style.BaseStyle
import com.sunmi.printerx.style.QrStyle
import com.sunmi.printerx.style.TextStyle

class LineApi {

    fun initLine(style: BaseStyle) = print("initLine $style")

    fun printText(text: String, style: TextStyle) = print("text $text $style")

    fun printTexts(texts: Array<String>, weights: IntArray, styles: Array<TextStyle>) =
        print("texts ${texts.toList()} weights ${weights.toList()} ${styles.toList()}")

    fun printDividingLine(line: DividingLine, height: Int) = print("dividingLine $line $height")

    fun printBarCode(content: String, style: BarcodeStyle) = print("barcode $content $style")

    fun printQrCode(content: String, style: QrStyle) = print("qrcode $content $style")

    fun autoOut() = print("autoOut: paper cut")

    private fun print(line: String) {
        Log.i(TAG, line)
    }

    companion object {
        const val TAG = "PrinterX"
    }
}
