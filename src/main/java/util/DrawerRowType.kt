package util

/** The side drawer's row types; an unknown type takes ordinal 0, a web row. */
enum class DrawerRowType {
    /**
     * Declaration order fixes the ordinals; WEBVIEW must stay first as the fallback.
     */
    WEBVIEW, HEADER, FOOTER, MULTILINE, VERSION, GROUP
}
