/*
 * Turns errors, API results, JSON payloads and ready messages into RichUserMessage items and
 * publishes them per MessageScope. Publishing and subscribing both ask the actor for the
 * BroadcastChannel of a scope, so a sender and the receivers of that scope share one channel.
 * Fallback toast text comes from LocalizedStrings in the Koin "user_scope" storage when that
 * resolves, otherwise from app resources. Receivers always listen to MessageScope.ALL plus the
 * scopes they ask for, and get each batch id at most once.
 */
package normeto.plus.messages

import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.produce

import normeto.plus.R
import normeto.plus.backendWrapper.ApiResult
import normeto.plus.backendWrapper.FailureApiResultException
import normeto.plus.backendWrapper.SDKErrors
import normeto.plus.model.LocalizedStrings
import normeto.plus.model.RichUserMessage
import normeto.plus.repositories.ResourcesRepository
import normeto.plus.storage.AppStorage
import normeto.plus.utils.awaitCompletableDeferred

import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.ext.getFullName

/**
 * resourcesManager is used only for fallback toast texts when strings() yields null.
 */
class UserMessagesBus(
    private val resourcesManager: ResourcesRepository
) : CoroutineScope, KoinComponent {

    companion object {
        const val TAG = "UserMessagesBusImpl"
    }

    /**
     * The empty CoroutineExceptionHandler swallows uncaught failures of coroutines started in this
     * scope, such as the actor below.
     */
    override val coroutineContext: CoroutineContext =
        Dispatchers.Default + CoroutineExceptionHandler { _, _ -> }

    // Для каждого MessageScope держим свой BroadcastChannel
    private val publishersActor: SendChannel<GetPublisherRequest> = actor {
        // Only the actor coroutine touches this map, one request at a time, so it needs no
        // locking.
        val publishers = HashMap<MessageScope, BroadcastChannel<Batch>>()
        for (request in channel) {
            // A scope's channel is created on its first request and reused after that. A
            // BroadcastChannel drops elements sent while it has no open subscription.
            val publisher = publishers.getOrPut(request.scope) { BroadcastChannel(Channel.BUFFERED) }
            request.deferred.complete(publisher)
        }
    }


    /**
     * Returns null when the "user_scope" scope is absent or AppStorage cannot be resolved. The
     * lookup exception is logged and not rethrown.
     */
    private suspend fun strings(): LocalizedStrings? {
        val scope = getKoin().getScopeOrNull("user_scope") ?: return null
        val storage = try {
            scope.get<AppStorage>()
        } catch (e: Exception) {
            getKoin().logger.error("Can't get instance for ${AppStorage::class.getFullName()}")
            null
        }
        return storage?.get(LocalizedStrings::class.java)
    }


    // ------------------
    // Плохие ошибки
    // ------------------

    suspend fun send(scope: MessageScope, error: Throwable) {
        // Not-authenticated API errors, interruption and cancellation show nothing. An IOException
        // becomes a connection-error toast, and any other error becomes a generic toast. In the
        // first branch, smart casting selects the FailureApiResultException overload, so the call
        // does not recurse into this method.
        when (error) {
            is FailureApiResultException -> when (SDKErrors.parse(error.result.resultCode)) {
                // Ошибки авторизации не показываем
                SDKErrors.API_ERRORS_NOT_AUTHENTICATED,
                SDKErrors.INSTAGRAM_ERRORS_NOT_AUTHENTICATED -> Unit
                else -> send(scope, error)
            }
            is IOException -> {
                val strings = strings()
                if (strings != null) {
                    send(scope, RichUserMessage.toast(strings.msg_connection_error))
                } else {
                    send(scope, RichUserMessage.toast(resourcesManager.string(R.string.msg_connection_error)))
                }
            }
            is InterruptedException,
            is CancellationException -> {
                // Прерывание и отмену не показываем
                return
            }
            else -> {
                val strings = strings()
                if (strings != null) {
                    send(scope, RichUserMessage.toast(strings.msg_smth_went_wrong))
                } else {
                    send(scope, RichUserMessage.toast(resourcesManager.string(R.string.msg_something_went_wrong)))
                }
            }
        }
    }

    /**
     * Unlike send, this shows nothing for other Throwable types. A failed API result produces a
     * message only when its data parses into a RichUserMessage.
     */
    suspend fun handleRichMessage(scope: MessageScope, error: Throwable) {
        when (error) {
            is FailureApiResultException -> when (SDKErrors.parse(error.result.resultCode)) {
                SDKErrors.API_ERRORS_NOT_AUTHENTICATED,
                SDKErrors.INSTAGRAM_ERRORS_NOT_AUTHENTICATED -> Unit
                else -> handleRichMessage(scope, error)
            }
        }
    }

    /**
     * Unwraps the exception so its ApiResult goes through the result overload.
     */
    suspend fun send(scope: MessageScope, error: FailureApiResultException) = send(scope, error.result)

    private suspend fun handleRichMessage(scope: MessageScope, error: FailureApiResultException) = handleRichMessage(scope, error.result)


    // ------------------
    // Ошибка, или данные типа "не хорошие ошибки"
    // если внутри не ошибка, а набор данных для вывода сообщения
    // ------------------
    suspend fun send(scope: MessageScope, result: ApiResult) {
        // A result with data is treated as a message payload. Without data it falls back to the
        // generic toast.
        if (result.hasData) {
            send(scope, result.dataJson)
        } else {
            val strings = strings()
            if (strings != null) {
                send(scope, RichUserMessage.toast(strings.msg_smth_went_wrong))
            } else {
                send(scope, RichUserMessage.toast(resourcesManager.string(R.string.msg_something_went_wrong)))
            }
        }
    }

    private suspend fun handleRichMessage(scope: MessageScope, result: ApiResult) {
        if (result.hasData) {
            handleRichMessage(scope, result.dataJson)
        }
    }


    // ------------------
    // Переданные данные
    // ------------------
    suspend fun send(scope: MessageScope, json: JSONObject) {
        // When ofRaw returns null, the generic toast is sent instead, so the call always publishes
        // something.
        val msg = RichUserMessage.ofRaw(json)
        if (msg != null) {
            send(scope, msg)
        } else {
            val strings = strings()
            val msg = if (strings != null) {
                RichUserMessage.toast(strings.msg_smth_went_wrong)
            } else {
                RichUserMessage.toast(resourcesManager.string(R.string.msg_something_went_wrong))
            }
            send(scope, msg)
        }
    }

    /**
     * Silent counterpart of the JSON send: unparseable data yields no message.
     */
    private suspend fun handleRichMessage(scope: MessageScope, json: JSONObject) {
        val msg = RichUserMessage.ofRaw(json)
        if (msg != null) {
            send(scope, msg)
        }
    }


    // ------------------
    // Переданное сообщение
    // ------------------
    suspend fun send(scope: MessageScope, message: RichUserMessage) {
        // Suspends until the actor completes the deferred with the scope's channel, then publishes
        // the wrapped message on it.
        awaitCompletableDeferred<BroadcastChannel<Batch>> {
            publishersActor.send(GetPublisherRequest(scope, it))
        }.send(Batch(message))
    }


    // Receive

    fun receive(coroutineScope: CoroutineScope, vararg scopes: MessageScope): ReceiveChannel<RichUserMessage> =
        coroutineScope.produce<RichUserMessage> {
            // Remembers every id already forwarded, so a batch is delivered at most once per
            // receive call.
            val keys = HashSet<Long>()
            for (batch in receiveBatch(*scopes)) {
                if (!keys.contains(batch.id)) {
                    keys.add(batch.id)
                    send(batch.event)
                }
            }
        }

    /**
     * toSet removes repeated scopes, so passing ALL explicitly does not subscribe to it twice.
     * Each subscription is drained by its own child coroutine, so batches from different scopes
     * may interleave in any order.
     */
    private fun CoroutineScope.receiveBatch(vararg scopes: MessageScope): ReceiveChannel<Batch> = produce {
        val channels = (listOf(MessageScope.ALL) + scopes).toSet()
            .map { scope -> receiver(scope) }

        for (channel in channels) {
            launch {
                channel.consumeEach { batch ->
                    send(batch)
                }
            }
        }
    }

    /**
     * The subscription sees only batches sent after it is opened.
     */
    private suspend fun receiver(scope: MessageScope): ReceiveChannel<Batch> =
        awaitCompletableDeferred<BroadcastChannel<Batch>> {
            publishersActor.send(GetPublisherRequest(scope, it))
        }.openSubscription()


    /**
     * The id is not part of the data class constructor, so equals ignores it, while two batches
     * carrying equal messages still get distinct ids.
     */
    private data class Batch(val event: RichUserMessage) {
        companion object {
            /**
             * The counter is shared by all batches and incremented atomically. The first id is
             * Long.MIN_VALUE + 1.
             */
            private var increment = AtomicLong(Long.MIN_VALUE)
        }
        val id: Long = increment.incrementAndGet()
    }

    /**
     * The actor completes deferred with the channel for scope.
     */
    private data class GetPublisherRequest(val scope: MessageScope, val deferred: CompletableDeferred<BroadcastChannel<Batch>>)
}
