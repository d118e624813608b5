package app.battery

/**
 * A function of five parameters.
 */
interface FiveArgFunction<P1, P2, P3, P4, P5, R> : Function<R>
