package utils

/**
 * A holder of one value, for a lambda to set what its caller reads later.
 */
class Value<T>(var value: T? = null)
