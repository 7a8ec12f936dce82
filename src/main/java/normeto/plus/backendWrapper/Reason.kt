package normeto.plus.backendWrapper

/**
 * Has no constants, so no value of this type can exist.
 */
enum class Reason
