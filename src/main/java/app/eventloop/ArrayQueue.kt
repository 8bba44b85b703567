/*
 * Holds only the state of a ring buffer, starting with 16 empty slots and no methods of its own;
 * JvmField exposes each field to Java as a plain field.
 */
package app.eventloop

/**
 * Ring buffer of queued elements that EventLoopBase fills and drains: [elements] (its length stays
 * a power of two), the [head] index and the [tail] index.
 */
class ArrayQueue<T> {
    @JvmField var elements: Array<Any?> = arrayOfNulls(16)
    @JvmField var head: Int = 0
    @JvmField var tail: Int = 0
}
