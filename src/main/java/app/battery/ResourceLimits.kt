/*
 * Returns ResourceUtils.resolveValue applied to ResourceUtils.load, both using ServiceFactory's
 * context.
 */
package app.battery

object ResourceLimits {
    @JvmStatic
    fun resolveLimit(): Int =
        ResourceUtils.resolveValue(ServiceFactory.getContext(), ResourceUtils.load(ServiceFactory.getContext()))
}
