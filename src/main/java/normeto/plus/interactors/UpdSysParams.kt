package normeto.plus.interactors

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.cyterix.updsys.Params
import com.cyterix.updsys.Style
import normeto.plus.R

/**
 * What the updater shows and downloads (see [makeParams]); its look comes from the app's colours
 * and icon.
 */
data class UpdSysParams(
        override val apkLink: String,
        override val appName: String,
        override val appSite: String,
        override val appVersionCode: Int,
        override val appVersionName: String,
        override val forceUpdate: Boolean,
        override val newAppDescription: String,
        override val newAppSize: Long,
        override val newVersionCode: Int,
        override val newVersionName: String
) : Params {

    override fun getStyle(context: Context): Style = object : Style {
        override val primaryColor = ContextCompat.getColor(context, R.color.colorPrimary)
        override val primaryDarkColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
        override val accentColor = ContextCompat.getColor(context, R.color.colorAccent)
        override val actionColor = ContextCompat.getColor(context, R.color.colorAccent)
        override val appIcon: Drawable? = ContextCompat.getDrawable(context, R.mipmap.ic_launcher)
        override val fontRegular: Typeface = Typeface.DEFAULT
        override val fontMedium: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        override val bold: Typeface = Typeface.DEFAULT_BOLD
    }
}
