/*
 * Wraps any nullable receiver; null becomes the shared empty instance.
 */
@file:JvmName("KOptionalKt")

package normeto.plus.utils

fun <T : Any> T?.asOptional(): KOptional<T> = KOptional.ofNullable(this)
