package com.example.papasports_pos.databinding

import android.view.LayoutInflater
import android.webkit.WebView
import androidx.viewbinding.ViewBinding
import com.example.papasports_pos.R

/**
 * View binding of res/layout/activity_webview.xml, as the Android build would generate it.
 */
class ActivityWebviewBinding private constructor(
    private val rootView: WebView,
    val webView: WebView
) : ViewBinding {

    override fun getRoot(): WebView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWebviewBinding {
            val root = inflater.inflate(R.layout.activity_webview, null, false) as WebView
            return ActivityWebviewBinding(
                root,
                root.findViewById(R.id.webView)!!
            )
        }
    }
}
