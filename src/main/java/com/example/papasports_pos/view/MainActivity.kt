/*
 * Serves as a test screen for the scanner and the printer. It sets up the instance from
 * PrinterUtil.getInstance() when the view is built and releases it in onDestroy. The scan button
 * first asks for camera permission through BaseActivity.requestPermissions and starts ScannerUtils
 * only once permission is granted. The scan result comes back through onActivityResult, where
 * ScannerUtils decodes it and the result is shown as a toast. The print button sends a sample
 * receipt, and the config button only shows a toast.
 */
package com.example.papasports_pos.view

import android.Manifest
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import com.example.papasports_pos.base.BaseActivity
import com.example.papasports_pos.databinding.ActivityMainBinding
import com.example.papasports_pos.printer.PrinterData
import com.example.papasports_pos.printer.PrinterUtil
import com.example.papasports_pos.utils.ScannerUtils

class MainActivity : BaseActivity<ActivityMainBinding>() {

    // 打印机实例
    private val printerUtil = PrinterUtil.getInstance()


    override fun getViewBinding(inflater: LayoutInflater): ActivityMainBinding {
        return ActivityMainBinding.inflate(inflater)
    }

    override fun initView() {

        // 初始化打印机
        printerUtil.initPrinter(this) { success ->
            if (!success) {
                showToast("打印机初始化失败请联系管理员")
            }
        }

        // 扫码按钮点击
        binding.scanButton.setOnClickListener {
            // The callback decides the outcome, so the scanner is never launched without camera
            // permission, and a denial only shows a toast and logs the denied list.
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                message = "需要相机权限来进行扫描",
                object : PermissionCallback {
                    override fun onGranted() {
                        Log.d("onGranted", "onGranted: ")
                        // The scanner answers through onActivityResult below, so
                        // ScannerUtils.handleScanResult there must recognise the request started
                        // here.
                        ScannerUtils.startScan(this@MainActivity)
                    }

                    override fun onDenied(deniedPermissions: List<String>) {
                        showToast("无法使用扫描功能")
                        Log.d("DemoPOS", "拒绝权限：$deniedPermissions")
                    }
                },
            )
        }

        // 打印按钮点击
        binding.printButton.setOnClickListener {
            // 示例：构建打印数据
            val printerData = PrinterData(
                printTitle = "测试小票",
                printBarcode = emptyList(),  // 条形码
                printContent = emptyList(),  // 内容
                printQrCode = emptyList(),  // 二维码
                printEnding = emptyList()  // 尾部
            )
            // All lists are empty, so this sample receipt carries only its title.
            printerUtil.print(printerData)
        }

        // 配置按钮点击
        binding.configButton.setOnClickListener {
            showToast("配置功能开发中")
        }
    }

    override fun initData() {

    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The decoded type and content reach the lambda through handleScanResult; the toast is the
        // only thing this screen does with them.
        ScannerUtils.handleScanResult(requestCode, resultCode, data) { type, content ->
            showToast("扫码结果: 类型 = $type ; 内容: $content")
        }
    }

    override fun onDestroy() {
        // This pairs with initPrinter in initView, so printer resources live exactly as long as
        // this activity.
        super.onDestroy()
        // 销毁打印机资源
        printerUtil.destroy()
    }


}
