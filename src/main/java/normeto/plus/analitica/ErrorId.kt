/*
 * Error identifiers, each carrying a readable tag string.
 */
package normeto.plus.analitica

enum class ErrorId(val tag: String) {
    REQUEST("request"),
    SWITCH_FAIL("switch fail")
}
