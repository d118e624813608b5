// Stand-in for Samsung's device id system service (com.samsung.android.deviceidservice), absent
// off Samsung devices: a bound service answering getId through SamsungIdInterface with this
// device's id, made once and kept in the app's preferences.
package com.samsung.android.deviceidservice

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.battery.SamsungIdInterface
import java.util.UUID

class DeviceIdService : Service() {

    override fun onBind(intent: Intent?): IBinder = object : SamsungIdInterface.Stub() {
        override fun getId(): String {
            val prefs = getSharedPreferences("device_id_service", MODE_PRIVATE)
            return prefs.getString(KEY_ID, null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString(KEY_ID, it).apply()
            }
        }
    }

    private companion object {
        const val KEY_ID = "device_id"
    }
}
