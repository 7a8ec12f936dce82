/*
 * Wraps the EventBus library so callers can register subscribers, post events and manage sticky
 * events on one of several named buses, printing any exception a bus call throws instead of
 * passing it on. The overloads without a Bus argument go to DEFAULT. The Bus overloads take that
 * constant's EventBus and hand it to private helpers, which log (currently a no-op) and then call
 * the library. LocalBus wraps a separate bus made by createLocalBus. An event only reaches
 * subscribers registered on the same EventBus instance it is posted to.
 */
package normeto.plus.eventBusWrapper

import org.greenrobot.eventbus.EventBus

object EventBusWrapper {

    private const val LOG_TAG = "EventBusWrapper"

    fun createLocalBus(): LocalBus {
        return LocalBus(buildEventBus())
    }

    /**
     * Each call builds a new, independent EventBus that logs events with no subscriber and
     * exceptions thrown inside subscribers.
     */
    private fun buildEventBus(): EventBus {
        return EventBus.builder()
            .logNoSubscriberMessages(true)
            .logSubscriberExceptions(true)
            .build()
    }

    /**
     * DEFAULT resolves to EventBus.getDefault(), the library's process-wide instance, so these
     * calls share a bus with any other code that uses the default bus directly.
     */
    fun register(o: Any) {
        register(o, Bus.DEFAULT)
    }

    fun unregister(o: Any) {
        unregister(o, Bus.DEFAULT)
    }

    fun post(o: Any) {
        post(o, Bus.DEFAULT)
    }

    fun postSticky(o: Any) {
        postSticky(o, Bus.DEFAULT)
    }

    fun removeStickyEvent(o: Any) : Boolean{
        return removeStickyEvent(o, Bus.DEFAULT)
    }

    fun removeAllStickyEvents() {
        removeAllStickyEvents(Bus.DEFAULT)
    }

    fun register(o: Any, type: Bus) {
        register(type.bus, o)
    }

    fun unregister(o: Any, type: Bus) {
        unregister(type.bus, o)
    }

    fun post(o: Any, type: Bus) {
        post(type.bus, o)
    }

    fun postSticky(o: Any, type: Bus) {
        postSticky(type.bus, o)
    }

    fun removeStickyEvent(o: Any, type: Bus):Boolean {
        return removeStickyEvent(type.bus, o)
    }

    /**
     * The declared return type is Any because the success path returns whatever the library
     * removed for that class, while the catch path returns false.
     */
    fun removeStickyEvent(o: Class<Any>, type: Bus):Any {
        return removeStickyEvent(type.bus, o)
    }

    fun removeAllStickyEvents(type: Bus) {
        removeAllStickyEvents(type.bus)
    }

    /**
     * EventBus throws when an object is registered twice or has no subscriber methods; here that
     * is only printed, so the caller cannot tell whether registration happened.
     */
    private fun register(bus: EventBus, any: Any) {
        try {
            log("register $any")
            bus.register(any)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private fun unregister(bus: EventBus, any: Any) {
        try {
            log("unregister $any")
            bus.unregister(any)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private fun post(bus: EventBus, any: Any) {
        try {
            log("post $any")
            bus.post(any)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private fun postSticky(bus: EventBus, any: Any) {
        try {
            log("post sticky $any")
            bus.postSticky(any)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Returns false both when no equal sticky event was stored and when the call threw.
     */
    private fun removeStickyEvent(bus: EventBus, any: Any):Boolean {
        try {
            log("remove sticky $any")
            return bus.removeStickyEvent(any)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return false
        }
    }

    private fun removeStickyEvent(bus: EventBus, any: Class<Any>):Any {
        try {
            log("remove sticky $any")
            return (bus.removeStickyEvent(any))
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return false
        }
    }

    private fun removeAllStickyEvents(bus: EventBus) {
        try {
            log("remove all sticky")
            bus.removeAllStickyEvents()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    // Logging is disabled.
    private fun log(message: String) {
    }

    /**
     * Calls the bus without logging. Each LocalBus from createLocalBus has its own bus, so its
     * events never reach the enum buses or another LocalBus.
     */
    class LocalBus(private val bus: EventBus) {

        fun register(obj: Any) {
            try {
                bus.register(obj)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

        fun unregister(obj: Any) {
            try {
                bus.unregister(obj)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

        fun post(obj: Any) {
            try {
                bus.post(obj)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

    }

    /**
     * Each constant's bus is created on first access through lazy. Every constant except DEFAULT
     * owns a distinct instance, so one object may be registered on several buses at once.
     */
    enum class Bus {
        DEFAULT {
            override val bus: EventBus by lazy { EventBus.getDefault() }
        },
        NAVIGATION {
            override val bus: EventBus by lazy { buildEventBus() }
        },
        GLOBAL_DATA_STORAGE {
            override val bus: EventBus by lazy { buildEventBus() }
        },
        UI {
            override val bus: EventBus by lazy { buildEventBus() }
        },
        GAIN_CRYSTALS {
            override val bus: EventBus by lazy { buildEventBus() }
        },
        GAIN_CRYSTALS_INNER {
            override val bus: EventBus by lazy { buildEventBus() }
        };

        internal abstract val bus: EventBus
    }

}
