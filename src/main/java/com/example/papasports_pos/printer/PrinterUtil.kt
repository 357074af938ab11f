/*
 * Wraps the printerx SDK in a process-wide singleton that turns a PrinterData into a printed
 * receipt. initPrinter has to run first: it asks the SDK for the default printer through a
 * listener and stores it, and print does nothing until that has happened. print builds the whole
 * receipt on one line API: the title, then each barcode, content section, QR code and ending
 * block, with blank dividing lines between them, and ends with a single autoOut. destroy releases
 * the shared SDK instance.
 */
package com.example.papasports_pos.printer

import android.content.Context
import com.sunmi.printerx.PrinterSdk
import com.sunmi.printerx.enums.Align
import com.sunmi.printerx.enums.DividingLine
import com.sunmi.printerx.enums.ErrorLevel
import com.sunmi.printerx.style.BarcodeStyle
import com.sunmi.printerx.style.BaseStyle
import com.sunmi.printerx.style.QrStyle
import com.sunmi.printerx.style.TextStyle

class PrinterUtil private constructor() {
    /**
     * Written only by onDefPrinter, so it stays null until initPrinter has found a default
     * printer; print reads it on every call.
     */
    private var printer: PrinterSdk.Printer? = null
    
    companion object {
        /**
         * Sizes handed to the SDK styles; SUBTITLE_TEXT_SIZE is used for every starred block
         * heading.
         */
        private const val TITLE_TEXT_SIZE = 30
        private const val SUBTITLE_TEXT_SIZE = 22
        private const val NORMAL_TEXT_SIZE = 18
        private const val BARCODE_HEIGHT = 100
        private const val BARCODE_TEXT_SIZE = 22
        
        /**
         * Volatile pairs with the lock in getInstance, so a thread that reads the field without
         * locking still sees a fully built instance.
         */
        @Volatile
        private var instance: PrinterUtil? = null
        
        /**
         * The first check skips the lock once the instance exists; the second check inside
         * synchronized stops two racing threads from each creating one.
         */
        fun getInstance(): PrinterUtil {
            return instance ?: synchronized(this) {
                instance ?: PrinterUtil().also { instance = it }
            }
        }
        
        /**
         * Shorter titles get more stars per side so headings come out roughly similar in width;
         * length counts UTF-16 chars, e.g. 2 chars gives 14 stars, 5 gives 8, 7 or more gives 7,
         * and an empty title gives 14.
         */
        private fun calculateStars(title: String): Int {
            val length = title.length
            return when {
                length <= 2 -> 14
                length <= 4 -> 12
                length <= 6 -> 8
                else -> 7
            }
        }
    }
    
    /**
     * The result arrives through the listener, so callback may run after this returns; it gets
     * false only when getPrinter throws or the default printer is null.
     */
    fun initPrinter(context: Context, callback: (Boolean) -> Unit) {
        try {
            PrinterSdk.getInstance().getPrinter(context, object : PrinterSdk.PrinterListen {
                override fun onDefPrinter(printer: PrinterSdk.Printer?) {
                    // Replaces any earlier printer, with null when the SDK reports no default.
                    this@PrinterUtil.printer = printer
                    callback(printer != null)
                }
                
                // Left empty because only the default printer is used.
                override fun onPrinters(printers: MutableList<PrinterSdk.Printer>?) {
                    // 获取所有打印机时的回调
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback(false)
        }
    }
    
    /**
     * With no printer, or if lineApi returns null, nothing prints and false is returned.
     */
    fun print(data: PrinterData): Boolean {
        // let captures the field once, so the whole job uses one printer; the result is true
        // whenever lineApi returned a line API, since apply returns that receiver, and says
        // nothing about how printing went.
        return printer?.let { printer ->
            printer.lineApi()?.apply {
                initLine(BaseStyle.getStyle().setAlign(Align.CENTER))
                printText(data.printTitle, TextStyle.getStyle().setTextSize(TITLE_TEXT_SIZE).setAlign(Align.CENTER))
                // A blank 5, a solid 2 and a blank 40 divider separate the title from the first
                // block.
                printDividingLine(DividingLine.EMPTY, 5)
                printDividingLine(DividingLine.SOLID, 2)
                printDividingLine(DividingLine.EMPTY, 40)

                // 处理BarcodeData
                data.printBarcode.forEach { barcodeData ->
                    if (barcodeData.title.isNotEmpty()) {
                        initLine(BaseStyle.getStyle().setAlign(Align.CENTER))
                        val stars = calculateStars(barcodeData.title)
                        // For a 2-char title this prints 14 stars, a space, the title, a space and
                        // 14 stars.
                        printText("${"*".repeat(stars)} ${barcodeData.title} ${"*".repeat(stars)}", 
                            TextStyle.getStyle().setTextSize(SUBTITLE_TEXT_SIZE).setAlign(Align.CENTER))
                        printDividingLine(DividingLine.EMPTY, 20)
                    }
                    // The same content string is printed as the barcode and again as readable text
                    // below it.
                    printBarCode(barcodeData.content, 
                        BarcodeStyle.getStyle()
                            .setAlign(Align.CENTER)
                            .setBarHeight(BARCODE_HEIGHT))
                    printDividingLine(DividingLine.EMPTY, 10)
                    printText(barcodeData.content, 
                        TextStyle.getStyle()
                            .setAlign(Align.CENTER)
                            .setTextSize(BARCODE_TEXT_SIZE))
                    printDividingLine(DividingLine.EMPTY, 20)
                }

                // 处理ContentData
                data.printContent.forEach { contentData ->
                    if (contentData.title.isNotEmpty()) {
                        initLine(BaseStyle.getStyle().setAlign(Align.CENTER))
                        val stars = calculateStars(contentData.title)
                        printText("${"*".repeat(stars)} ${contentData.title} ${"*".repeat(stars)}", 
                            TextStyle.getStyle().setTextSize(SUBTITLE_TEXT_SIZE).setAlign(Align.CENTER))
                        printDividingLine(DividingLine.EMPTY, 20)
                    }
                    // Type 1 gives label/value pairs and type 2 a four-column table; any other
                    // type prints only the heading and the trailing gap.
                    when (contentData.type) {
                        1 -> {
                            contentData.content.forEach { item ->
                                if (item.lable != null && item.value != null) {
                                    // Two cells with widths 3 and 2, label left-aligned and value
                                    // right-aligned.
                                    printTexts(
                                        arrayOf(item.lable, item.value),
                                        intArrayOf(3, 2),
                                        arrayOf(
                                            TextStyle.getStyle().setAlign(Align.LEFT).setTextSize(NORMAL_TEXT_SIZE),
                                            TextStyle.getStyle().setAlign(Align.RIGHT).setTextSize(NORMAL_TEXT_SIZE)
                                        )
                                    )
                                }
                            }
                        }
                        2 -> {
                            // The header row uses the same widths and alignments as the item rows
                            // so their columns line up.
                            printTexts(
                                arrayOf("消费项", "单价", "数量", "小计"),
                                intArrayOf(3, 2, 2, 2),
                                arrayOf(
                                    TextStyle.getStyle().setTextSize(NORMAL_TEXT_SIZE).setAlign(Align.LEFT),
                                    TextStyle.getStyle().setTextSize(NORMAL_TEXT_SIZE).setAlign(Align.CENTER),
                                    TextStyle.getStyle().setTextSize(NORMAL_TEXT_SIZE).setAlign(Align.CENTER),
                                    TextStyle.getStyle().setTextSize(NORMAL_TEXT_SIZE).setAlign(Align.RIGHT)
                                )
                            )
                            // Null fields become empty strings so each row keeps four cells,
                            // filled in the order name, value, sum, count.
                            contentData.content.forEach { item ->
                                printTexts(
                                    arrayOf(
                                        item.name ?: "",
                                        item.value ?: "",
                                        item.sum ?: "",
                                        item.count ?: ""
                                    ),
                                    intArrayOf(3, 2, 2, 2),
                                    arrayOf(
                                        TextStyle.getStyle().setTextSize(NORMAL_TEXT_SIZE).setAlign(Align.LEFT),
                                        TextStyle.getStyle().setTextSize(NORMAL_TEXT_SIZE).setAlign(Align.CENTER),
                                        TextStyle.getStyle().setTextSize(NORMAL_TEXT_SIZE).setAlign(Align.CENTER),
                                        TextStyle.getStyle().setTextSize(NORMAL_TEXT_SIZE).setAlign(Align.RIGHT)
                                    )
                                )
                            }
                        }
                    }
                    // Added after every section, whatever its type.
                    printDividingLine(DividingLine.EMPTY, 20)
                }

                // 处理QrCodeData
                data.printQrCode.forEach { qrCodeData ->
                    if (qrCodeData.title.isNotEmpty()) {
                        initLine(BaseStyle.getStyle().setAlign(Align.CENTER))
                        val stars = calculateStars(qrCodeData.title)
                        printText("${"*".repeat(stars)} ${qrCodeData.title} ${"*".repeat(stars)}", 
                            TextStyle.getStyle().setTextSize(SUBTITLE_TEXT_SIZE).setAlign(Align.CENTER))
                        printDividingLine(DividingLine.EMPTY, 40)
                    }
                    // Each QR code has dot size 10 and error level M, centered.
                    printQrCode(qrCodeData.content, 
                        QrStyle.getStyle()
                            .setDot(10)
                            .setErrorLevel(ErrorLevel.M)
                            .setAlign(Align.CENTER))
                    printDividingLine(DividingLine.EMPTY, 40)
                }

                // 处理EndingData
                data.printEnding.forEach { endingData ->

                    initLine(BaseStyle.getStyle().setAlign(Align.CENTER))
                    // Unlike the other blocks, the title is not checked here, so an empty title
                    // still prints a heading of 14 stars on each side.
                    val stars = calculateStars(endingData.title)
                    printText("${"*".repeat(stars)} ${endingData.title} ${"*".repeat(stars)}", 
                        TextStyle.getStyle().setTextSize(SUBTITLE_TEXT_SIZE).setAlign(Align.CENTER))
                    printDividingLine(DividingLine.EMPTY, 20)
                    // Consecutive endings get no gap between one block's content and the next
                    // heading.
                    printText(endingData.content, TextStyle.getStyle()
                        .setAlign(Align.CENTER)
                        .setTextSize(NORMAL_TEXT_SIZE))
                }

                // Called once after all blocks, so the whole receipt goes out together.
                autoOut()
            }
        } != null
    }
    
    /**
     * 释放资源
     */
    fun destroy() {
        // This releases the SDK's shared instance; the printer field keeps its old value.
        PrinterSdk.getInstance().destroy()
    }
}
