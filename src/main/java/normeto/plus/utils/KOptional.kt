/*
 * Wraps a possibly-null value of a non-null type so callers branch on presence through chained
 * calls rather than null checks. Every null from the companion factories maps to one shared empty
 * instance. The inline operators either run their lambda on the held value or fall back to empty,
 * null, false, a default or an exception. Equality and hashing follow the held value.
 */
package normeto.plus.utils

import java.io.Serializable

class KOptional<out T : Any> private constructor(val value: T?) : Serializable {
    companion object {
        @JvmStatic
        fun <T : Any> of(obj: T): KOptional<T> = KOptional(obj)

        @JvmStatic
        fun <T : Any> ofNullable(obj: T?): KOptional<T> =
            if (obj == null)
                empty()
            else of(obj)

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T : Any> empty(): KOptional<T> = EMPTY as KOptional<T>

        /**
         * One empty instance serves every T. The unchecked cast in empty() holds because this
         * instance carries no value of any type.
         */
        private val EMPTY = KOptional<Any>(null)
    }

    fun exists(): Boolean = value != null

    inline fun <R> ifPresent(block: (value: T) -> R): R? =
        value?.let(block)

    inline fun <R> ifNotPresent(block: () -> R): R? =
        if (value == null) block() else null

    inline fun <R> useIfPresent(block: (value: T) -> R): R? =
        value?.let(block)

    /**
     * A mapper that returns null yields empty. For example, mapping with String::toIntOrNull over
     * a wrapped "x" gives empty, not a wrapped null.
     */
    inline fun <R : Any> map(mapper: (value: T) -> R?): KOptional<R> =
        if (value == null) empty() else ofNullable(mapper(value))

    inline fun <R : Any> flatMap(mapper: (value: T) -> KOptional<R>?): KOptional<R> =
        if (value != null) mapper.invoke(value) ?: empty() else empty()

    /**
     * Returns a new instance holding the provider's value only when this one is empty. A present
     * value is kept and the provider is not called.
     */
    inline fun fillIfRequired(provider: () -> @UnsafeVariance T): KOptional<T> =
        if (value == null) of(provider()) else this

    fun orElse(other: @UnsafeVariance T): T =
        value ?: other

    inline fun orElseGet(other: () -> @UnsafeVariance T): T =
        value ?: other()

    inline fun flag(block: (value: T) -> Boolean): Boolean =
        value?.let(block) ?: false

    inline fun useFlag(block: (value: T) -> Boolean): Boolean =
        value?.let(block) ?: false

    inline fun <X : Throwable> orElseThrow(exceptionSupplier: () -> X): T =
        value ?: throw exceptionSupplier()

    /**
     * When empty, the !! throws NullPointerException.
     */
    fun orElseThrow(): T = value!!

    override fun hashCode(): Int = if (value != null) value.hashCode() else 0
    override fun equals(other: Any?): Boolean =
        if (other == null)
            false
        else if (this === other)
            true
        else (
                other is KOptional<*>) && value == other.value

    override fun toString(): String =
        if (value != null)
            String.format("KOptional[%s]", value)
        else
            "KOptional.empty"
}
