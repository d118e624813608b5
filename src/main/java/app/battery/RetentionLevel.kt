/*
 * Declares three constants, SOURCE, BINARY and RUNTIME, in that ordinal order.
 */
package app.battery

public enum class RetentionLevel {
  SOURCE,

  BINARY,

  RUNTIME,
}
