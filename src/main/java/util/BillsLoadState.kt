package util

/** The side drawer's row types; an unknown type takes ordinal 0, a web row. */
enum class BillsLoadState {
    WEBVIEW, HEADER, FOOTER, MULTILINE, VERSION, GROUP
}
