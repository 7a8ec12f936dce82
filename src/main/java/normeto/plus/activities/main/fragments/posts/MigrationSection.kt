package normeto.plus.activities.main.fragments.posts

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.torbelia.sectionadapter.SingleItemSectionAdapter
import normeto.plus.R
import normeto.plus.base.views.EmptyScreenHolder
import normeto.plus.model.LocalizedStrings

/**
 * The "account conversion" banner above the posts: the server's message with an action that opens
 * its page. Shown while enabled (the account is not converted yet) and the server gave a message.
 */
class MigrationSection(private val activity: Activity) : SingleItemSectionAdapter<EmptyScreenHolder>() {

    class Data(val message: String, val action: String, val url: String)

    private var data: Data? = null
    private var isEnabled = false

    fun setData(data: Data) {
        this.data = data
        invalidate()
    }

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
        invalidate()
    }

    private fun invalidate() {
        val message = data?.message
        setVisible(isEnabled && message != null && !LocalizedStrings.isDefault(message))
        if (visible) notifyDataSetChanged()
    }

    override fun create(parent: ViewGroup): EmptyScreenHolder =
        EmptyScreenHolder(View.inflate(parent.context, R.layout.view_empty_screen, null))

    override fun bind(holder: EmptyScreenHolder) {
        super.bind(holder)
        val data = data ?: return
        holder.setMessage(data.message)
        holder.setButtonText(data.action)
        holder.setButtonListener(View.OnClickListener {
            runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.url))) }
        })
    }
}
