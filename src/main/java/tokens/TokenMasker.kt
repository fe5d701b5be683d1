package tokens

/** Shows a recharge token in groups of [group] characters, all but the last group masked. */
object TokenMasker {
    fun mask(token: String, group: Int): String {
        // Group must be above 0. For example, "ABCDEFGH" with 3 gives "XXX-XXX-GH".
        val groups = token.chunked(group)
        return groups.mapIndexed { i, g -> if (i == groups.lastIndex) g else "X".repeat(g.length) }.joinToString("-")
    }
}
