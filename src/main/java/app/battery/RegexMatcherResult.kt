package app.battery

import java.util.regex.Matcher

class RegexMatcherResult(
    private val matcher: Matcher,
    private val input: CharSequence) : aa4 {
    private val matchResult: java.util.regex.MatchResult
        get() = matcher

    private var cachedGroupValues: List<String>? = null

    override fun next(): aa4? {
        val nextIndex = matchResult.end() + if (matchResult.end() == matchResult.start()) 1 else 0
        if (nextIndex > input.length) return null
        return da4.a(matcher.pattern().matcher(input), nextIndex, input)
    }

    override fun a(): List<String> {
        if (cachedGroupValues == null) {
            cachedGroupValues = object : y44<String>() {
                override val size: Int
                    get() = matchResult.groupCount() + 1

                override fun get(index: Int): String = matchResult.group(index) ?: ""
            }
        }
        return cachedGroupValues!!
    }
}
