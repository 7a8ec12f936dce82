package normeto.plus.messages

/**
 * Where a user message belongs: a screen listens to its own scopes and to ALL.
 */
enum class MessageScope {
    ALL,
    SIGN_IN,
    LIKES_ORDER,
    LIKE_TASKS,
    TOP
}
