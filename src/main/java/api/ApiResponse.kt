package api

/** The answer of one backend call: its body, or the error it failed with. */
class ApiResponse<T>(private val body: T?, private val error: String?) {
    /**
     * Success means only that no error was given; body() may still be null.
     */
    fun isSuccessful(): Boolean = error == null

    fun body(): T? = body

    fun error(): String? = error
}
