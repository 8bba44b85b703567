package kotlinx.coroutines.internal

/**
 * Ring buffer of queued elements that EventLoopBase fills and drains: [a] holds the elements (its
 * length stays a power of two), [b] is the head index and [c] the tail index.
 */
class ArrayQueue<T> {
    @JvmField var a: Array<Any?> = arrayOfNulls(16)
    @JvmField var b: Int = 0
    @JvmField var c: Int = 0
}
