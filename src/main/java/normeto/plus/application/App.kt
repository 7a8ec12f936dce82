/*
 * Keeps the App object in a static field, set before super.onCreate so base initialization can
 * read instance.
 */
package normeto.plus.application

class App : AppInitializer() {
    companion object {
        private var _instance: App? = null

        val instance: App get() = _instance!!

        fun get(): App? {
            return _instance
        }
    }

    override fun onCreate() {
        _instance = this

        super.onCreate()
    }
}
