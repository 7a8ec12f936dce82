/*
 * Returns the cached owner's profile privacy flag, or defValue when any link in that chain is
 * null.
 */
package normeto.plus.storage

object CacheHelper {
    @JvmStatic
    fun hasPrivateProfile(defValue: Boolean): Boolean {
        var result = defValue
        MemoryCache.ownerData?.profileState?.isPrivate?.let {
            result = it
        }
        return result
    }
}
