/*
 * Lazily maps a wrapped sequence through transformer: each iterator() call opens a fresh source
 * iterator, and next() transforms one element on demand.
 */
package app.battery

public class TransformingSequence<T, R>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {

    override fun iterator(): Iterator<R> {
        return object : Iterator<R> {
            val iterator = sequence.iterator()
            override fun next(): R {
                return transformer.invoke(iterator.next())
            }

            override fun hasNext(): Boolean {
                return iterator.hasNext()
            }

        }
    }

}
