package normeto.plus.storage

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Under Robolectric: coroutines' Android exception handler reads android.os.Build.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppStorageTest {

    @Test
    fun valuesAreSeededByExactClassAndSubscribersGetTheNewest() = runBlocking { withTimeout(10_000) {
        val storage = AppStorage(listOf("seed"))

        assertEquals("seed", storage.get<String>())
        assertNull(storage.get<Long>())

        val subscription = storage.receive<String>()
        assertEquals("seed", subscription.receive())
        storage.update("first")
        storage.update("second")
        assertEquals("second", subscription.receive())
        assertEquals("second", storage.get<String>())
        subscription.cancel()
    } }
}
