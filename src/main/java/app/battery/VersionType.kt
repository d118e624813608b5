/*
 * Kinds of version value: language, compiler and API.
 */
package app.battery

import kotlin.SinceKotlin

@SinceKotlin("1.2")
internal enum class VersionType {
    LANGUAGE_VERSION, COMPILER_VERSION, API_VERSION
}
