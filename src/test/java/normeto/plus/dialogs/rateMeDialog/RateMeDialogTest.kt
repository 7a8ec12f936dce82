package normeto.plus.dialogs.rateMeDialog

import android.app.Activity
import android.app.Application
import android.content.Context
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RateMeDialogTest {

    @Test
    fun firstTryOnlyRecordsThenShowsOnceEveryThreeDays() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val prefs = activity.getSharedPreferences("rate_me_dialog_flags", Context.MODE_PRIVATE)
        RateMeDialog.tryShow(activity)
        assertNull(ShadowDialog.getLatestDialog())

        // three days pass
        prefs.edit().putLong("lost_show_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) - 1000).commit()
        RateMeDialog.tryShow(activity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.dismiss()

        RateMeDialog.tryShow(activity)
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }
}
