/*
 * Builds a request address from the given url, fetches the ledger over GET through ApiRequest, and
 * decodes the Base64 content into a PDF under the app's files/ledger folder. The caller's callback
 * gets that file, or null when the call fails, the status is not 1, the content is missing or
 * there is no context.
 */
package Z2

import android.content.Context
import android.util.Base64
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.LedgerPdfResponse
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import java.io.File

/** Fetches a ledger document from the backend into the app's files (files/ledger/), for the FileProvider to share. */
class LedgerDownloader(private val context: Context?) {

    fun download(voucherName: String?, receiptNo: String?, url: String, done: (File?) -> Unit) {
        // A url starting with "http" is used as it is; any other, such as a relative path, gets
        // PrefKeys.BASE_URL in front.
        val target = if (url.startsWith("http")) url else PrefKeys.BASE_URL + url
        ApiRequest(target, null, Request.Method.GET, object : ApiCallback<LedgerPdfResponse> {
            override fun onSuccess(response: LedgerPdfResponse?) {
                val content = response?.data?.content
                if (response?.sts != 1 || content == null || context == null) return done(null)
                // Every character other than a letter, digit, underscore or hyphen becomes an
                // underscore, so voucher "INV/7" with receipt "R 1" gives INV_7_R_1.pdf; a null
                // part is left empty.
                val name = "${voucherName.orEmpty()}_${receiptNo.orEmpty()}".replace(Regex("[^A-Za-z0-9_-]"), "_") + ".pdf"
                val file = File(File(context.filesDir, "ledger").apply { mkdirs() }, name)
                file.writeBytes(Base64.decode(content, Base64.DEFAULT))
                done(file)
            }

            override fun onError(error: VolleyError?) = done(null)
        }, LedgerPdfResponse::class.java).execute()
    }
}
