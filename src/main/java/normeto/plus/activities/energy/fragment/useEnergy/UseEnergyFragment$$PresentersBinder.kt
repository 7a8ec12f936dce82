package normeto.plus.activities.energy.fragment.useEnergy

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `UseEnergyFragment$$PresentersBinder` : PresenterBinder<UseEnergyFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<UseEnergyFragment>> = mutableListOf(presenterBinder())

    /**
     * A LOCAL presenter: it lives as long as the fragment (kept over a configuration change).
     */
    inner class presenterBinder : PresenterField<UseEnergyFragment>("presenter", PresenterType.LOCAL, null, MvpUseEnergyPresenter::class.java) {
        override fun bind(target: UseEnergyFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MvpUseEnergyPresenter
        }

        override fun providePresenter(target: UseEnergyFragment): MvpPresenter<*> = MvpUseEnergyPresenter()
    }
}
