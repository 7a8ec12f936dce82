package normeto.plus.activities.energy

import android.app.Application
import com.prinevo.neutrinosdk.server.workers.common.data.AfterExchangeEnergyPack
import com.prinevo.neutrinosdk.server.workers.energy.data.AggregatedEnergyTransaction
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyToCrystalsExchangeItem
import normeto.plus.activities.energy.fragment.energyChanges.ChartTools
import normeto.plus.activities.energy.fragment.energyChanges.MvpEnergyChangesPresenter
import normeto.plus.activities.energy.fragment.energyChanges.MvpEnergyChangesView
import normeto.plus.activities.energy.fragment.useEnergy.MvpUseEnergyPresenter
import normeto.plus.activities.energy.fragment.useEnergy.MvpUseEnergyView
import normeto.plus.activities.energy.fragment.useEnergy.RestoreEnergyResponse
import normeto.plus.repositories.SignedInBackend
import normeto.plus.repositories.SignedInBackend.Companion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.servers.BackendStubServer

/**
 * The energy screen's presenters against the backend replacement: packs, exchange, restore and the
 * history chart's data.
 */
@RunWith(RobolectricTestRunner::class)
class EnergyTest {
    private lateinit var session: SignedInBackend

    /** What the fragment is told. */
    private class UseEnergyView : MvpUseEnergyView {
        var packs: List<EnergyToCrystalsExchangeItem>? = null
        var shownEnergy: Int? = null
        var restorePrice: Int? = null
        val exchanged = ArrayList<AfterExchangeEnergyPack>()
        val restoreResponses = ArrayList<Int>()
        var exchangeRunning = false
        override fun setExchangeEnergyStatus(status: Int) { exchangeRunning = status == 0 }
        override fun setRestoreEnergyStatus(status: Int) {}
        override fun setLoadPacksStatus(status: Int) {}
        override fun setRestoreEnergyResponse(result: Int) { restoreResponses += result }
        override fun setEnergyToCrystalsExchangePack(pack: AfterExchangeEnergyPack) { exchanged += pack }
        override fun setRestoreEnergyError(error: Int) = throw AssertionError("restore error $error")
        override fun setLoadPacksError(error: Int) = throw AssertionError("packs error $error")
        override fun setExchangeEnergyError(error: Int) = throw AssertionError("exchange error $error")
        override fun setItems(items: List<EnergyToCrystalsExchangeItem>) { packs = items }
        override fun setEnergy(energy: Int) { shownEnergy = energy }
        override fun setRestoreEnergyPrice(restoreEnergyPrice: Int) { restorePrice = restoreEnergyPrice }
        override fun setOptimalCrystalsCount(count: Int) {}
        override fun onHasData() {}
    }

    private val presenter by lazy { MvpUseEnergyPresenter() }
    private val view = UseEnergyView()

    @Before
    fun setUp() {
        session = SignedInBackend("alice")
        presenter.attachView(view)
        waitFor { view.packs != null && view.shownEnergy != null }
    }

    @After
    fun tearDown() {
        presenter.onDestroy()
        session.stop()
        // The app started Koin, which is global
        org.koin.core.context.stopKoin()
    }

    private fun exchange(pack: EnergyToCrystalsExchangeItem) {
        view.shownEnergy = null
        presenter.exchangeEnergy(pack)
        waitFor { !view.exchangeRunning && view.shownEnergy != null }
    }

    @Test
    fun exchangeTakesEnergyAndGivesCrystalsThenTooLittleEnergyIsRefused() {
        assertEquals(BackendStubServer.START_ENERGY.toInt(), view.shownEnergy)
        val (small, big) = view.packs!!.sortedBy { it.getEnergyPrice() }

        exchange(small)
        assertEquals(listOf(small.getCrystalsAmount()), view.exchanged.map { it.getGotCrystals() })
        assertEquals(BackendStubServer.START_ENERGY.toInt() - small.getEnergyPrice(), view.shownEnergy)
        assertEquals(BackendStubServer.START_CRYSTALS + small.getCrystalsAmount(), session.crystals)

        // 50 energy left, the big pack costs 100
        exchange(big)
        assertEquals(1, view.exchanged.size)
        assertEquals(BackendStubServer.START_ENERGY.toInt() - small.getEnergyPrice(), view.shownEnergy)
        assertEquals(BackendStubServer.START_CRYSTALS + small.getCrystalsAmount(), session.crystals)
    }

    @Test
    fun restoreIsRefusedWhenFullAndFillsTheEnergyForCrystals() {
        presenter.restoreEnergy()
        waitFor { view.restoreResponses.isNotEmpty() }
        assertEquals(RestoreEnergyResponse.NOT_NEEDED, view.restoreResponses.last())

        exchange(view.packs!!.minByOrNull { it.getEnergyPrice() }!!)
        val crystals = session.crystals
        presenter.restoreEnergy()
        waitFor { view.restoreResponses.size == 2 }
        assertEquals(RestoreEnergyResponse.OK, view.restoreResponses.last())
        assertEquals(BackendStubServer.MAX_ENERGY.toInt(), session.energy)
        // the price the screen was given is the price taken
        assertEquals(BackendStubServer.RESTORE_PRICE, view.restorePrice)
        assertEquals(crystals - view.restorePrice!!, session.crystals)
    }

    @Test
    fun historyShowsTheTransactionsJustMade() {
        val pack = view.packs!!.minByOrNull { it.getEnergyPrice() }!!
        exchange(pack)

        var shown: List<AggregatedEnergyTransaction>? = null
        val changes = MvpEnergyChangesPresenter()
        // Held until the end: Moxy's view state keeps views only weakly
        val view = object : MvpEnergyChangesView {
            override fun setUpdateTransactionsStatus(status: MvpEnergyChangesView.UpdateTransactionsStatus) {}
            override fun setUpdateTransactionsError(error: MvpEnergyChangesView.UpdateTransactionsError) = throw AssertionError("$error")
            override fun setItems(items: List<AggregatedEnergyTransaction>) { shown = items }
        }
        changes.attachView(view)
        changes.update()
        waitFor { shown?.flatMap { it.transactions }?.any { it.reason == "exchange" } == true }
        val exchangeTx = shown!!.flatMap { it.transactions }.single { it.reason == "exchange" }
        assertEquals(-pack.getEnergyPrice().toDouble(), exchangeTx.energy, 0.0)

        // one day of changes: padded to a week, the day's point is the log of the spent energy
        val data = ChartTools(shown!!, session.energy).prepareData()
        assertEquals(ChartTools.DAYS_COUNT, data.values.size)
        assertEquals(-Math.log(pack.getEnergyPrice().toDouble()).toFloat(), data.values.last(), 0.001f)
        assertTrue(data.minValue <= data.values.last() && data.labels.first() == "...")
        changes.detachView(view)
        changes.onDestroy()
    }
}
