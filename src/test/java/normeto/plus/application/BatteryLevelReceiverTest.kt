package normeto.plus.application

import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import normeto.plus.storage.MemoryCache
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BatteryLevelReceiverTest {

    private fun receive(vararg extras: Pair<String, Int>): Int {
        val intent = Intent(Intent.ACTION_BATTERY_CHANGED)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        BatteryLevelReceiver().onReceive(RuntimeEnvironment.getApplication(), intent)
        return MemoryCache.batteryLevel
    }

    @Test
    fun levelIsStoredAsPercentOfScaleOrMinusOne() {
        assertEquals(74, receive(BatteryManager.EXTRA_LEVEL to 37, BatteryManager.EXTRA_SCALE to 50))
        assertEquals(-1, receive(BatteryManager.EXTRA_LEVEL to 37))
        assertEquals(-1, receive(BatteryManager.EXTRA_LEVEL to 37, BatteryManager.EXTRA_SCALE to 0))
        assertEquals(-1, receive(BatteryManager.EXTRA_SCALE to 100))
    }
}
