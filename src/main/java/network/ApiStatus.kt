package network

/** State of a backend call as a view model reports it. */
enum class ApiStatus { LOADING, SUCCESS, ERROR }
