package normeto.plus.interactors

/** A place in the top for sale: the SDK's price, as the backend sends it. */
typealias TopPrice = com.prinevo.neutrinosdk.server.workers.top.data.TopPrice
