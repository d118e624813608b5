package app.battery

/** A part with a lifecycle of its own; none of its callers drive it through this type. */
interface Lifecycle2

/** Hears the changes of a [ReportInfo]. */
interface ReportInfoListener
