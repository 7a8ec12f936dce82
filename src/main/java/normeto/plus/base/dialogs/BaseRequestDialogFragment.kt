package normeto.plus.base.dialogs

import android.view.View
import android.view.ViewGroup
import normeto.plus.R

/**
 * A dialog whose body shows either its content or a loading state while a request runs.
 * Subclasses give the content in [createContentView]; it is shown until [showLoadingLayout].
 */
abstract class BaseRequestDialogFragment : BaseDialogFragment() {

    private var holders: List<AbsViewHolder> = emptyList()
    private var messageClickListener: View.OnClickListener? = null

    protected abstract fun createContentView(): View

    override fun createChildView(): View {
        val view = inflate(R.layout.dialog_request_layouts)
        val content = ContentViewHolder(view.findViewById<ViewGroup>(R.id.contentLayout))
        content.setContentView(createContentView())
        val message = MessageViewHolder(view.findViewById<ViewGroup>(R.id.messageLayout))
        message.setButtonClickListener(messageClickListener)
        holders = listOf(content, LoadingViewHolder(view.findViewById<ViewGroup>(R.id.loadingLayout)), message)
        return view
    }

    fun showContentLayout() = show(ContentViewHolder::class.java)

    fun showLoadingLayout() = show(LoadingViewHolder::class.java)

    /**
     * The listener of the message's button; kept for a body created later.
     */
    fun setMessageButtonClickListener(listener: View.OnClickListener?) {
        messageClickListener = listener
        holders.filterIsInstance<MessageViewHolder>().forEach { it.setButtonClickListener(listener) }
    }

    private fun show(type: Class<out AbsViewHolder>) {
        holders.forEach { it.view.visibility = if (type.isInstance(it)) View.VISIBLE else View.GONE }
    }
}
