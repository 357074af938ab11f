/*
 * Keeps one process-wide WebView setup that registers a JSBridge object with the page and keeps a
 * small JavaScript event API in place. Callers get the singleton and call init with an Activity
 * and WebView first. init applies the settings and registers the bridge under the name
 * PapaSportsPOS. After each page finishes loading, a script adds any missing parts of
 * window.PapaSportsPOS. sendScanResult passes results to the bridge, and destroy releases
 * everything, after which the other calls do nothing until init runs again.
 */
package com.example.papasports_pos.webview

import android.app.Activity
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.papasports_pos.utils.JSBridge

class WebViewBridge private constructor() {
    private var activity: Activity? = null
    private var webView: WebView? = null
    private var jsBridge: JSBridge? = null

    /**
     * A second call replaces the held activity, view and bridge without destroying the earlier
     * view.
     */
    fun init(activity: Activity, webView: WebView) {
        this.activity = activity
        this.webView = webView
        this.jsBridge = JSBridge(activity, webView)
        setupWebView()
    }

    /**
     * The !! on jsBridge below only holds because init assigns the bridge before calling this
     * method.
     */
    private fun setupWebView() {
        webView?.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            settings.allowFileAccess = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.defaultTextEncodingName = "utf-8"
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            
            // Add JS bridge
            addJavascriptInterface(jsBridge!!, BRIDGE_NAME)
            
            // Set WebView client
            webViewClient = object : WebViewClient() {
                // Runs after every page load, since each new page starts with a fresh window that
                // lacks the helpers.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    injectBridgeJS()
                }
            }
        }
    }

    /**
     * Each helper is added only when absent, so members the page already has, including any
     * exposed through the bridge object of the same name, are kept. The fallback callNative only
     * raises an 'error' event. Calling off('scan') with no callback drops every listener for
     * 'scan', while off('scan', f) removes just f.
     */
    private fun injectBridgeJS() {
        webView?.evaluateJavascript("""
            (function() {
                if (!window.PapaSportsPOS) {
                    window.PapaSportsPOS = {};
                }

                if (!window.PapaSportsPOS.callNative) {
                    window.PapaSportsPOS.callNative = function(action, data) {
                        window.PapaSportsPOS._triggerEvent('error', {action: action, message: 'Native bridge unavailable'});
                    };
                }

                if (!window.PapaSportsPOS.on) {
                    window.PapaSportsPOS.on = function(event, callback) {
                        if (!window.PSPEventCallbacks) {
                            window.PSPEventCallbacks = {};
                        }
                        if (!window.PSPEventCallbacks[event]) {
                            window.PSPEventCallbacks[event] = [];
                        }
                        window.PSPEventCallbacks[event].push(callback);
                    };
                }

                if (!window.PapaSportsPOS.off) {
                    window.PapaSportsPOS.off = function(event, callback) {
                        if (window.PSPEventCallbacks && window.PSPEventCallbacks[event]) {
                            if (callback) {
                                window.PSPEventCallbacks[event] = window.PSPEventCallbacks[event].filter(function(cb) {
                                    return cb !== callback;
                                });
                            } else {
                                delete window.PSPEventCallbacks[event];
                            }
                        }
                    };
                }

                if (!window.PapaSportsPOS._triggerEvent) {
                    window.PapaSportsPOS._triggerEvent = function(event, data) {
                        if (window.PSPEventCallbacks && window.PSPEventCallbacks[event]) {
                            window.PSPEventCallbacks[event].forEach(function(callback) {
                                callback(data);
                            });
                        }
                    };
                }
            })();
        """.trimIndent(), null)
    }

    fun sendScanResult(result: String) {
        jsBridge?.sendScanResult(result)
    }

    /**
     * The interface is removed before the view is destroyed, and the references are cleared so the
     * singleton no longer holds the Activity.
     */
    fun destroy() {
        webView?.removeJavascriptInterface(BRIDGE_NAME)
        webView?.destroy()
        webView = null
        activity = null
        jsBridge = null
    }

    companion object {
        private const val BRIDGE_NAME = "PapaSportsPOS"
        
        /**
         * Volatile together with the double-checked lock in getInstance means threads racing on
         * first access still end up sharing a single instance.
         */
        @Volatile
        private var instance: WebViewBridge? = null

        fun getInstance(): WebViewBridge {
            return instance ?: synchronized(this) {
                instance ?: WebViewBridge().also { instance = it }
            }
        }
    }
}
