/*
 * Connects a WebView page to native printing and scanning. The page calls callNative with an
 * action name and a JSON string: "print" parses the JSON into PrinterData and passes it to
 * PrinterUtil, and "scan" starts the scanner activity. Results and errors go back to the page
 * through sendEvent, which runs window.PapaSportsPOS._triggerEvent inside the WebView, so the page
 * must define that object. Scan values arrive later through sendScanResult, which the hosting
 * activity must call once it has a result.
 */
package com.example.papasports_pos.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.example.papasports_pos.printer.BarcodeData
import com.example.papasports_pos.printer.ContentData
import com.example.papasports_pos.printer.ContentItem
import com.example.papasports_pos.printer.EndingData
import com.example.papasports_pos.printer.PrinterData
import com.example.papasports_pos.printer.PrinterUtil
import com.example.papasports_pos.printer.QrCodeData

import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is used to start the scanner, and the WebView is the target for events sent back to
 * the page.
 */
class JSBridge(private val activity: Activity, private val webView: WebView) {

    // JS → Native: 调用入口
    @JavascriptInterface
    fun callNative(action: String?, jsonData: String?) {
        // A null action is dropped with no event; a "print" call with null jsonData also does
        // nothing.
        if (action == null) return
        // Any exception from parsing, printing or an unknown action becomes an "error" event;
        // action "pay" sends {"action":"pay","message":"Unsupported action: pay"}.
        try {
            when (action) {
                "print" -> jsonData?.let { handlePrint(it) }
                "scan" -> handleScan()
                else -> throw Exception("Unsupported action: $action")
            }
        } catch (e: Exception) {
            Log.e("PapaSportsPOS", "Error handling JS call", e)
            val errorData = JSONObject().apply {
                put("action", action)
                // If the exception has no message, put with null leaves the key out of the object.
                put("message", e.message)
            }
            sendEvent("error", errorData.toString())
        }
    }

    private fun handlePrint(jsonData: String) {
        val printData = parsePrintData(jsonData)
        // printComplete is sent only if print() returns without throwing; its success says whether
        // anything printed.
        val printed = PrinterUtil.getInstance().print(printData)
        sendEvent("printComplete", JSONObject().apply {
            put("success", printed)
        }.toString())
    }

    private fun handleScan() {
        try {
            // This call returns as soon as the scanner is started; the scanned value comes back
            // later through sendScanResult.
            ScannerUtils.startScan(activity)
        } catch (e: ActivityNotFoundException) {
            sendEvent("scanResult", JSONObject().apply {
                put("error", "未安装扫码模块")
            }.toString())
        }
    }

    // Native → JS: 触发事件(通过 evaluateJavascript)
    private fun sendEvent(event: String, data: String) {
        // The data text is inserted as a raw JavaScript expression, so it must be valid JSON; for
        // example, printComplete becomes _triggerEvent('printComplete', {"success":true});
        val code = "window.PapaSportsPOS._triggerEvent('$event', $data);"
        // JavascriptInterface methods run off the UI thread, so the script is posted to the
        // WebView's thread before it is evaluated.
        webView.post {
            webView.evaluateJavascript(code, null)
        }
    }

    // 扫码结果回调
    fun sendScanResult(result: String) {
        // JSONObject escapes quotes in the scanned text, so the script built by sendEvent stays
        // well formed.
        val obj = JSONObject().apply {
            put("value", result)
        }
        sendEvent("scanResult", obj.toString())
    }

    // 字段映射：JS字段名 → PrinterData字段名
    private fun parsePrintData(jsonData: String): PrinterData {
        // Invalid JSON throws here and ends up as callNative's error event; a missing array gives
        // an empty list, and a missing printTitle gives "".
        val json = JSONObject(jsonData)

        // 订单标题
        val title = json.optString("printTitle")
        // 条形码
        val barcodeList = parseBarcodeList(json.optJSONArray("printBarcode"))
        // 商品内容
        val contentList = parseContentList(json.optJSONArray("printContent"))
        // 二维码
        val qrCodeList = parseQrCodeList(json.optJSONArray("printQrCode"))
        // 尾部
        val endingList = parseEndingList(json.optJSONArray("printEnding"))

        return PrinterData(title, barcodeList, contentList, qrCodeList, endingList)
    }

    private fun parseBarcodeList(array: JSONArray?): List<BarcodeData> {
        val list = mutableListOf<BarcodeData>()
        array?.let {
            for (i in 0 until it.length()) {
                // Every array element must be an object; any other value makes getJSONObject
                // throw, which fails the whole print.
                val obj = it.getJSONObject(i)
                list.add(BarcodeData(
                    title = obj.optString("title", ""),
                    content = obj.optString("content", "")
                ))
            }
        }
        return list
    }

    private fun parseContentList(array: JSONArray?): List<ContentData> {
        val list = mutableListOf<ContentData>()
        array?.let {
            for (i in 0 until it.length()) {
                val obj = it.getJSONObject(i)
                list.add(ContentData(
                    title = obj.optString("title", ""),
                    content = parseContentItems(obj.optJSONArray("content")),
                    type = obj.optInt("type", 1)
                ))
            }
        }
        return list
    }

    private fun parseContentItems(array: JSONArray?): List<ContentItem> {
        val list = mutableListOf<ContentItem>()
        array?.let {
            for (i in 0 until it.length()) {
                val obj = it.getJSONObject(i)
                // Each missing key becomes an empty string, because optString without a fallback
                // returns "".
                list.add(ContentItem(
                    lable = obj.optString("lable"),
                    value = obj.optString("value"),
                    name = obj.optString("name"),
                    sum = obj.optString("sum"),
                    count = obj.optString("count")
                ))
            }
        }
        return list
    }

    /**
     * Parsed like the barcode list: missing title or content becomes "".
     */
    private fun parseQrCodeList(array: JSONArray?): List<QrCodeData> {
        val list = mutableListOf<QrCodeData>()
        array?.let {
            for (i in 0 until it.length()) {
                val obj = it.getJSONObject(i)
                list.add(QrCodeData(
                    title = obj.optString("title", ""),
                    content = obj.optString("content", "")
                ))
            }
        }
        return list
    }

    /**
     * Same element shape and defaults as the barcode and QR lists.
     */
    private fun parseEndingList(array: JSONArray?): List<EndingData> {
        val list = mutableListOf<EndingData>()
        array?.let {
            for (i in 0 until it.length()) {
                val obj = it.getJSONObject(i)
                list.add(EndingData(
                    title = obj.optString("title", ""),
                    content = obj.optString("content", "")
                ))
            }
        }
        return list
    }
}
