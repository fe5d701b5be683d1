/*
 * Supplies a default text when a value is null or empty.
 */
package helper

object TextFormat {
    fun valueOrDefault(value: String?, default: String): String = if (value.isNullOrEmpty()) default else value
}
