/*
 * Abstract source of random Ints. Its Default companion forwards both methods to the platform
 * default Random, so RandomSource.nextInt() can be called directly on the class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.battery

import kotlin.SinceKotlin
import kotlin.internal.IMPLEMENTATIONS
import kotlin.random.Random

/**
 * Represents a random number generator.
 */
@SinceKotlin("1.3")
public abstract class RandomSource {

    /** Returns the next random [Int] value from this random number generator. */
    public abstract fun nextInt(): Int

    /**
     * Draws from a bounded range. The Default forwards bound to Random.nextInt(bound).
     */
    public abstract fun nextInt(bound: Int): Int

    /** The default random number generator, delegating to the platform one. */
    public companion object Default : RandomSource() {
        private val defaultRandom: Random = IMPLEMENTATIONS.defaultPlatformRandom()

        override fun nextInt(): Int = defaultRandom.nextInt()

        override fun nextInt(bound: Int): Int = defaultRandom.nextInt(bound)
    }
}
