package normeto.plus.storage.owner_users_subscription

/**
 * Marks the classes that work on the "user_subscriptions.db" database (table "usersSubscriptions");
 * they name its tables and columns inline.
 */
interface DBConst
