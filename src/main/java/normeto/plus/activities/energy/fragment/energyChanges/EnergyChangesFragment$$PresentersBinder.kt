package normeto.plus.activities.energy.fragment.energyChanges

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `EnergyChangesFragment$$PresentersBinder` : PresenterBinder<EnergyChangesFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<EnergyChangesFragment>> = mutableListOf(presenterBinder())

    inner class presenterBinder : PresenterField<EnergyChangesFragment>("presenter", PresenterType.LOCAL, null, MvpEnergyChangesPresenter::class.java) {
        override fun bind(target: EnergyChangesFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MvpEnergyChangesPresenter
        }

        override fun providePresenter(target: EnergyChangesFragment): MvpPresenter<*> = MvpEnergyChangesPresenter()
    }
}
