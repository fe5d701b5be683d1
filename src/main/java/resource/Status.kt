package resource

/** State of a request's result. */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
