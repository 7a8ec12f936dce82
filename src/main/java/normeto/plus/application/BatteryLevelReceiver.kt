/*
 * Converts battery broadcast extras into a percentage and a charging flag, both stored in
 * MemoryCache.
 */
package normeto.plus.application

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import normeto.plus.storage.MemoryCache

class BatteryLevelReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)

        // A missing level or non-positive scale stores -1; otherwise level 45 on scale 50 becomes
        // 90 percent through integer division.
        MemoryCache.batteryLevel = if (level >= 0) {
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            if (scale > 0) {
                (level * 100) / scale  // in percents
            } else {
                -1
            }
        } else {
            -1
        }

        val chargePlug: Int = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        val usbCharge: Boolean = chargePlug == BatteryManager.BATTERY_PLUGGED_USB
        val acCharge: Boolean = chargePlug == BatteryManager.BATTERY_PLUGGED_AC
        val wirelessCharge: Boolean = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS

        // Charging means plugged in via USB, AC or wireless; a missing plug extra (-1) or any
        // other value gives false.
        MemoryCache.isBatteryCharging = usbCharge || acCharge || wirelessCharge
    }
}
