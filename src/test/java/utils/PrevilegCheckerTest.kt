package utils

import org.junit.Assert.assertTrue
import org.junit.Test

class PrevilegCheckerTest {

    @Test
    fun onlyTheFirstInitCounts() {
        PrevilegChecker.init("dev", setOf("tester"), setOf("dev"))
        PrevilegChecker.init("someone", emptySet(), emptySet())

        // Developers count as testers; the second call changed nothing.
        assertTrue(PrevilegChecker.isDeveloper)
        assertTrue(PrevilegChecker.isTester)
    }
}
