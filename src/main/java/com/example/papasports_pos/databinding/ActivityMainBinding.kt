package com.example.papasports_pos.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.example.papasports_pos.R

/**
 * View binding of res/layout/activity_main.xml, as the Android build would generate it.
 */
class ActivityMainBinding private constructor(
    private val rootView: LinearLayout,
    val scanButton: Button,
    val printButton: Button,
    val configButton: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            val root = inflater.inflate(R.layout.activity_main, null, false) as LinearLayout
            return ActivityMainBinding(
                root,
                root.findViewById(R.id.scanButton)!!,
                root.findViewById(R.id.printButton)!!,
                root.findViewById(R.id.configButton)!!
            )
        }
    }
}
