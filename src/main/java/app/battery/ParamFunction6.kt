/*
 * Function type of six parameters returning R, contravariant only in P1 and P6.
 */
package app.battery

public interface ParamFunction6<in P1, P2, P3, P4, P5, in P6, out R> : Function<R>
