/*
 * Shows a splash screen until 1.5 seconds have passed since the activity object was built,
 * counting startup time toward it, then opens LaunchActivity and finishes.
 */
package normeto.plus.activities.splash

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import normeto.plus.R
import normeto.plus.activities.launch.LaunchActivity

class SplashActivity : AppCompatActivity() {
    private val initTime = System.currentTimeMillis()

    override fun onResume() {
        super.onResume()

        val currentTime = System.currentTimeMillis()
        val toTime = initTime + 1500

        val timeoutValue = (toTime - currentTime)

        // Waits only if more than 100 ms remain: resumed 400 ms after creation gives a 1100 ms
        // delay, while resumed at 1450 ms leaves 50 ms and starts at once.
        if (timeoutValue > 100) {
            Handler(Looper.getMainLooper()).postDelayed({
                startLaunchActivity()
            }, timeoutValue)
        } else {
            startLaunchActivity()
        }
    }

    private fun startLaunchActivity() {
        startActivity(
                Intent(
                    this,
                    LaunchActivity::class.java
                )
        )

        finish()
        overridePendingTransition(R.anim.act_launch_in, R.anim.act_slash_out)
    }
}
