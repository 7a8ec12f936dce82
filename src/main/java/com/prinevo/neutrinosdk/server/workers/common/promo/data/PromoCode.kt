package com.prinevo.neutrinosdk.server.workers.common.promo.data

/**
 * A promo code as the user typed it.
 */
data class PromoCode(val code: String)
