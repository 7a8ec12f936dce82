package normeto.plus.activities.purchases.mvp.models

// Logging is a no-op.
fun String.log(){
}
