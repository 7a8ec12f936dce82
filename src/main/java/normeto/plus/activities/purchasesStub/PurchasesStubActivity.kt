/*
 * Shows a placeholder purchases screen whose only actions leave it: the toolbar back arrow and the
 * action button both call onBackPressed. The button gets a background built from two layers, an
 * accent-coloured rounded rectangle under a half-transparent white ripple. The companion show
 * method is the entry point for opening the screen from another activity.
 */
package normeto.plus.activities.purchasesStub

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import com.dorteza.android.ContextProvider
import com.torbelia.scout.tools.RippleDrawableFactory
import normeto.plus.R

class PurchasesStubActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.act_purchases_stub)
    findViewById<Toolbar>(R.id.toolbar).let {
      it.setTitle(R.string.act_purchases_stub_toolbar_title)
      it.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
      it.setNavigationOnClickListener {
        onBackPressed()
      }
    }
    findViewById<Button>(R.id.action_button).let {
      // Both layers use a 24 dp radius converted to pixels, for example 48 px at density 2.0, so
      // the ripple is clipped to the same rounded shape as the fill.
      ViewCompat.setBackground(it, LayerDrawable(arrayOf(GradientDrawable().apply {
        setColor(ResourcesCompat.getColor(resources, R.color.accent, theme))
        cornerRadius = 24f * ContextProvider.context.resources.displayMetrics.density
      },
          RippleDrawableFactory.get(ColorUtils.setAlphaComponent(Color.WHITE, 128),
              24f * ContextProvider.context.resources.displayMetrics.density)

      )))
    }

    findViewById<Button>(R.id.action_button).setOnClickListener {
      onBackPressed()
    }

  }

  companion object {
    @JvmStatic
    fun show(activity: Activity) {
      // Starts the screen with a plain intent carrying no extras, using the given activity as the
      // context.
      activity.startActivity(Intent(activity, PurchasesStubActivity::class.java))
    }
  }
}
