package app.adapter

import android.content.Context
import android.net.Uri

// URIs without a resolvable MIME type (e.g. http links) are not treated as PDFs
fun Context.isPdf(uri: Uri) =
    contentResolver.getType(uri)?.lowercase()?.startsWith("application/pdf")?:false
