/*
 * Lists the screens a navigation event can point to.
 */
package normeto.plus.activities

enum class Screen {
    ORDERS,
    POSTS,
}
