/*
 * Sends a promo code to the server through RxClient and maps the single result to one view call:
 * onSuccess with the granted benefits for OK, or onFailure with a matching Error otherwise. A flag
 * allows only one request in flight at a time. The view is told that the request has started
 * before the request goes out. The subscription is handed to attachSubscription.
 */
package normeto.plus.activities.crystals.fragments.moreCrystals.promoCodes

import com.arellomobile.mvp.InjectViewState
import com.prinevo.neutrinosdk.server.workers.common.promo.data.PromoCode
import com.prinevo.neutrinosdk.server.workers.common.promo.use.UsePromoCodeResult

import normeto.plus.RxClient
import normeto.plus.activities.crystals.fragments.moreCrystals.promoCodes.CheckPromocodeView.Error
import normeto.plus.mvp.RxMvpPresenter

import rx.SingleSubscriber

@InjectViewState
class CheckPromoCodePresenter : RxMvpPresenter<CheckPromocodeView>() {

    /**
     * Set from the start of a request until onSuccess or onError runs. While it is set, further
     * calls return at once, so a double tap sends only one request.
     */
    private var isUsing = false

    fun usePromocode(promoCode: PromoCode) {
        // This compares by identity, so only the FAKE_PROMO_CODE instance itself is skipped. A new
        // PromoCode("fake_promo_code") still goes to the server.
        if (promoCode === FAKE_PROMO_CODE) { }
        else {
            if (isUsing) return
            isUsing = true
            viewState.onStartUsingPromocode()
            attachSubscription(RxClient.usePromoCodeAsync(promoCode).subscribe(object : SingleSubscriber<UsePromoCodeResult>() {
                override fun onSuccess(result: UsePromoCodeResult) {
                    isUsing = false
                    when (result) {
                        UsePromoCodeResult.OK -> viewState.onSuccess(result.afterUsePromoPack.gotBenefits)
                        UsePromoCodeResult.NO_SUCH_PROMO_CODE -> viewState.onFailure(Error.NO_SUCH_PROMO_CODE)
                        UsePromoCodeResult.IS_NOT_ACTIVE -> viewState.onFailure(Error.IS_NOT_ACTIVE)
                        UsePromoCodeResult.ALREADY_USED -> viewState.onFailure(Error.ALREADY_USED)
                        UsePromoCodeResult.NO_FREE_SLOTS -> viewState.onFailure(Error.NO_FREE_SLOTS)
                        UsePromoCodeResult.IO_EXCEPTION -> viewState.onFailure(Error.IO_EXCEPTION)
                        UsePromoCodeResult.BACKEND_EXCEPTION -> viewState.onFailure(Error.BACKEND_EXCEPTION)
                        else -> viewState.onFailure(Error.SMT_WENT_WRONG)
                    }
                }

                // Any thrown error is reported as SMT_WENT_WRONG, the same fallback used for
                // result codes that are not mapped.
                override fun onError(thr: Throwable) {
                    isUsing = false
                    thr.printStackTrace()
                    viewState.onFailure(Error.SMT_WENT_WRONG)
                }
            }))
        }
    }

    companion object {
        val FAKE_PROMO_CODE = PromoCode("fake_promo_code")
    }
}
