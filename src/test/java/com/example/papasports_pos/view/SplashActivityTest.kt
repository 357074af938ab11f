package com.example.papasports_pos.view

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.example.papasports_pos.utils.CacheUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /** Starts the app as the launcher does, through the manifest's MAIN/LAUNCHER entry. */
    private fun launch(): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<SplashActivity>
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Launches with an address on this machine stored and the permissions answered. */
    private fun launchGranted() = launch().also {
        CacheUtil.webviewUrl = LOCAL_URL
        answerPermissions(it, granted = true)
    }

    private fun assertOpenedWebView(splash: SplashActivity) {
        assertEquals(WebViewActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun addressInput() =
        latestDialog().findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText

    private fun enterAddress(text: String) {
        addressInput().setText(text)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun startShowsVersionAndOpensWebView() {
        val splash = launch()
        println("SplashActivity shows: ${splash.binding.tvVersion.text}")
        assertEquals("Example Corp提供技术服务支持 | V 1.0", splash.binding.tvVersion.text.toString())
        assertStatusBarColoured(splash)
        assertEquals("http://192.168.1.61:8070", CacheUtil.webviewUrl)
        assertEquals("应用需要相机和存储权限以正常使用扫码和保存功能", ShadowToast.getTextOfLatestToast())
        CacheUtil.webviewUrl = LOCAL_URL

        answerPermissions(splash, granted = true)
        idle(1999)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(1)
        assertOpenedWebView(splash)
    }

    @Test
    fun deniedPermissionsAreNamedAndTheSplashGoesOn() {
        val splash = launch()
        CacheUtil.webviewUrl = LOCAL_URL
        answerPermissions(splash, granted = false)
        assertEquals("缺少权限：android.permission.CAMERA, android.permission.READ_EXTERNAL_STORAGE, " +
            "android.permission.WRITE_EXTERNAL_STORAGE，部分功能可能无法使用", ShadowToast.getTextOfLatestToast())
        idle(2000)
        assertOpenedWebView(splash)
    }

    @Test
    fun validAddressIsSavedAndOpensWebViewAtOnce() {
        val splash = launchGranted()
        splash.binding.btnSettings.performClick()
        assertEquals(CacheUtil.webviewUrl, addressInput().text.toString())
        enterAddress(LOCAL_URL)
        assertEquals(LOCAL_URL, CacheUtil.webviewUrl)
        assertOpenedWebView(splash)
    }

    @Test
    fun invalidAddressShowsHintAndRestartsTimer() {
        val splash = launchGranted()
        CacheUtil.webviewUrl = ""
        splash.binding.btnSettings.performClick()
        enterAddress("ftp://127.0.0.1")
        assertEquals("请输入有效的域名地址（以http://或https://开头）", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, splash.binding.tvUrlHint.visibility)
        idle(2000)
        assertNull(shadowOf(splash).nextStartedActivity)

        // With a valid address stored, an empty entry leaves it and the restarted timer opens it.
        CacheUtil.webviewUrl = LOCAL_URL
        splash.binding.btnSettings.performClick()
        enterAddress("")
        assertEquals(LOCAL_URL, CacheUtil.webviewUrl)
        idle(2000)
        assertOpenedWebView(splash)
    }

    @Test
    fun cancellingTheAddressOpensWebViewWhenStoredOneIsValid() {
        val splash = launchGranted()
        splash.binding.btnSettings.performClick()
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertOpenedWebView(splash)
    }

    private fun answerClearCache(splash: SplashActivity, button: Int) {
        splash.binding.btnSettings2.performClick()
        latestDialog().getButton(button).performClick()
        idle()
    }

    @Test
    fun confirmingClearsCacheAndRestartsTimer() {
        val splash = launchGranted()
        val cached = File(splash.cacheDir, "page.cache").apply { writeText("cached") }
        answerClearCache(splash, DialogInterface.BUTTON_POSITIVE)
        assertFalse(cached.exists())
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast())
        idle(2000)
        assertOpenedWebView(splash)
    }

    @Test
    fun cancellingTheClearRestartsTimer() {
        val splash = launchGranted()
        answerClearCache(splash, DialogInterface.BUTTON_NEGATIVE)
        idle(2000)
        assertOpenedWebView(splash)
    }
}
