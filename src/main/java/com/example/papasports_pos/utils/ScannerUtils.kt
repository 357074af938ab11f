/*
 * Starts a scanning activity and unpacks its result. startScan picks the intent action by checking
 * whether com.sunmi.scanner is installed at version 4.4.4 or higher, then starts the activity for
 * a result. The hosting activity must pass its onActivityResult arguments to handleScanResult,
 * which ignores other request codes and calls the callback once for each scanned entry.
 */
package com.example.papasports_pos.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log

object ScannerUtils {

    private const val TAG = "SunmiScanner"
    private const val SCAN_REQUEST_CODE = 0x01

    fun hasScanner(context: Context): Boolean {
        val packageInfo = getPackageInfo(context, "com.sunmi.scanner") ?: return false
        // A null versionName becomes "", which compareVer treats as no scanner.
        return compareVer(packageInfo.versionName ?: "", "4.4.4", true, 3)
    }

    private fun getPackageInfo(context: Context, pkg: String): PackageInfo? {
        return try {
            context.packageManager.getPackageInfo(pkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Compares the first bit dot-separated parts as numbers, and non-numeric parts count as 0.
     * With bit 3 against "4.4.4", "4.5.0" is true at part two, "4.4.4" is true at the last part
     * because isEq, and "4.4" is false because it has too few parts.
     */
    private fun compareVer(nVer: String, oVer: String, isEq: Boolean, bit: Int): Boolean {
        if (nVer.isEmpty() || oVer.isEmpty()) return false
        val nItem = nVer.split(".")
        val oItem = oVer.split(".")
        if (nItem.size < bit || oItem.size < bit) return false
        for (i in 0 until bit) {
            val n = nItem[i].toIntOrNull() ?: 0
            val o = oItem[i].toIntOrNull() ?: 0
            if (n > o) return true
            if (n < o) return false
            if (isEq && (i == bit - 1)) return true
        }
        return false
    }

    fun startScan(activity: Activity) {
        val intent = Intent().apply {
            // Only the action depends on hasScanner; every extra below is the same in both cases.
            action = if (hasScanner(activity)) {
                "com.sunmi.scanner.qrscanner"
            } else {
                "com.summi.scan"
            }
            putExtra("PLAY_SOUND", true)
            putExtra("PLAY_VIBRATE", false)
            putExtra("IS_SHOW_SETTING", true)
            putExtra("IS_SHOW_ALBUM", true)
            putExtra("IDENTIFY_INVERSE", true)
            putExtra("IS_OPEN_LIGHT", true)
            putExtra("IS_QR_CODE_ENABLE", true)
            putExtra("IS_PDF417_ENABLE", true)
            putExtra("IS_DATA_MATRIX_ENABLE", true)
            putExtra("IS_AZTEC_ENABLE", true)
            putExtra("IS_CODE_128_ENABLE", true)
            putExtra("IS_CODE_39_ENABLE", true)
        }
        try {
            // Failures are logged here and not rethrown, so the caller gets no exception.
            activity.startActivityForResult(intent, SCAN_REQUEST_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "未找到扫码 Activity，可能未安装 Sunmi 扫码组件")
        }
    }

    fun handleScanResult(requestCode: Int, resultCode: Int, data: Intent?, onResult: (type: String, value: String) -> Unit) {
        // resultCode is not checked, so any returned data is processed, even after a cancel.
        if (requestCode != SCAN_REQUEST_CODE || data == null) return
        // Expects an ArrayList of HashMaps with TYPE and VALUE keys, and skips any other shape; a
        // missing TYPE gives "unknown" and a missing VALUE gives "".
        val serializable = data.extras?.getSerializable("data")
        (serializable as? ArrayList<*>)?.forEach { item ->
            if (item is HashMap<*, *>) {
                val type = item["TYPE"]?.toString() ?: "unknown"
                val value = item["VALUE"]?.toString() ?: ""
                Log.i(TAG, "扫码类型: $type")
                Log.i(TAG, "扫码结果: $value")
                onResult(type, value)
            }
        }
    }
}
