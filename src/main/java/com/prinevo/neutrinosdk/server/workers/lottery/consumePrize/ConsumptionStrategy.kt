package com.prinevo.neutrinosdk.server.workers.lottery.consumePrize

/**
 * What a lottery prize is taken as.
 */
enum class ConsumptionStrategy {
    CRYSTALS, ENERGY
}
