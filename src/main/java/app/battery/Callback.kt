package app.battery

/** A service that tells listeners of type [T]; none of its callers reach the listeners through it. */
interface Callback<T>
