/*
 * Checks StringListRegistry on one key. updateList adds or removes an entry, getList hands back a
 * copy, and an empty key is ignored.
 */
package app.battery

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Lists of strings under keys. */
@RunWith(RobolectricTestRunner::class)
class StringListRegistryTest {
    @Test
    fun addsRemovesTheFirstMatchAndHandsOutCopies() {
        val registry = StringListRegistry()
        for (s in listOf("a", "b", "a")) registry.updateList("k", s, true)
        // The three adds give a, b, a. Removing a drops only the first match, leaving b, a.
        registry.updateList("k", "a", false)
        val copy = registry.getList("k")
        assertEquals(listOf("b", "a"), copy)
        // Clearing the copy leaves the registry's own list untouched.
        copy.clear()
        assertEquals(listOf("b", "a"), registry.getList("k"))

        // An empty key is never stored, so it reads back null, just like an unknown key.
        registry.updateList("", "a", true)
        assertNull(registry.getList(""))
        assertNull(registry.getList("other"))
    }
}
