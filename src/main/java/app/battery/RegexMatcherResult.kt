/*
 * Adapts a java.util.regex.Matcher to Kotlin's MatchResult, reading range, value and groups live
 * from the matcher. next() starts a fresh matcher on the same input rather than advancing this
 * one.
 */
package app.battery

import java.util.regex.Matcher

class RegexMatcherResult(
    private val matcher: Matcher,
    private val input: CharSequence) : MatchResult {
    private val matchResult: java.util.regex.MatchResult
        get() = matcher

    private var cachedGroupValues: List<String>? = null

    override val range: IntRange
        get() = matchResult.start() until matchResult.end()

    override val value: String
        get() = matchResult.group()

    override val groups: MatchGroupCollection = object : AbstractCollection<MatchGroup?>(), MatchGroupCollection {
        override val size: Int
            get() = matchResult.groupCount() + 1

        override fun iterator(): Iterator<MatchGroup?> = (0 until size).map { get(it) }.iterator()

        override fun get(index: Int): MatchGroup? =
            matchResult.group(index)?.let { MatchGroup(it, matchResult.start(index) until matchResult.end(index)) }
    }

    override fun next(): MatchResult? {
        // An empty match starts the next search one character later so it cannot find the same
        // spot again. For example, an empty match at 4 searches from 5.
        val nextIndex = matchResult.end() + if (matchResult.end() == matchResult.start()) 1 else 0
        if (nextIndex > input.length) return null
        val nextMatcher = matcher.pattern().matcher(input)
        return if (nextMatcher.find(nextIndex)) RegexMatcherResult(nextMatcher, input) else null
    }

    override val groupValues: List<String> get() {
        if (cachedGroupValues == null) {
            cachedGroupValues = object : AbstractList<String>() {
                override val size: Int
                    get() = matchResult.groupCount() + 1

                // An unmatched group reads as "" here but as null in groups.
                override fun get(index: Int): String = matchResult.group(index) ?: ""
            }
        }
        return cachedGroupValues!!
    }
}
