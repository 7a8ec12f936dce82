package normeto.plus.interactors

/** Whether the top list is being loaded. */
enum class TopStatus { IDLE, REFRESHING }
