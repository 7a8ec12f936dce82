package com.prinevo.neutrinosdk.server.workers.purchase.liqpay

enum class GetLiqpayProductResult {
    OK {
        override lateinit var product: CrystalsLiqpayProductDTO

        override fun toString(): String = "OK(product=$product)"
    },
    NO_SUCH_PRODUCT {
        // There is no product for this result
        override var product: CrystalsLiqpayProductDTO
            get() = throw UnsupportedOperationException()
            set(value) = throw UnsupportedOperationException()
    };

    /**
     * OK is one shared instance: set product before reading it; each set replaces it for every
     * holder.
     */
    abstract var product: CrystalsLiqpayProductDTO
}
