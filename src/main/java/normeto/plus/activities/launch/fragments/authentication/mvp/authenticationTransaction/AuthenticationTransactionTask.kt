/*
 * Runs the startup chain that ends in authentication and reports one
 * AuthenticationTransactionResult to a callback. start launches the daily-tip and news loads, then
 * loads client app properties and authenticates only if that load returns OK. Both of these steps
 * deliver on the main thread and share one error handler. All tracked subscriptions live in a
 * single composite that stop cancels, so a later start begins from scratch.
 */
package normeto.plus.activities.launch.fragments.authentication.mvp.authenticationTransaction

import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.clients.result.AuthenticationResult
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesResult

import normeto.plus.RxClient

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

import utils.cookie.WebkitCookieManagerProxy
import utils.logger.TUDLogger

class AuthenticationTransactionTask {

    companion object {
        private const val TAG = "AuthenticationTransactionTask"
    }

    private var subscriptions: CompositeSubscription? = null

    fun start(callback: (AuthenticationTransactionResult) -> Unit) {
        // Cancels any run still in progress, so an earlier run's handlers can no longer report to
        // its callback.
        stop()
        subscriptions = CompositeSubscription()

        // The tip result is ignored here, and failures are only logged and never reach the
        // callback.
        subscriptions?.add(RxClient.loadDailyTip()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ }, { log(it) }))
        // This load is not tracked by the composite, so stop does not cancel it.
        RxClient.global.loadNews()

        subscriptions?.add(RxClient.loadClientAppProperties(
                AppPropertiesLoadStrategy.CAN_LOAD_PARSE_CONSTANTS,
                "core",
                "ads"
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadClientAppPropertiesHandler(callback), errorHandler(callback)))
    }

    fun stop() {
        // An unsubscribed composite cannot be reused, so it is set to null here and start creates
        // a fresh one.
        subscriptions?.unsubscribe()
        subscriptions?.clear()
        subscriptions = null
    }

    private fun loadClientAppPropertiesHandler(callback: (AuthenticationTransactionResult) -> Unit): (GetClientAppPropertiesResult) -> Unit {
        return {
            log("load client app properties result: $it")

            when (it) {
                GetClientAppPropertiesResult.OK -> {
                    // The authentication step is added to the same composite so that stop also
                    // cancels it.
                    subscriptions?.add(RxClient.authenticate()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(authenticationHandler(callback), errorHandler(callback)))

                }

                else -> callback(AuthenticationTransactionResult.LOAD_CONSTANTS_ERROR.setUpdateConstantsResult(it))
            }
        }
    }

    private fun authenticationHandler(callback: (AuthenticationTransactionResult) -> Unit): (AuthenticationResult) -> Unit {
        return {
            log("authentication result: $it")

            when (it) {
                AuthenticationResult.OK -> {
                    // Cookies are synced before OK is reported to the callback.
                    WebkitCookieManagerProxy.getInstance().sync()
                    callback(AuthenticationTransactionResult.OK.setAuthenticationResult(it))
                }

                else -> callback(AuthenticationTransactionResult.AUTHENTICATION_ERROR.setAuthenticationResult(it))
            }
        }
    }

    private fun errorHandler(callback: (AuthenticationTransactionResult) -> Unit): (Throwable) -> Unit {
        return {
            // A failure in the properties or authentication step ends the chain as SMT_WENT_WRONG,
            // which carries the throwable.
            it.printStackTrace()
            log(it)
            callback(AuthenticationTransactionResult.SMT_WENT_WRONG.setThrowable(it))
        }
    }

    private fun log(message: String) {
        TUDLogger.i("authentication", message, "auth", "auth")
    }

    private fun log(throwable: Throwable) {
        TUDLogger.e(throwable, "authentication", "auth", "auth")
    }

}
