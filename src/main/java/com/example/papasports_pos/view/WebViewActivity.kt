/*
 * Hosts the web page at CacheUtil.webviewUrl and connects it to the device through WebViewBridge.
 * It sets up the printer and the bridge when the view is built. Scan results arriving in
 * onActivityResult are passed on to the page through the bridge. Back presses ask before closing
 * the app. The bridge and printer are released in onDestroy.
 */
package com.example.papasports_pos.view

import android.app.AlertDialog
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import androidx.activity.addCallback
import com.example.papasports_pos.base.BaseActivity
import com.example.papasports_pos.databinding.ActivityWebviewBinding
import com.example.papasports_pos.printer.PrinterUtil
import com.example.papasports_pos.utils.CacheUtil
import com.example.papasports_pos.utils.ScannerUtils
import com.example.papasports_pos.webview.WebViewBridge

class WebViewActivity : BaseActivity<ActivityWebviewBinding>() {

    // WebViewBridge实例
    private val bridge = WebViewBridge.getInstance()
    // 打印机实例
    private val printerUtil = PrinterUtil.getInstance()

    override fun getViewBinding(inflater: LayoutInflater): ActivityWebviewBinding {
        return ActivityWebviewBinding.inflate(inflater)
    }

    override fun initView() {

        // Registering with this activity as lifecycle owner replaces the default back behaviour,
        // and confirming calls finishAffinity, which closes every activity in the task affinity,
        // not just this one.
        onBackPressedDispatcher.addCallback(this) {
            AlertDialog.Builder(this@WebViewActivity)
                .setTitle("退出提示")
                .setMessage("您确定要退出应用吗？")
                .setPositiveButton("确定") { _, _ -> finishAffinity() }
                .setNegativeButton("取消", null)
                .show()
        }

        // 初始化打印机
        printerUtil.initPrinter(this) { success ->
            if (!success) {
                showToast("打印机初始化失败")
            }
        }

        // 初始化WebViewBridge
        val webView = binding.webView
        // The bridge is set up before loadUrl, so whatever it configures on the WebView is in
        // place when the first page starts loading.
        bridge.init(this, webView)

        // 加载首页
        CacheUtil.webviewUrl?.let { webView.loadUrl(it) }
    }

    override fun initData() {
    }


    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        ScannerUtils.handleScanResult(requestCode, resultCode, data) { type, content ->
            Log.d("DemoPOS", "扫码结果: 类型 = $type ; 内容: $content")
            // Only the content goes to the page; the code type is only logged.
            bridge.sendScanResult(content)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The bridge is released before the printer, both after super.onDestroy.
        bridge.destroy()
        printerUtil.destroy()
    }
}
