package com.example.papasports_pos.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.example.papasports_pos.R

/**
 * View binding of res/layout/activity_splash.xml, as the Android build would generate it.
 */
class ActivitySplashBinding private constructor(
    private val rootView: LinearLayout,
    val btnSettings: Button,
    val btnSettings2: Button,
    val tvUrlHint: TextView,
    val tvVersion: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySplashBinding {
            val root = inflater.inflate(R.layout.activity_splash, null, false) as LinearLayout
            return ActivitySplashBinding(
                root,
                root.findViewById(R.id.btnSettings)!!,
                root.findViewById(R.id.btnSettings2)!!,
                root.findViewById(R.id.tvUrlHint)!!,
                root.findViewById(R.id.tvVersion)!!
            )
        }
    }
}
