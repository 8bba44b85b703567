package app.eventloop

abstract class EventLoopBase : EventLoop() {

    private var queue: ArrayQueue<Task<*>>? = null
    private var useCount: Long = 0L
    private var shared: Boolean = false

    open fun onShutdown() {}

    fun enqueue(task: Task<*>) {
        val queue = queue ?: ArrayQueue<Task<*>>().also { queue = it }
        val elements = queue.elements
        val tail = queue.tail
        elements[tail] = task
        // Masking with size - 1 wraps only while the array length is a power of two, e.g. length 8
        // and tail 7 give 0; doubling keeps that.
        queue.tail = (tail + 1) and (elements.size - 1)
        val head = queue.head
        // Ring buffer is full: double its size and move the elements to the front
        if (queue.tail == head) {
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(newElements, startIndex = head)
            // Elements from head to the end go first, then those before head, so order is kept.
            elements.copyInto(newElements, elements.size - head, endIndex = head)
            queue.elements = newElements
            queue.head = 0
            queue.tail = size
        }
    }

    fun processNextTask(): Boolean {
        val queue = queue ?: return false
        var next: Task<*>? = null
        val head = queue.head
        if (head != queue.tail) {
            val elements = queue.elements
            next = elements[head] as Task<*>
            // Clearing the slot drops the array's reference to the taken task.
            elements[head] = null
            queue.head = (head + 1) and (elements.size - 1)
        }
        if (next == null) return false
        next.run()
        return true
    }

    fun incrementUseCount(unconfined: Boolean) {
        // An unconfined use adds 1 shl 32 = 4294967296, a confined one adds 1.
        useCount += rootDelta(unconfined)
        // A confined use marks the loop as shared.
        if (!unconfined) shared = true
    }

    fun decrementUseCount(unconfined: Boolean) {
        // A release takes back what the matching incrementUseCount added.
        useCount -= rootDelta(unconfined)
        if (useCount > 0) return
        // Shut down once the count is used up, but only if the loop was shared.
        if (shared) onShutdown()
    }

    val isAboveThreshold: Boolean
        get() = useCount >= rootDelta(true)

    /**
     * Amount to change this event loop's use count by.
     */
    fun rootDelta(unconfined: Boolean) = 1L shl if (unconfined) 32 else 0

}

/** The base of the app's event loops. */
abstract class EventLoop

/** A unit of work queued on an event loop; `run` does it. */
interface Task<T> : Runnable
