package normeto.plus.activities.purchases.mvp.models

// Logging is a no-op, like String.log() and PurchasesLoader.log().
fun log(message: String) {
}
