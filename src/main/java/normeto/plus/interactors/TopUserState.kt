package normeto.plus.interactors

/**
 * Where the owner stands with one top user: DEFAULT (can follow), FOLLOWING (the follow runs),
 * FOLLOWED_NOT_CHECKED (followed on the site, not yet confirmed by the backend), CHECKING (the
 * confirmation runs), FOLLOWED, or ME (the owner's own place).
 */
enum class TopUserState { DEFAULT, FOLLOWING, FOLLOWED_NOT_CHECKED, CHECKING, FOLLOWED, ME }
