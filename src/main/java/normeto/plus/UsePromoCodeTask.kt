/*
 * Keeps a promo code and submits it through Client.usePromoCode on each invoke, so invoking twice
 * submits it twice.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.promo.data.PromoCode
import com.prinevo.neutrinosdk.server.workers.common.promo.use.UsePromoCodeResult

import normeto.plus.backendWrapper.Client

internal class UsePromoCodeTask constructor(private val code: PromoCode) :
        () -> UsePromoCodeResult {
    override fun invoke(): UsePromoCodeResult {
        return Client.usePromoCode(code)
    }
}
