package com.example.papasports_pos.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
    }

    @Test
    fun scanWithCameraPermissionToastsTheResult() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val screen = launch()
        assertStatusBarColoured(screen)
        screen.binding.scanButton.performClick()
        val scan = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals("com.summi.scan", scan.action)

        val result = Intent().putExtra("data", arrayListOf(hashMapOf("TYPE" to "CODE_128", "VALUE" to "NO123")))
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, result)
        assertEquals("扫码结果: 类型 = CODE_128 ; 内容: NO123", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun scanWithCameraRefusedStartsNoScanner() {
        val screen = launch()
        screen.binding.scanButton.performClick()
        assertEquals("需要相机权限来进行扫描", ShadowToast.getTextOfLatestToast())
        answerPermissions(screen, granted = false)
        assertEquals("无法使用扫描功能", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun printButtonPrintsSampleReceipt() {
        launch().binding.printButton.performClick()
        val printed = ShadowLog.getLogsForTag("PrinterX").map { it.msg }
        assertEquals("text 测试小票 TextStyle(align=CENTER, textSize=30)", printed[1])
        assertEquals("autoOut: paper cut", printed.last())
    }

    @Test
    fun configButtonSaysItIsInDevelopment() {
        launch().binding.configButton.performClick()
        assertEquals("配置功能开发中", ShadowToast.getTextOfLatestToast())
    }
}
