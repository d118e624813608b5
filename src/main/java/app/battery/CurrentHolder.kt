/*
 * One mutable top-level Delay reference, null until some code assigns it.
 */
package app.battery

var current: Delay? = null
