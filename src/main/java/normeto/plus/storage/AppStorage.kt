/*
 * Keeps one latest-value store per Java class, each a ConflatedBroadcastChannel keyed by the class
 * name. Every read, subscription and write first asks a single actor for that class's channel. The
 * actor creates the channel on the first request, seeded from the element of initial whose runtime
 * class equals the requested class, and reuses it for later requests. get returns the current
 * value, receive opens a subscription that sees the current value and then each update, and update
 * sends a value that replaces the old one.
 */
package normeto.plus.storage

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.launch
import normeto.plus.utils.KOptional

class AppStorage(private val initial: List<Any>) : CoroutineScope {

    /**
     * The handler ignores any uncaught exception from coroutines launched in this scope, such as
     * those started by updateAsync.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }

    // Serializes channel lookups so every stored type gets exactly one shared channel.
    private val channelsActor = actor<ChannelsActorAction> {
        // Only this actor's loop reads or writes the map, so no locking is needed.
        val channels = HashMap<String, ConflatedBroadcastChannel<Any?>>()
        for (e in this) {
            when (e) {
                is ChannelsActorAction.GetChannel<*> -> {
                    val channel = channels[e.name] ?: e.callback.new().also {
                        channels[e.name] = it as ConflatedBroadcastChannel<Any?>
                    }
                    // Completing the callback resolves the deferred that getChannel is suspended
                    // on.
                    e.callback.complete(channel)
                }
            }
        }
    }

    suspend inline fun <reified T : Any> get(): T? = get(T::class.java)

    /**
     * Returns null when no initial element matched and no update has happened, because the channel
     * was then created holding null.
     */
    suspend fun <T : Any> get(targetClass: Class<T>): T? = getChannel(targetClass).valueOrNull

    /**
     * Each element, including a null seed, is wrapped in KOptional, so consumers always receive a
     * non-null item.
     */
    inline fun <reified T : Any> receiveOptional(coroutineScope: CoroutineScope): ReceiveChannel<KOptional<T>> =
        coroutineScope.produce {
            receive<T>().consume {
                for (e in this) {
                    send(KOptional.ofNullable(e))
                }
            }
        }

    suspend inline fun <reified T : Any> receive(): ReceiveChannel<T> = receive(T::class.java)

    suspend fun <T : Any> receive(targetClass: Class<T>): ReceiveChannel<T> =
        getChannel(targetClass).openSubscription()

    inline fun <reified T : Any> updateAsync(data: T) = launch { update(data) }

    suspend inline fun <reified T : Any> update(data: T) = update(T::class.java, data)

    suspend fun <T : Any> update(targetClass: Class<T>, data: T) {
        getChannel(targetClass).send(data)
    }

    private suspend fun <T> getChannel(targetClass: Class<T>): ConflatedBroadcastChannel<T> {
        val deferred = CompletableDeferred<Any?>()
        channelsActor.send(
            ChannelsActorAction.GetChannel(
                targetClass.name,
                object : ChannelsActorAction.Callback<T> {
                    // Seeds a new channel with the initial value of exactly this class.
                    override fun new(): ConflatedBroadcastChannel<T> =
                        ConflatedBroadcastChannel(initial.firstOrNull {
                            // The class must match exactly, so an instance of a subclass in
                            // initial does not seed its superclass's channel, and that channel
                            // starts at null.
                            it.javaClass == targetClass
                        } as T)

                    override fun complete(channel: ConflatedBroadcastChannel<*>) {
                        deferred.complete(channel)
                    }
                }
            )
        )
        // The cast is unchecked; it holds because each name maps to a channel created by a
        // callback for the class with that name.
        return deferred.await() as ConflatedBroadcastChannel<T>
    }

    private sealed class ChannelsActorAction {
        data class GetChannel<T : Any?>(
            val name: String,
            val callback: Callback<T>
        ) : ChannelsActorAction()

        interface Callback<T> {
            fun new(): ConflatedBroadcastChannel<T>
            fun complete(channel: ConflatedBroadcastChannel<*>)
        }
    }

    companion object {
        private const val TAG = "AppStorage"
    }
}
