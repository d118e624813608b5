/*
 * Base for suspend lambdas: a continuation implementation that also exposes its arity as a
 * function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.battery

import kotlin.SinceKotlin
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

@SinceKotlin("1.3")
abstract class LambdaBase2(
	override val arity: Int,
	completion: Continuation<Any?>?
) : ContinuationImpl(completion), FunctionBase<Any?> {
	/**
	 * Builds the lambda with no completion.
	 */
	constructor(arity: Int) : this(arity, null)

	/**
	 * An unbound lambda prints through Reflection as a lambda, while a bound one prints as a
	 * continuation.
	 */
	override fun toString(): String =
		if (completion == null) Reflection.renderLambdaToString(this) else super.toString()
}
