package result

/** The outcome of one backend call made from a coroutine. */
sealed class ApiResult {
    /**
     * Done has exactly two cases, so a when over them needs no else branch.
     */
    sealed class Done : ApiResult() {
        data class Success(val data: Any?) : Done()
        data class Failure(val exception: Exception) : Done()
    }
}
