package com.example.papasports_pos.view

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.example.papasports_pos.R
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// An address on this machine; the default one that the splash stores is never loaded.
const val LOCAL_URL = "http://127.0.0.1:8070"

/** Answers the screen's last permission request as Android's permission screen would. */
fun answerPermissions(activity: Activity, granted: Boolean) {
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)
    val request = shadowOf(activity).lastRequestedPermission
    val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        IntArray(request.requestedPermissions.size) { result })
}

fun idle(millis: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

fun assertStatusBarColoured(activity: Activity) {
    assertEquals(ContextCompat.getColor(activity, R.color.status_bar), activity.window.statusBarColor)
}
