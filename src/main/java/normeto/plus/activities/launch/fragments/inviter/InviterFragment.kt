/*
 * Runs a three-screen inviter setup inside a ViewAnimator: an answer screen asking whether the
 * user has an inviter, a main screen where a referral id is entered, and a result screen. Each
 * hosted view reports user actions through its own callback. The main screen passes the id to the
 * presenter. The presenter's calls to setStep, setError and onInviterSpecified toggle progress,
 * show errors or switch to the result screen. Every final outcome goes to the host activity
 * through Callback.
 */
package normeto.plus.activities.launch.fragments.inviter

import android.os.Bundle
import android.view.View

import com.arellomobile.mvp.presenter.InjectPresenter

import kotlinx.android.synthetic.main.frag_setup_referral.*

import normeto.plus.R
import normeto.plus.base.fragments.MvpBaseFragment
import normeto.plus.utils.ToastHelper

import utils.UIThread

class InviterFragment : MvpBaseFragment(), MvpInviterView {

    @InjectPresenter
    lateinit var presenter: MvpInviterPresenter

    /**
     * Kept as one instance so onDestroyView can cancel the exact runnable posted in onViewCreated.
     */
    private val presentAnswerRunnable = Runnable { presentAnswerLayout() }

    /** Implemented by the hosting activity. */
    interface Callback {
        /**
         * Called when the presenter reports ALREADY_HAS_INVITER or YOU_ARE_AND_OLD_USER.
         */
        fun onCanNotSpecify()
        fun onInviterSkipped()
        fun onInviterSpecified()
    }

    /**
     * Lazy, so answerLayout is only looked up once the view exists; the first access is in
     * onViewCreated. Answering yes moves to the main screen, and answering no ends the flow as
     * skipped.
     */
    private val answerHostedView by lazy {
        InviterAnswerHostedView(
                answerLayout,
                object : InviterAnswerHostedView.Callback {
                    override fun onHasInviter() {
                        presentMainLayout()
                    }

                    override fun onHasNotInviter() {
                        getCallback().onInviterSkipped()
                    }
                })
    }

    private val resultHostedView by lazy {
        InviterResultHostedView(
                resultLayout,
                object : InviterResultHostedView.Callback {
                    override fun onNext() {
                        getCallback().onInviterSpecified()
                    }
                })
    }

    private val mainHostedView by lazy {
        InviterMainHostedView(
                mainLayout,
                object : InviterMainHostedView.Callback {
                    override fun specifyInviter(referralId: Long) {
                        presenter.specifyInviter(referralId)
                    }

                    override fun onInviterSkipped() {
                        getCallback().onInviterSkipped()
                    }
                })
    }

    /**
     * Unchecked cast: a host activity that does not implement Callback throws ClassCastException
     * on the first callback.
     */
    private fun getCallback(): Callback {
        return activity as Callback
    }

    override fun createView(): View {
        return inflate(R.layout.frag_setup_referral)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addHostedView(answerHostedView)
        addHostedView(resultHostedView)
        addHostedView(mainHostedView)
        // The answer screen is shown after a 200 ms delay instead of right away.
        UIThread.postDelayed(200, presentAnswerRunnable)
    }

    override fun onDestroyView() {
        // Cancelled before the view is torn down, so the delayed switch cannot touch a destroyed
        // view_animator.
        UIThread.cancel(presentAnswerRunnable)
        super.onDestroyView()
    }

    /**
     * Each present method compares against the currently displayed child, so calling it again for
     * the screen already shown does nothing and does not call onShow twice.
     */
    private fun presentAnswerLayout() {
        val childLayout = view_animator.getChildAt(view_animator.displayedChild)
        if (childLayout != answerLayout) {
            view_animator.displayedChild = view_animator.indexOfChild(answerLayout)
            answerHostedView.onShow()
        }
    }

    private fun presentMainLayout() {
        val childLayout = view_animator.getChildAt(view_animator.displayedChild)
        if (childLayout != mainLayout) {
            view_animator.displayedChild = view_animator.indexOfChild(mainLayout)
            mainHostedView.onShow()
        }
    }

    private fun presentResultLayout() {
        val childLayout = view_animator.getChildAt(view_animator.displayedChild)
        if (childLayout != resultLayout) {
            view_animator.displayedChild = view_animator.indexOfChild(resultLayout)
            resultHostedView.onShow()
        }
    }

    override fun onInviterSpecified(result: MvpInviterView.Result) {
        // Fills the result values before switching, so the screen already has them when it
        // appears.
        resultHostedView.update(result.crystals, result.energy)
        presentResultLayout()
    }

    /**
     * START and STOP only affect the progress indicator on the main screen.
     */
    override fun setStep(step: MvpInviterView.Step) {
        when (step) {
            MvpInviterView.Step.START -> mainHostedView.startProgress()
            MvpInviterView.Step.STOP -> mainHostedView.stopProgress()
        }
    }

    /**
     * NO_SUCH_USER is shown inline on the main screen so the id can be corrected. CAN_NOT_SPECIFY
     * and SMT_WENT_WRONG show a snackbar and keep the user on the screen. The last two show a long
     * toast and leave the flow through onCanNotSpecify.
     */
    override fun setError(error: MvpInviterView.Error) {
        when (error) {
            MvpInviterView.Error.CAN_NOT_SPECIFY -> {
                showSnackbar(R.string.msg_specify_inviter_can_not_specify)
            }
            MvpInviterView.Error.NO_SUCH_USER -> {
                mainHostedView.setErrorMessageError(getString(R.string.msg_specify_inviter_no_such_user))
            }
            MvpInviterView.Error.SMT_WENT_WRONG -> {
                showSnackbar(R.string.msg_specify_inviter_smt_went_wrong)
            }
            MvpInviterView.Error.ALREADY_HAS_INVITER -> {
                ToastHelper.showLong(R.string.sc_ref_inviter_msg_already_has_inviter)
                getCallback().onCanNotSpecify()
            }
            MvpInviterView.Error.YOU_ARE_AND_OLD_USER -> {
                ToastHelper.showLong(R.string.sc_ref_inviter_msg_old_user)
                getCallback().onCanNotSpecify()
            }
        }
    }
}
