package app.navigation.functions

// Sequence over [sequence] combined with [transform]; [kind] selects the iterator used.
class TransformingSequence(val sequence: ItemSequence, val transform: (Any?) -> Any?, val kind: Int) : ItemSequence {
    /**
     * Passes this wrapper, not the inner sequence, so the iterator reaches both the sequence and
     * the transform.
     */
    override fun iterator(): Iterator<Any?> = when (kind) {
        0 -> SequenceIterator(this)
        else -> TransformIterator(this)
    }
}
