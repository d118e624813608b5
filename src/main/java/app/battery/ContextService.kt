package app.battery

/** A service that works for one context, which it keeps. */
abstract class ContextService<T : Any>(val context: T)
