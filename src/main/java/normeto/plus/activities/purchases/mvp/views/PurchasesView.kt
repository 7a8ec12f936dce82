/*
 * Declares the callbacks that the presenter sends to a purchases screen through Moxy, for two
 * flows: loading the list of purchases and buying one item. Loading callbacks use
 * SingleStateStrategy, so a view that attaches later is given only the most recent loading state.
 * Buying callbacks use SkipStrategy, so they reach only views attached at the moment of the call.
 * Buying progress comes through onBuyingStep, alongside separate callbacks for completion, errors,
 * an item already owned and interruption.
 */
package normeto.plus.activities.purchases.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.SingleStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.purchase.data.AfterConfirmPurchasePack
import normeto.plus.activities.purchases.entities.AbsPurchase
import normeto.plus.activities.purchases.entities.PurchasesItemsPack

interface PurchasesView : MvpView {

  @StateStrategyType(SingleStateStrategy::class)
  fun onStartLoadingPurchases()

  enum class LoadError {
    NOT_AVAILABLE, CONNECTION_ERROR, SERVER_ERROR, PLAY_MARKET_ERROR
  }

  @StateStrategyType(SingleStateStrategy::class)
  fun onErrorLoadingPurchases(error: LoadError)

  @StateStrategyType(SingleStateStrategy::class)
  fun onPurchasesLoaded(pack: PurchasesItemsPack)

  @StateStrategyType(SkipStrategy::class)
  fun onErrorBuying(error: BuyError, purchase: AbsPurchase<*>)

  enum class BuyError {
    PLAY_MARKET, SERVER_ERROR, SERVER_CONNECTION_ERROR, SERVER_GOOGLE_ERROR, PLAY_MARKET_CONSUME_ERROR, SMT_WENT_WRONG
  }

  @StateStrategyType(SkipStrategy::class)
  fun onAlreadyBought(purchase: AbsPurchase<*>)

  @StateStrategyType(SkipStrategy::class)
  fun onBuyingInterrupted()

  /**
   * @param willBeContinue whether more buying steps follow this one.
   */
  @StateStrategyType(SkipStrategy::class)
  fun onBuyingStep(step: BuyingStep, willBeContinue: Boolean)

  @StateStrategyType(SkipStrategy::class)
  fun onBuyingComplete(pack: CompleteBuyingPack)

  /**
   * The constants form start/end pairs for three stages: buying on Play Market, consuming on the
   * server and consuming on Play Market.
   */
  enum class BuyingStep {
    START_BUYING_ON_PLAY_MARKET,
    END_BUYING_ON_PLAY_MARKET,

    START_CONSUMING_ON_SERVER,
    END_CONSUMING_ON_SERVER,

    START_CONSUMING_ON_PLAY_MARKET,
    END_CONSUMING_ON_PLAY_MARKET
  }

  /**
   * Groups the result of a finished purchase so the view receives it in one callback instead of
   * four arguments.
   */
  class CompleteBuyingPack(val purchase: AbsPurchase<*>,
                           val isConsumedOnPlayMarket: Boolean,
                           val afterConfirmPurchasePack: AfterConfirmPurchasePack,
                           val consumeErrorMessage: String) {
    /**
     * Yields text like CompleteBuyingPack{purchase=..., isConsumedOnPlayMarket=true,
     * afterConfirmPurchasePack=..., consumeErrorMessage='x'}, with the message in single quotes.
     */
    override fun toString(): String {
      return "CompleteBuyingPack{" +
          "purchase=" + purchase +
          ", isConsumedOnPlayMarket=" + isConsumedOnPlayMarket +
          ", afterConfirmPurchasePack=" + afterConfirmPurchasePack +
          ", consumeErrorMessage='" + consumeErrorMessage + '\''.toString() +
          '}'.toString()
    }
  }

}
