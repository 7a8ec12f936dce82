/*
 * Declares SecureStoreEntity, a generic class with no members or behavior.
 */
package normeto.plus.storage

class SecureStoreEntity<T>
