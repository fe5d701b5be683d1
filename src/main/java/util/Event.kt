package util

/** A one-time message for an observer: [getContentIfNotHandled] hands it out once. */
class Event<T>(private val content: T) {
    private var handled = false

    /**
     * The first call takes the content; every later call gets null.
     */
    fun getContentIfNotHandled(): T? = if (handled) null else content.also { handled = true }
}
