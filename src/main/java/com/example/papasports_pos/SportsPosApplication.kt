package com.example.papasports_pos

import android.app.Application

class SportsPosApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        // CacheUtil 通过它读取 SharedPreferences
        lateinit var instance: SportsPosApplication
            private set
    }
}
