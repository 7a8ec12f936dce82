package normeto.plus.backendWrapper

import com.prinevo.neutrinosdk.clients.ClientLifeCycleManager

/**
 * Saved state lives only in memory, so it is lost with the process. Reads and writes are
 * synchronized.
 */
internal object ClientLifeCycleManagerImpl : ClientLifeCycleManager {

    private var source: String? = null

    @Synchronized
    override fun saveToStorage(source: String?) {
        this.source = source
    }

    @Synchronized
    override fun loadFromStorage(): String? = source

}
