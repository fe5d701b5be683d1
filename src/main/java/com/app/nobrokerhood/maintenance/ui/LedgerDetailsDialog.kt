/*
 * Shows one ledger entry, passed in through the fragment arguments, as a full-width dialog and
 * lets the user download its document as a PDF. onCreate reads the entry and builds a presenter
 * around a LedgerDownloader; onViewCreated binds the views, fills them from the entry and attaches
 * the presenter, which onDestroyView detaches. Tapping download checks the storage or media
 * permission for the SDK level, asks for it when missing, and retries from
 * onRequestPermissionsResult after a grant. The LedgerDetailsView overrides swap the progress bar
 * with the download label, toast an error, or open a downloaded file in an external PDF viewer.
 */
package com.app.nobrokerhood.maintenance.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.LedgerDetails
import java.io.File
import java.util.Date
import n4.AmountFormatter
import utils.AnalyticsTracker
import V2.DateFormats
import contract.LedgerDetailsPresenter
import contract.LedgerDetailsView
import Z2.LedgerDownloader
import app.payment.LedgerDetailsPresenterImpl

class LedgerDetailsDialog : DialogFragment(), View.OnClickListener, LedgerDetailsView {

    private lateinit var titleTextView: TextView
    private lateinit var downloadTextView: TextView
    private lateinit var voucherNumberTextView: TextView
    private lateinit var totalAmountTextView: TextView
    private lateinit var voucherDateTextView: TextView
    private lateinit var referenceNumberTextView: TextView
    private lateinit var narrationTextView: TextView
    private lateinit var invoiceNumberTextView: TextView
    private lateinit var invoiceNumberLinearLayout: View
    private lateinit var voucherNumberLinearLayout: View
    private lateinit var voucherDateLinearLayout: View
    private lateinit var downloadFrameLayout: FrameLayout
    private lateinit var downloadProgressBar: ProgressBar
    private lateinit var invoiceNumberLabel: TextView
    /**
     * Created in onCreate, attached once the views exist and detached in onDestroyView, so it is
     * only attached while the lateinit views are set.
     */
    private var presenter: LedgerDetailsPresenter? = null
    /**
     * Stays null when the arguments lack the entry; bindLedgerDetails and the download step then
     * do nothing.
     */
    private var ledgerDetails: LedgerDetails? = null

    companion object {

        /**
         * The entry goes under the "ledger_details" key that onCreate reads back, so it also
         * survives recreation of the fragment.
         */
        fun newInstance(ledgerDetails: LedgerDetails): LedgerDetailsDialog {
            val args = Bundle()
            args.putParcelable("ledger_details", ledgerDetails)
            val fragment = LedgerDetailsDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { ledgerDetails = it.getParcelable("ledger_details") }
        // onCreate runs after the fragment is attached, so activity is set when the downloader
        // receives it.
        val downloader = LedgerDownloader(activity)
        presenter = LedgerDetailsPresenterImpl(downloader)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ledger_details_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so this call makes the dialog fill the width while its
        // height wraps the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before bindLedgerDetails; reading a lateinit view before it is assigned throws
        // UninitializedPropertyAccessException.
        bindViews(view)
        view.findViewById<ImageView>(R.id.close_button).setOnClickListener(this)
        bindLedgerDetails()
        // Attached last so that any view callback finds every lateinit view already bound.
        presenter?.attach(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detach()
    }

    private fun bindViews(view: View) {
        invoiceNumberLabel = view.findViewById(R.id.tv_invoice_no_label)
        downloadProgressBar = view.findViewById(R.id.downloadProgressBar)
        downloadFrameLayout = view.findViewById(R.id.downloadFrameLayout)
        voucherNumberTextView = view.findViewById(R.id.tv_voucher_no)
        voucherDateTextView = view.findViewById(R.id.tv_date)
        referenceNumberTextView = view.findViewById(R.id.tv_refernce_no)
        invoiceNumberTextView = view.findViewById(R.id.tv_invoice_no)
        narrationTextView = view.findViewById(R.id.tv_narration)
        downloadTextView = view.findViewById(R.id.tv_download)
        totalAmountTextView = view.findViewById(R.id.tv_total_amount)
        titleTextView = view.findViewById(R.id.tv_bank_receipt_title)
        voucherNumberLinearLayout = view.findViewById(R.id.ll_voucher_number)
        voucherDateLinearLayout = view.findViewById(R.id.ll_date)
        invoiceNumberLinearLayout = view.findViewById(R.id.ll_invoice_number)
        // Logs the analytics event first, then enters the permission check, which either downloads
        // at once or asks for permission.
        downloadTextView.setOnClickListener {
            AnalyticsTracker.getInstance().trackEvent("Payment - Ledger View", "LedgerDownloadButton", HashMap())
            requestStoragePermissionAndDownload()
        }
    }

    private fun requestStoragePermissionAndDownload() {
        // On API 33 (TIRAMISU) and above READ_MEDIA_IMAGES is checked; on older versions it is
        // WRITE_EXTERNAL_STORAGE.
        val permissionGranted =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                (AnalyticsTracker.isPermissionGranted(activity, Manifest.permission.READ_MEDIA_IMAGES))
            } else {
                (AnalyticsTracker.isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            }
        if (permissionGranted) {
            ledgerDetails?.let {
                // Passes the voucher name, receipt number and URL of the entry to the presenter.
                presenter?.download(
                    it.voucher_name,
                    it.receipt_no,
                    it.url
                )
            };
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Both branches use the same request code, which is the only one
                // onRequestPermissionsResult acts on.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
                    ), 39305
                )
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 39305
                )
            }
        }
    }

    private fun bindLedgerDetails() {
        ledgerDetails?.let {
            val transactionDate = it.tran_date
            // tran_date is parsed with the input format and re-formatted with the output format;
            // the result is shown only for non-credit entries.
            val tranDate : Date =  DateFormats.inputFormat().parse(transactionDate)
            val formattedDate = DateFormats.outputFormat().format(tranDate)
            titleTextView.text = it.voucher_name
            // dc of "C" in any case, e.g. "c", takes the credit layout: voucher number and date
            // rows hidden, the invoice row relabelled "Cheque No" and showing the cheque number,
            // or hidden when that is null. Any other dc value takes the voucher layout.
            if (it.dc.equals("C", ignoreCase = true)) {
                voucherNumberTextView.visibility = View.GONE
                voucherDateTextView.visibility = View.GONE
                voucherNumberLinearLayout.visibility = View.GONE
                voucherDateLinearLayout.visibility = View.GONE
                if (it.cheque_number != null) {
                    invoiceNumberTextView.text = it.cheque_number
                } else {
                    invoiceNumberLinearLayout.visibility = View.GONE
                }
                invoiceNumberLabel.text = "Cheque No"
            } else {
                voucherNumberTextView.text = it.voucher_no
                voucherDateTextView.text = formattedDate
                invoiceNumberTextView.text = it.bill_id
            }
            referenceNumberTextView.text = it.reference_no
            // A null narration is shown as empty text.
            narrationTextView.text = if (it.small_narration != null) it.small_narration else ""
            // The same dc test picks the suffix: amount "1500" with dc "D" gets the formatted
            // value followed by "(Dr)", with dc "C" by "(Cr)".
            val totalAmount = it.amount.toFloat()
            if (it.dc.equals("C", ignoreCase = true)) {
                totalAmountTextView.text =
                    AmountFormatter.format(totalAmount, true) + "(Cr)"
            } else {
                totalAmountTextView.text =
                    AmountFormatter.format(totalAmount, true) + "(Dr)"
            }
            // The download area stays visible only when is_url is exactly "1"; null, "0" or "true"
            // hide it.
            if (it.is_url != "1") downloadFrameLayout.visibility = View.GONE
        }
    }

    override fun showErrorMessage() {
        AnalyticsTracker.getInstance().showToast(getString(R.string.error_ledger_download),activity)
    }

    override fun openPdf(file: File?) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Needs the fragment attached to an activity and a non-null file; either null throws here
        // or at file!! below.
        val context = activity!!
        // getUriForFile throws IllegalArgumentException unless the authority matches a
        // FileProvider configured to share the file's directory.
        intent.setDataAndType(
            FileProvider.getUriForFile(context, "com.app.nobrokerhood.provider", file!!),
            "application/pdf"
        )
        // The read grant lets the chosen viewer open the content URI of the app's file.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // With no app able to view application/pdf, a toast is shown instead of letting
        // startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) != null) {
            startActivity(intent)
        } else {
            AnalyticsTracker.getInstance().showToast("PDF reader app not available",activity)
        }
    }

    /**
     * The progress bar and the download label swap visibility, so only one of them shows at a
     * time.
     */
    override fun hideProgress() {
        downloadProgressBar.visibility = View.GONE
        downloadTextView.visibility = View.VISIBLE
    }

    override fun showProgress() {
        downloadProgressBar.visibility = View.VISIBLE
        downloadTextView.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        // Only the close button is handled; clicks from any other view are ignored.
        when {
            v?.id == R.id.close_button -> dismiss()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes get only the default handling from super.
        when (requestCode) {
            39305 -> {
                // Only the first result is read (none when the request was cancelled); on a grant
                // the check runs again and starts the download.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermissionAndDownload()
                } else {
                    AnalyticsTracker.getInstance().showToast("Permission denied",activity)
                }
            }
        }
    }
}
