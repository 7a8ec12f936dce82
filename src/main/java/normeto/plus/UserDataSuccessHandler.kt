/*
 * After a user's data loads, checks whether that user is the owner held in MemoryCache and, if so,
 * starts a background stats refresh; the loaded result itself is not read.
 */
package normeto.plus

import android.text.TextUtils

import com.prinevo.neutrinosdk.clients.result.GetUserDataResult
import com.prinevo.neutrinosdk.server.workers.common.updateUserStats.UpdateUserStatsResult

import normeto.plus.storage.MemoryCache

import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

internal class UserDataSuccessHandler : Action1<GetUserDataResult> {
    private val shortLink: String

    constructor(shortLink: String) {
        this.shortLink = shortLink
    }

    override fun call(getUserDataResult: GetUserDataResult) {
        val ownerData = MemoryCache.getOwnerData()
        // A missing cached owner gives null here, and null skips the refresh without comparing the
        // links.
        val ownerShortLink = ownerData?.shortLink

        // Refresh the stats only when the loaded user is the owner
        if (ownerShortLink != null && TextUtils.equals(ownerShortLink, shortLink)) {
            // The refresh runs on the io scheduler, its result is dropped and any error is printed
            // under the "update user stats" label.
            Observable.defer<UpdateUserStatsResult>(UserDataUpdateStatsCall<Any>())
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(UserDataStatsResultIgnorer, UserDataStatsErrorHandler)
        }
    }
}
