/*
 * Shows the app version, makes sure a web URL is set and asks for camera and storage permissions.
 * Once the permission request ends, either way, it waits SPLASH_DELAY and then opens
 * WebViewActivity if the stored URL is valid. Two flags coordinate the inherited handler and the
 * dialogs. isSettingUrl blocks navigation while a settings or clear-cache dialog is open, and
 * hasStartedDelay makes sure only one delayed navigation is posted per round. Every way out of a
 * dialog resets the flags and calls checkUrlSettings to start a fresh round.
 */
package com.example.papasports_pos.view

import android.Manifest
import android.content.Intent
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.example.papasports_pos.base.BaseActivity
import com.example.papasports_pos.databinding.ActivitySplashBinding
import com.example.papasports_pos.utils.CacheUtil

class SplashActivity : BaseActivity<ActivitySplashBinding>() {

    // 标志位，判断当前状态
    private var hasStartedDelay = false
    /**
     * This flag is read both before scheduling and again inside the posted runnable, so a dialog
     * opened during the wait stops navigation even if the callback still fires.
     */
    private var isSettingUrl = false

    override fun getViewBinding(inflater: LayoutInflater): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(inflater)
    }

    override fun initData() {
    }

    override fun initView() {

        binding.tvVersion.text = "Example Corp提供技术服务支持 | V ${
            packageManager.getPackageInfo(
                packageName,
                0
            ).versionName
        }"
        // 初始化按钮点击事件
        binding.btnSettings.setOnClickListener {
            // 点击时设置设置状态，取消延时
            isSettingUrl = true
            // Passing null clears every pending callback, which cancels the delayed navigation.
            // hasStartedDelay stays true, so checkUrlSettings will not reschedule until a dialog
            // exit resets it.
            handler.removeCallbacksAndMessages(null)
            showUrlSettingDialog()
        }

        binding.btnSettings2.setOnClickListener {
            // 点击时设置设置状态，取消延时
            isSettingUrl = true
            handler.removeCallbacksAndMessages(null)
            // 显示确认对话框
            AlertDialog.Builder(this)
                .setTitle("清除缓存")
                .setMessage("是否确认清除缓存？")
                .setPositiveButton("确认") { _, _ ->
                    CacheUtil.clearAllWebViewData(this)
                    showToast("缓存已清除")
                    // 重置状态并启动延迟
                    isSettingUrl = false
                    hasStartedDelay = false
                    // Both flags must be reset before this call; with hasStartedDelay still true,
                    // no new delay would be posted and the splash would stay on screen.
                    checkUrlSettings()
                }
                .setNegativeButton("取消") { _, _ ->
                    // 取消后恢复延迟
                    isSettingUrl = false
                    hasStartedDelay = false
                    checkUrlSettings()
                }
                .setOnCancelListener {
                    // 按返回键取消也恢复延迟
                    isSettingUrl = false
                    hasStartedDelay = false
                    checkUrlSettings()
                }
                .show()
        }

        // 初始化默认地址
        if (!CacheUtil.isValidUrl(CacheUtil.webviewUrl)) {
            // The default is written only when the current value fails isValidUrl, so a valid
            // saved URL is kept.
            CacheUtil.webviewUrl = "http://192.168.1.61:8070"
        }

        // 请求权限
        requestPermissions(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            message = "应用需要相机和存储权限以正常使用扫码和保存功能",
            object : PermissionCallback {
                override fun onGranted() {
                    // The navigation countdown starts only after the permission request ends. A
                    // denial, below, also proceeds, so missing permissions never block startup.
                    checkUrlSettings()
                }

                override fun onDenied(deniedPermissions: List<String>) {
                    Log.d("SportsPosApplication", "拒绝权限：$deniedPermissions")
                    showToast("缺少权限：${deniedPermissions.joinToString()}，部分功能可能无法使用")
                    checkUrlSettings()
                }
            }
        )

    }


    /**
     * Refreshes the hint from the stored URL and posts at most one delay per reset. For example,
     * the first call from onGranted sees both flags false, sets hasStartedDelay and posts; a
     * second call before any reset only updates the hint.
     */
    private fun checkUrlSettings() {
        // 检查域名合法性
        val isValid = CacheUtil.isValidUrl(CacheUtil.webviewUrl)
        binding.tvUrlHint.visibility = if (isValid) View.GONE else View.VISIBLE

        // 只有不在设置状态且未启动过延时才开始延时
        if (!isSettingUrl && !hasStartedDelay) {
            hasStartedDelay = true
            startDelayedNavigation()
        }
    }

    /**
     * The URL is checked again when the delay fires because a dialog may have changed it. If it is
     * invalid, nothing happens and nothing is rescheduled until a dialog exit resets the flags.
     */
    private fun startDelayedNavigation() {
        // 延迟2秒跳转
        handler.postDelayed({
            // 再次确认不是设置状态且有有效域名
            if (!isSettingUrl && CacheUtil.isValidUrl(CacheUtil.webviewUrl)) {
                startMainActivity()
            }
        }, SPLASH_DELAY)
    }

    private fun showUrlSettingDialog() {
        val editText = EditText(this).apply {
            inputType = InputType.TYPE_TEXT_VARIATION_URI
            setText(CacheUtil.webviewUrl ?: "")
            hint = "请输入域名地址（http或https）"
            setPadding(50, 30, 50, 30)
        }

        AlertDialog.Builder(this)
            .setTitle("设置域名")
            .setView(editText)
            .setPositiveButton("确定") { _, _ ->
                val input = editText.text.toString().trim()

                // A valid entry is saved and opens the web screen at once, with no delay; the
                // pending callback was already cleared when the dialog opened.
                if (CacheUtil.isValidUrl(input)) {
                    // 有效域名，保存并准备跳转
                    CacheUtil.webviewUrl = input
                    isSettingUrl = false
                    startMainActivity()
                } else {
                    // 无效域名，显示提示，并重置状态重新启动延时
                    showToast("请输入有效的域名地址（以http://或https://开头）")
                    binding.tvUrlHint.visibility = View.VISIBLE

                    // 重置状态允许重新启动延时检查
                    isSettingUrl = false
                    hasStartedDelay = false
                    // The hint shown just above is then reset by checkUrlSettings from the stored
                    // URL. If the old stored URL is still valid, the hint hides again and
                    // navigation follows after two seconds.
                    checkUrlSettings()
                }
            }
            .setNegativeButton("取消") { _, _ ->
                isSettingUrl = false

                // 检查是否有有效域名
                if (CacheUtil.isValidUrl(CacheUtil.webviewUrl)) {
                    // With a valid stored URL, cancelling skips the delay entirely, while a
                    // back-press cancel below always restarts the two-second wait.
                    startMainActivity()
                } else {
                    // 没有有效域名，显示提示但重置状态让延时重新开始
                    binding.tvUrlHint.visibility = View.VISIBLE
                    hasStartedDelay = false
                    checkUrlSettings()
                }
            }
            .setOnCancelListener {
                // 用户按返回键取消对话框
                isSettingUrl = false
                // 重置状态允许重新启动延时
                hasStartedDelay = false
                checkUrlSettings()
            }
            .show()
    }

    private fun startMainActivity() {
        startActivity(Intent(this, WebViewActivity::class.java))
        // Finishing the splash means pressing back in WebViewActivity does not return here.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending navigation so it cannot start WebViewActivity after this activity is
        // gone.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Delay in milliseconds between the permission result and automatic navigation.
         */
        private const val SPLASH_DELAY = 2000L
    }


}
