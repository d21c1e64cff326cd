package app.navigation.functions

import app.navigation.adapters.ArrayIteratorAdapter
import app.navigation.iterators.MapEntryIterator
import app.navigation.helpers.ViewSource

// Iterable over [source]; [kind] selects how the source is iterated.
class IterableAdapter(val source: Any?, val kind: Int) : Iterable<Any?> {
    /**
     * The iterator is built fresh on each call, so every iteration starts over from the source.
     */
    override fun iterator(): Iterator<Any?> = when (kind) {
        0 -> {
            val entries = source as NavEntryList
            MapEntryIterator(entries)
        }
        1 -> ArrayIteratorAdapter(source as ViewSource)
        else -> ArrayIteratorAdapter(((source as ArrayHolder).array as Array<*>).iterator())
    }
}
