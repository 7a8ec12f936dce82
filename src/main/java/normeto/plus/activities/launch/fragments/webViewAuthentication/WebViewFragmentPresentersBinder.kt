/*
 * Connects WebViewFragment to Moxy by reporting its single LOCAL presenter field. It lets the
 * fragment's providePresenter create the presenter and writes the result into webViewPresenter.
 */
package normeto.plus.activities.launch.fragments.webViewAuthentication

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `WebViewFragment$$PresentersBinder` : PresenterBinder<WebViewFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<WebViewFragment>> {
        return ArrayList<PresenterField<WebViewFragment>>(1).apply {
            add(webViewPresenterBinder())
        }
    }

    /**
     * Describes the field named webViewPresenter, with LOCAL type and a null tag.
     */
    inner class webViewPresenterBinder : PresenterField<WebViewFragment>("webViewPresenter", PresenterType.LOCAL, null, WebViewAuthenticationPresenter::class.java) {

        override fun bind(target: WebViewFragment, presenter: MvpPresenter<*>) {
            // The cast holds because the presenter comes from providePresenter below.
            target.webViewPresenter = presenter as WebViewAuthenticationPresenter
        }

        override fun providePresenter(target: WebViewFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
