/*
 * Stores one URL string in private SharedPreferences and wipes data held by WebViews and the app's
 * cache folders. The preferences are fetched again from SportsPosApplication.instance on every
 * access, so that instance must exist before webviewUrl is read or written. clearAllWebViewData
 * runs four steps in order, and steps one and four catch their own exceptions so the other steps
 * still run.
 */
package com.example.papasports_pos.utils

import android.content.Context
import android.content.SharedPreferences
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView

import com.example.papasports_pos.SportsPosApplication

object CacheUtil {
    private const val PREF_NAME = "papa_sports_cache"
    private const val KEY_WEBVIEW_URL = "webview_url"

    private val prefs: SharedPreferences
        get() = SportsPosApplication.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    var webviewUrl: String?
        get() = prefs.getString(KEY_WEBVIEW_URL, null)
        set(value) {
            // Passing null removes the stored URL; apply() writes to disk in the background, but a
            // read right after already sees the new value.
            prefs.edit().putString(KEY_WEBVIEW_URL, value).apply()
        }

    fun isValidUrl(url: String?): Boolean {
        return !url.isNullOrBlank() && (url.startsWith("http://") || url.startsWith("https://"))
    }

    /**
     * 清除所有 WebView 数据:
     * - 缓存目录(含所有子目录)
     * - Cookies 和会话
     * - Web Storage (localStorage, sessionStorage)
     * - WebSQL / IndexedDB
     * - Application Cache
     */
    fun clearAllWebViewData(context: Context) {
        // 1. 清除 WebView 缓存(完整清除,包括 disk cache)
        try {
            // A temporary WebView is built only to reach clearCache(true), which also clears the
            // disk cache, and is destroyed right after.
            val webView = WebView(context)
            webView.clearCache(true)
            webView.clearHistory()
            webView.clearFormData()
            webView.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 2. 清除所有 Cookies
        val cookieManager = CookieManager.getInstance()
        // The null callback means no completion notice; flush() writes the removal to storage.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()

        // 3. 清除 Web Storage (localStorage, sessionStorage, WebSQL)
        WebStorage.getInstance().deleteAllData()

        // 4. 清除应用的缓存目录
        try {
            // deleteRecursively removes the cache folders themselves, not just their contents; a
            // partial failure is ignored.
            context.cacheDir?.deleteRecursively()
            context.externalCacheDir?.deleteRecursively()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
