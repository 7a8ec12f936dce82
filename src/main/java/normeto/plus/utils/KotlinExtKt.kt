@file:JvmName("KotlinExtKt")

package normeto.plus.utils

/**
 * Lets an expression body end in Unit, e.g. `fun f() = list.add(x).unit()`.
 */
fun Any.unit() {
    //The purpose of this method is to convert kotlin expression result to Unit
}
