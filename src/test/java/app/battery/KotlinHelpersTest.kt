/*
 * Exercises small app.battery helpers that mirror Kotlin standard library internals: a lazily
 * mapping sequence, a random source, read-only set shortcuts, adding suppressed exceptions, a
 * regex match result and a three-argument function type. Every test is plain JUnit with no Android
 * runtime. Each checks one helper through its results only.
 */
package app.battery

import app.battery.addSuppressed as addSuppressedUnlessSelf
import java.util.regex.Pattern
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Kotlin standard library helpers. */
class KotlinHelpersTest {
    @Test
    fun sequenceMapsOnlyWhileIterating() {
        val seen = mutableListOf<Int>()
        // The mapper records every element it maps, so seen shows exactly when mapping happens.
        val seq = TransformingSequence(sequenceOf(1, 2, 3)) { seen += it; it * 10 }
        val iterator = seq.iterator()
        // Creating the iterator maps nothing, and the first next maps only 1. toList then starts a
        // new pass that maps all three again.
        assertTrue(seen.isEmpty())
        assertEquals(10, iterator.next())
        assertEquals(listOf(1), seen)
        assertEquals(listOf(10, 20, 30), seq.toList())
    }

    @Test
    fun randomStaysWithinTheBound() {
        // 200 draws in the range 0 until 3 must hit each of 0, 1 and 2 and nothing else. Missing
        // one value by chance has a probability of about 3 × (2/3)^200.
        val values = (1..200).map { RandomSource.nextInt(3) }.toSet()
        assertEquals(setOf(0, 1, 2), values)
    }

    @Test
    fun setsAreOptimizedBySize() {
        assertSame(emptySet<Int>(), emptySetOf<Int>())
        // An empty set becomes the shared empty set, a one-element set becomes a new read-only
        // copy, and a larger set comes back as is.
        assertSame(emptySet<Int>(), mutableSetOf<Int>().optimizeReadOnlySet())
        val one = mutableSetOf(1)
        assertNotSame(one, one.optimizeReadOnlySet())
        assertEquals(setOf(1), one.optimizeReadOnlySet())
        val two = setOf(1, 2)
        assertSame(two, two.optimizeReadOnlySet())
    }

    @Test
    fun addSuppressedSkipsTheThrowableItself() {
        val e = Exception("e")
        val other = Exception("other")
        // Adding the throwable to itself is skipped, so only other ends up recorded.
        e.addSuppressedUnlessSelf(e)
        e.addSuppressedUnlessSelf(other)
        assertEquals(listOf(other), e.suppressed.toList())
    }

    @Test
    fun matchResultGivesGroupsAndTheNextMatch() {
        val input = "1a 2b"
        val matcher = Pattern.compile("(\\d)(\\w)").matcher(input).apply { find() }
        // Wraps a matcher already placed on its first find. The range is inclusive, so "1a" at
        // indices 0 and 1 gives 0..1.
        val first = RegexMatcherResult(matcher, input)
        assertEquals(listOf("1a", "1", "a"), first.groupValues)
        assertEquals(0..1, first.range)
        // next() searches on from the end of the current match and returns null when no match is
        // left.
        val second = first.next()!!
        assertEquals(listOf("2b", "2", "b"), second.groupValues)
        assertEquals("b", second.groups[2]!!.value)
        assertNull(second.next())
    }

    @Test
    fun triFunctionIsCalledLikeAFunction() {
        // The call form join("a", 1, 'b') works because the invoke that TriFunction declares is an
        // operator.
        val join = object : TriFunction<String, Int, Char, String> {
            override fun invoke(p1: String, p2: Int, p3: Char) = "$p1$p2$p3"
        }
        assertEquals("a1b", join("a", 1, 'b'))
    }
}
