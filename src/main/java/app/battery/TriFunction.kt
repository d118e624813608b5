package app.battery

/** Represents a function that accepts three arguments and produces a result. */
interface TriFunction<P1, P2, P3, R> : Function<R> {

    /**
     * As an operator, instances can be called like functions: f(a, b, c).
     */
    operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
