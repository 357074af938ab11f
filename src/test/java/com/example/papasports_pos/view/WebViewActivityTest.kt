package com.example.papasports_pos.view

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.webkit.WebSettings
import com.example.papasports_pos.printer.PrinterUtil
import com.example.papasports_pos.utils.CacheUtil
import com.example.papasports_pos.utils.JSBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private fun launch(): WebViewActivity {
        CacheUtil.webviewUrl = LOCAL_URL
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java))
            .setup().get()
    }

    private fun WebViewActivity.page() = shadowOf(binding.webView)

    /** The page calls PapaSportsPOS.callNative; the JavaScript sent back is returned. */
    private fun WebViewActivity.callNative(action: String, json: String?): String? {
        (page().getJavascriptInterface("PapaSportsPOS") as JSBridge).callNative(action, json)
        idle()
        return page().lastEvaluatedJavascript
    }

    @Test
    fun loadsStoredAddressWithBridgeAndInjectsHelpers() {
        val screen = launch()
        assertStatusBarColoured(screen)
        assertEquals(LOCAL_URL, screen.page().lastLoadedUrl)
        assertTrue(screen.page().getJavascriptInterface("PapaSportsPOS") is JSBridge)
        assertTrue(screen.binding.webView.settings.javaScriptEnabled)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, screen.binding.webView.settings.mixedContentMode)
        assertNull(ShadowToast.getTextOfLatestToast())

        screen.page().webViewClient.onPageFinished(screen.binding.webView, LOCAL_URL)
        val injected = screen.page().lastEvaluatedJavascript
        listOf("PapaSportsPOS.on =", "PapaSportsPOS.off =", "PapaSportsPOS._triggerEvent =").forEach {
            assertTrue(it, injected.contains(it))
        }
    }

    @Test
    fun printsReceiptSectionsInOrderAndReportsCompletion() {
        val screen = launch()
        val json = """{"printEnding":[{"title":"谢谢","content":"欢迎再来"}],
            "printQrCode":[{"title":"订单码","content":"$LOCAL_URL/o/1"}],
            "printContent":[{"title":"信息","type":1,"content":[{"lable":"桌号","value":"A1"},{"lable":"人数","value":"2"}]},
                {"title":"消费","type":2,"content":[{"name":"球拍","value":"10","sum":"1","count":"10"},{"name":"球","value":"5","sum":"2","count":"10"}]}],
            "printBarcode":[{"title":"单号","content":"NO123"}],"printTitle":"订单"}"""
        assertEquals("window.PapaSportsPOS._triggerEvent('printComplete', {\"success\":true});",
            screen.callNative("print", json))

        val left = "TextStyle(align=LEFT, textSize=18)"
        val center = "TextStyle(align=CENTER, textSize=18)"
        val right = "TextStyle(align=RIGHT, textSize=18)"
        val heading = "TextStyle(align=CENTER, textSize=22)"
        val stars = "*".repeat(14)
        assertEquals(listOf(
            "text 订单 TextStyle(align=CENTER, textSize=30)",
            "text $stars 单号 $stars $heading",
            "barcode NO123 BarcodeStyle(align=CENTER, barHeight=100)",
            "text NO123 $heading",
            "text $stars 信息 $stars $heading",
            "texts [桌号, A1] weights [3, 2] [$left, $right]",
            "texts [人数, 2] weights [3, 2] [$left, $right]",
            "text $stars 消费 $stars $heading",
            "texts [消费项, 单价, 数量, 小计] weights [3, 2, 2, 2] [$left, $center, $center, $right]",
            "texts [球拍, 10, 1, 10] weights [3, 2, 2, 2] [$left, $center, $center, $right]",
            "texts [球, 5, 2, 10] weights [3, 2, 2, 2] [$left, $center, $center, $right]",
            "text ${"*".repeat(12)} 订单码 ${"*".repeat(12)} $heading",
            "qrcode $LOCAL_URL/o/1 QrStyle(align=CENTER, dot=10, errorLevel=M)",
            "text $stars 谢谢 $stars $heading",
            "text 欢迎再来 $center",
            "autoOut: paper cut"
        ), ShadowLog.getLogsForTag("PrinterX").map { it.msg }.filter { !it.startsWith("initLine") && !it.startsWith("dividingLine") })

        // With no printer (its init not yet answered) nothing prints, and the page is told so.
        PrinterUtil::class.java.getDeclaredField("printer").apply { isAccessible = true }.set(PrinterUtil.getInstance(), null)
        assertEquals("window.PapaSportsPOS._triggerEvent('printComplete', {\"success\":false});",
            screen.callNative("print", json))
    }

    @Test
    fun badJsonAndUnknownActionSendErrorEvent() {
        val screen = launch()
        assertTrue(screen.callNative("print", "{\"printTitle\":")!!
            .startsWith("window.PapaSportsPOS._triggerEvent('error', {\"action\":\"print\",\"message\":"))
        assertEquals("window.PapaSportsPOS._triggerEvent('error', {\"action\":\"refund\",\"message\":\"Unsupported action: refund\"});",
            screen.callNative("refund", "{}"))
    }

    @Test
    fun scanStartsScannerByVersionAndSendsResultToPage() {
        val screen = launch()
        screen.callNative("scan", null)
        assertEquals("com.summi.scan", shadowOf(screen).nextStartedActivityForResult.intent.action)

        shadowOf(screen.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.sunmi.scanner"
            versionName = "4.4.4"
        })
        screen.callNative("scan", null)
        val scan = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals("com.sunmi.scanner.qrscanner", scan.action)

        // The scanner app answers with its list of TYPE/VALUE maps.
        val result = Intent().putExtra("data", arrayListOf(hashMapOf("TYPE" to "QR_CODE", "VALUE" to "NO123")))
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, result)
        idle()
        assertEquals("window.PapaSportsPOS._triggerEvent('scanResult', {\"value\":\"NO123\"});",
            screen.page().lastEvaluatedJavascript)
    }

    @Test
    fun backAsksBeforeClosingTheApp() {
        val screen = launch()
        screen.onBackPressedDispatcher.onBackPressed()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("退出提示", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(screen.isFinishing)

        screen.onBackPressedDispatcher.onBackPressed()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(screen.isFinishing)
    }
}
