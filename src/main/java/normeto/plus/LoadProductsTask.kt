package normeto.plus

import com.prinevo.neutrinosdk.server.workers.purchase.products.GetProductsResult

import normeto.plus.backendWrapper.Client

/**
 * Calls Client.loadProducts() again on every invoke. Nothing is cached here.
 */
internal object LoadProductsTask : () -> GetProductsResult {
    override fun invoke(): GetProductsResult {
        return Client.loadProducts()
    }
}
