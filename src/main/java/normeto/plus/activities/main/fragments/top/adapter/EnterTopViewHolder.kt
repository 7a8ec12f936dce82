/*
 * Binds the enter-top row: two underlined, upper-cased text links and a help button, all wired
 * once in init. The deceivers link starts DeceiversActivity from the currently tracked activity.
 * Entering the top and opening help are handed to the Listener, so the holder keeps no state of
 * its own.
 */
package normeto.plus.activities.main.fragments.top.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorteza.android.common.ActivityLifeCycleObserver

import normeto.plus.R
import normeto.plus.activities.deceivers.DeceiversActivity

import utils.SpannableTools

class EnterTopViewHolder(itemView: View, listener: EnterTopViewHolder.Listener) : RecyclerView.ViewHolder(itemView) {

    private val punishDeceiversTextView: TextView = itemView.findViewById(R.id.punishDeceiversTextView)
    private val enterTopTextView: TextView = itemView.findViewById(R.id.textView)
    private val helpImageButton: ImageButton = itemView.findViewById(R.id.helpImageButton)
    
    init {
        punishDeceiversTextView.setText(
            SpannableTools.underline(itemView.context.getString(R.string.sc_deceivers_open).toUpperCase()),
            TextView.BufferType.SPANNABLE
        )
        // If no activity is currently tracked, the click does nothing.
        punishDeceiversTextView.setOnClickListener {
            ActivityLifeCycleObserver.currentActivity?.apply {
                startActivity(Intent(this, DeceiversActivity::class.java))
            }
        }

        enterTopTextView.setText(
            SpannableTools.underline(itemView.context.getString(R.string.click_to_enter_top).toUpperCase()),
            TextView.BufferType.SPANNABLE
        )
        // Clicks are forwarded with no state check, so each repeated tap calls the listener again.
        enterTopTextView.setOnClickListener { listener.buyPlaceInTop() }
        helpImageButton.setOnClickListener { listener.openHelp() }
    }

    /**
     * Implemented through EnterTopSection.Callback; both methods are called from click handlers on
     * the main thread.
     */
    interface Listener {
        fun buyPlaceInTop()
        fun openHelp()
    }
}
