// Stand-in for the Sunmi printer SDK (com.sunmi.printerx), which no registry here serves: it acts
// as a Sunmi device with its built-in printer and writes each printed line to android.util.Log
// under the tag PrinterX (see LineApi). Only the members that PrinterUtil calls are here.
package com.sunmi.printerx

import android.content.Context
import com.sunmi.printerx.api.LineApi

class PrinterSdk private constructor() {

    class Printer {
        private val lineApi = LineApi()

        fun lineApi(): LineApi = lineApi
    }

    interface PrinterListen {
        fun onDefPrinter(printer: Printer?)
        fun onPrinters(printers: MutableList<Printer>?)
    }

    /**
     * The built-in printer is always there, so the listener gets it at once as the default printer.
     */
    fun getPrinter(context: Context, listen: PrinterListen) {
        val printer = Printer()
        listen.onDefPrinter(printer)
        listen.onPrinters(mutableListOf(printer))
    }

    /**
     * The device's printer service is not bound by this stand-in, so there is nothing to release.
     */
    fun destroy() {
    }

    companion object {
        private val instance = PrinterSdk()

        @JvmStatic
        fun getInstance(): PrinterSdk = instance
    }
}
