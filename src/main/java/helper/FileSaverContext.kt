package helper

import android.content.Context

/** The context a file saver writes into (the app's files) and reports through. */
class FileSaverContext(val context: Context?)
