package normeto.plus.base.activities

import android.content.Context
import com.arellomobile.mvp.MvpDelegate

/**
 * A part of an activity's screen that is a Moxy view of its own: registered with
 * registerHostedView, its presenters are bound on create and it is attached between start and stop.
 */
abstract class MvpActivityHostedView : BaseActivity.BaseHostedView() {

    private val delegate: MvpDelegate<MvpActivityHostedView> by lazy { MvpDelegate(this) }

    val context: Context get() = activity

    override fun onCreate() {
        super.onCreate()
        delegate.onCreate()
    }

    override fun onStart() {
        super.onStart()
        delegate.onAttach()
    }

    override fun onStop() {
        super.onStop()
        delegate.onDetach()
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onDestroy()
    }
}
