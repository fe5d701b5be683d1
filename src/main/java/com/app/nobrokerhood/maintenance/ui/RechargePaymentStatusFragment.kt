/*
 * Shows the outcome of a utility recharge payment and, when the recharge is still pending, lets
 * the user ask the server for its status again. The factory methods put the recharge, transaction
 * and receipt into arguments, which onCreate reads once. onViewCreated binds the views, starts
 * observing the view model's status results, and then paints the screen from those arguments.
 * Pressing the action button starts a status request together with a 10-second timeout timer.
 * Whichever comes first wins: the observer's SUCCESS or ERROR result, or the timer's fallback to
 * the pending state. The isPolling flag and the two CountDownTimer fields are the shared state
 * that keeps these paths apart, and onDetach cancels both timers.
 */
package com.app.nobrokerhood.maintenance.ui

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import network.ApiStatus
import presenter.ReceiptFileSaverImpl
import app.ui.binding.FragmentRechargePaymentStatusBinding
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.ProgressDialogFragment
import com.app.nobrokerhood.models.Receipt
import com.app.nobrokerhood.models.RechargeDetails
import com.app.nobrokerhood.models.Transaction
import com.app.nobrokerhood.newnobrokerhood.meterrefresh.RechargeStatusViewModel
import animation.ImageAnimator
import enums.RechargeStatusCode
import contract.FileActionView
import contract.ReceiptFileSaver
import helper.FileSaverContext
import helper.TextFormat
import n4.AmountFormatter
import utils.AppLog
import utils.StatusColors
import tokens.TokenMasker
import storage.SecureStorage
import utils.AnalyticsTracker
import java.io.File
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Fragment for one recharge's payment and token status. It also acts as the FileActionView that
 * the receipt saver calls back to share, open or report on a downloaded receipt file.
 */
class RechargePaymentStatusFragment : BaseMaintenanceFragment(), FileActionView {

    /**
     * Date and time rows of the transaction both format the same Date. Locale.ENGLISH keeps month
     * names and the AM/PM marker in English whatever the device language is.
     */
    private val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
    private val timeFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
    /**
     * Scoped to this fragment by viewModels(), so it lives as long as the fragment and not just
     * its view. Its status results drive observeRechargeStatus.
     */
    val viewModel: RechargeStatusViewModel by viewModels()
    /**
     * One dialog instance is reused for every showProgress and hideProgress call. Its isAdded
     * state is what hideProgress checks before it dismisses.
     */
    private val progressDialogFragment = ProgressDialogFragment()
    private val analytics = AnalyticsTracker.getInstance()
    /**
     * Gives a 12-hour time with minutes and the AM/PM marker, two spaces, then the day and short
     * month name, with no year. It is used for the completion time under the status rows.
     */
    private val dateTimePattern = "hh:mm aa  dd MMM"

    private lateinit var transactionTimeTextView: TextView
    private lateinit var transactionIdTextView: TextView
    private lateinit var voucherCodeTextView: TextView
    private lateinit var tokenNumberTextView: TextView
    private lateinit var totalAmountTextView: TextView
    private lateinit var billTypeTextView: TextView
    private lateinit var paymentStatusIconImageView: ImageView
    private lateinit var paymentOrRechargeStatusTextView: TextView
    private lateinit var transactionStatusLabelTextView: TextView
    private lateinit var tokenNumberLinearLayout: View

    private lateinit var rechargeStatusTextView: TextView
    private lateinit var copyTokenNumberImageView: ImageView
    private lateinit var shareTokenNumberImageView: ImageView
    private lateinit var tokenNumberContainerLinearLayout: View


    private lateinit var viewReceiptTextView: View
    private lateinit var processingProgressBar: ProgressBar
    private lateinit var paymentProcessingLinearLayout: View
    private lateinit var paymentProcessingAmount: TextView
    private lateinit var paymentDetailsView: View
    private lateinit var headerAmountTextView: TextView
    private lateinit var transactionStatusTextView: TextView
    private lateinit var transactionDateTextView: TextView

    /**
     * Twenty seconds. This is the wait before the fetch button is re-enabled when a pending
     * recharge is opened outside the transaction history. It ticks once a second to update the
     * countdown text.
     */
    private var fetchCountdownMillis: Long = 20000
    /**
     * Ten seconds. This is how long a status request may run before startTimeoutTimer gives up and
     * shows the pending state.
     */
    private var statusTimeoutMillis: Long = 10000
    /**
     * Set true whenever a status request starts, and set false by the observer on SUCCESS or
     * ERROR. The timeout timer acts only while it is true, so a timer that finishes after a result
     * has arrived does not overwrite that result with the pending state.
     */
    private var isPolling = true

    private val logTag = "RechargePaymentStatusFragment"
    /**
     * Countdown that re-enables the fetch button. It is cancelled by showPendingStatus, by a
     * SUCCESS result and in onDetach.
     */
    private var fetchCountDownTimer: CountDownTimer? = null
    /**
     * Timeout for the current status request. It is cancelled before each new request, on SUCCESS
     * or ERROR, and in onDetach.
     */
    private var statusPollTimer: CountDownTimer? = null

    /**
     * Both ids are assigned only in bindTransactionDetails, from the chosen transaction.
     * fetchRechargeStatus sends them to the view model.
     */
    private lateinit var transactionId: String
    private lateinit var apartmentId: String

    /**
     * Holds the raw, unmasked token from the last successful status call. copyTokenNumber and
     * shareToken fall back to it when rechargeDetails has no token of its own.
     */
    private var defaultTokenNumber: String = ""

    private var rechargeDetails: RechargeDetails? = null
    private var transaction: Transaction? = null
    private var receipt: Receipt? = null
    /**
     * When true, the processing layout with the amount replaces the payment details, and the back
     * arrow does nothing.
     */
    private var paymentProcessing: Boolean = false
    private var processingAmount: String? = null
    private var fileSaver: ReceiptFileSaver? = null
    private var societyId: String? = null
    private var rechargeOrigin: Boolean = false
    private var isPaymentCompleted = false
    /**
     * Starts from the arguments, and is forced to true after a timeout or an ERROR result. It
     * stays true for the life of the fragment, so a view rebuilt later takes the history branch,
     * which enables the fetch button at once instead of starting the countdown.
     */
    private var fromTransactionHistoryFragment = false

    /**
     * Assigned in onCreateView. Every use dereferences it with !!, so it must be set before any of
     * the view-touching methods run.
     */
    private var binding: FragmentRechargePaymentStatusBinding? = null

    companion object {
        /**
         * Builds the fragment from a recharge record. This factory sets the history flag
         * explicitly but stores no standalone transaction, so the transaction shown comes from
         * rechargeDetails.
         */
        fun newInstance(
            rechargeDetails: RechargeDetails?,
            receipt: Receipt?,
            paymentProcessing: Boolean,
            processingAmount: String?,
            rechargeOrigin: Boolean,
            fromTransactionHistoryFragment: Boolean
        ): RechargePaymentStatusFragment {
            // These keys must match the ones onCreate reads back. Null parcelables are stored
            // as-is and read back as null.
            val args = Bundle().apply {
                putParcelable("recharge_details", rechargeDetails)
                putParcelable("receipt_details", receipt)
                putBoolean("payment_processing", paymentProcessing)
                putString("processing_amount", processingAmount)
                putBoolean("recharge_origin", rechargeOrigin)
                putBoolean("fromTransactionHistoryFragment", fromTransactionHistoryFragment)
            }
            return RechargePaymentStatusFragment().apply { arguments = args }
        }
        /**
         * Builds the fragment from a standalone transaction. It never writes the history flag, so
         * onCreate reads it as false.
         */
        fun newInstanceFromTransaction(
            transaction: Transaction?,
            rechargeDetails: RechargeDetails?,
            receipt: Receipt?,
            paymentProcessing: Boolean,
            processingAmount: String?,
            rechargeOrigin: Boolean
        ): RechargePaymentStatusFragment {
            val args = Bundle().apply {
                putParcelable("transaction", transaction)
                putParcelable("recharge_details", rechargeDetails)
                putParcelable("receipt_details", receipt)
                putBoolean("payment_processing", paymentProcessing)
                putString("processing_amount", processingAmount)
                putBoolean("recharge_origin", rechargeOrigin)
            }
            return RechargePaymentStatusFragment().apply { arguments = args }
        }
    }

    /**
     * Shows the fetching image and thumb view and starts their animation. It is used both when a
     * live pending recharge is bound and when the user retries a fetch.
     */
    private fun showFetchingIndicator() {
        binding!!.fetchingImage.isVisible = true
        binding!!.thumbView.isVisible = true
        ImageAnimator.start(binding!!.fetchingImage)
    }

    /**
     * Puts the screen into the state where a status fetch can be retried. It stops the button
     * countdown, shows the pending icon and text, enables the orange action button, blanks the
     * token row and hides the footer. It is reached on a status timeout and on an API error.
     */
    private fun showPendingStatus() {
        isPaymentCompleted = true
        fetchCountDownTimer?.cancel()
        paymentStatusIconImageView.setImageResource(R.drawable.icon_pending_payment)
        binding!!.descriptionText.text = getString(R.string.pending_token)
        binding!!.descriptionText.setTextColor(resources.getColor(R.color.secondaryTextColor))
        transactionStatusTextView.text = getString(R.string.payment_pending)
        // "INITIATED" picks the same status colour that the in-progress recharge path uses.
        transactionStatusTextView.setTextColor(StatusColors.colorFor(context, "INITIATED"))
        binding!!.titleText.isVisible = false
        binding!!.fetchingImage.isVisible = false
        binding!!.fetchingImage.clearAnimation()
        binding!!.thumbView.isVisible = false
        binding!!.actionButton.isVisible = true
        binding!!.actionButton.isEnabled = true
        binding!!.actionButton.background =
            ResourcesCompat.getDrawable(resources, R.drawable.rounded_orange_button, null)
        tokenNumberTextView.text = getString(R.string.sixteen_dash)
        binding!!.footerLayout.isVisible = false
    }

    /**
     * Copies the token to the clipboard. Nothing is copied when rechargeDetails is null, because
     * the work happens inside its let block.
     */
    private fun copyTokenNumber() {
        analytics.trackEvent("TokenCopy")

        rechargeDetails?.let { details ->
            val token = details.rechargeTokenNumber ?: defaultTokenNumber
            val clipboard =
                context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", token)
            clipboard.setPrimaryClip(clip)
        }

    }

    /**
     * Opens the system share chooser with the token as plain text. As with copying, nothing
     * happens when rechargeDetails is null.
     */
    private fun shareToken() {
        analytics.trackEvent("TokenShare")
        rechargeDetails?.let { details ->
            val token = details.rechargeTokenNumber ?: defaultTokenNumber
            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                // The same "Token Number : <token>" string is used for both the body and the
                // subject, so apps that show only one of them still carry the token.
                putExtra(Intent.EXTRA_TEXT, "Token Number : ${token}")
                putExtra(Intent.EXTRA_SUBJECT, "Token Number : ${token}")
            }
            val shareIntent = Intent.createChooser(sendIntent, "Share Token")
            startActivity(shareIntent)
        }

    }

    /**
     * Reads all arguments once, before any view exists. Later view rebuilds reuse these fields,
     * including any flags changed since.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the hosting activity's intent rather than from the arguments. downloadReceipt
        // does nothing while this is null.
        societyId = activity?.intent?.getStringExtra("societyId")
        // The saver is created here but only receives its view callbacks in onViewCreated. It is
        // released in onDestroyView.
        fileSaver = ReceiptFileSaverImpl(FileSaverContext(activity))
        arguments?.let {
            transaction = it.getParcelable("transaction")
            rechargeDetails = it.getParcelable("recharge_details")
            receipt = it.getParcelable("receipt_details")
            paymentProcessing = it.getBoolean("payment_processing", false)
            processingAmount = it.getString("processing_amount")
            rechargeOrigin = it.getBoolean("recharge_origin", false)
            // Bundle.getBoolean without a default returns false for a missing key, which is what
            // fragments built by newInstanceFromTransaction get.
            fromTransactionHistoryFragment = it.getBoolean("fromTransactionHistoryFragment")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRechargePaymentStatusBinding.inflate(inflater, container, false)
        return binding!!.root
    }


    /**
     * Order matters here. initViews must assign the lateinit views before the observer or
     * bindTransactionDetails touch them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        observeRechargeStatus()
        bindTransactionDetails()
        // Attaching after the views exist lets the saver's callbacks such as showProgress and
        // openPdf work. This is paired with release in onDestroyView.
        fileSaver?.attach(this)
    }


    /**
     * Starts one status request. It marks polling as active and replaces any running timeout with
     * a fresh one before the view model call goes out.
     */
    private fun fetchRechargeStatus() {
        isPolling = true
        // Cancelling first means only one timeout runs at a time. Pressing retry again restarts
        // the full 10-second window.
        statusPollTimer?.cancel()
        startTimeoutTimer()
        viewModel.fetchStatus(transactionId, apartmentId)
    }


    // Falls back to the pending state when the status call does not answer in time
    private fun startTimeoutTimer() {
        // Ticks every second. For example, 9987 ms remaining divides to 9 with the fraction
        // dropped, so the text reads "Please wait 9 seconds".
        statusPollTimer = object : CountDownTimer(statusTimeoutMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsRemaining = (millisUntilFinished / 1000).toInt()
                AppLog.debug("timeout seconds remaining", secondsRemaining.toString())
                // The live countdown text is written only on the history path. On the other path
                // the description keeps whatever the fetch countdown last wrote.
                if (fromTransactionHistoryFragment && isPolling) {
                    binding!!.descriptionText.text = "Please wait $secondsRemaining seconds"
                }
            }

            // If no result arrived in time, the screen shows the pending state and the timeout is
            // logged to analytics. The history flag is set first, so later ticks and rebuilt views
            // behave as in history mode.
            override fun onFinish() {
                if (isPolling) {
                    fromTransactionHistoryFragment = true
                    showPendingStatus()
                    analytics.trackEvent("FetchStatusApiTimeout")
                }
            }
        }.start()
    }

    /**
     * Reacts to each status result for as long as the view lifecycle is active. States other than
     * SUCCESS and ERROR are ignored.
     */
    private fun observeRechargeStatus() {
        viewModel.status.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                // A successful call ends polling and stops both timers before the UI changes, so
                // neither timer can overwrite the result afterwards.
                ApiStatus.SUCCESS -> {
                    isPolling = false
                    isPaymentCompleted = true
                    fetchCountDownTimer?.cancel()
                    statusPollTimer?.cancel()
                    val token = result.data?.tokenNumber
                    val billName = result.data?.displayName
                    val voucherId = result.data?.voucherId

                    // A successful call with no token or an empty token is shown as a failed
                    // payment. The server's error details are made available through the location
                    // text.
                    if (token.isNullOrEmpty()) {

                        // When the response has no error details, the dialog falls back to "Error"
                        // and the generic error-occurred string.
                        val meterErrorTitle = result.data?.errorDetails?.title ?: "Error"
                        val meterErrorDescription = result.data?.errorDetails?.message
                            ?: getString(R.string.error_occurred)


                        paymentStatusIconImageView.setImageResource(R.drawable.ic_cross)
                        transactionStatusTextView.text = getString(R.string.paymentfailed)
                        transactionStatusTextView.setTextColor(
                            StatusColors.colorFor(
                                context,
                                "FAILED"
                            )
                        )
                        binding!!.valueText3.text = getString(R.string.failed_status)
                        binding!!.statusText.text = getString(R.string.failed_status)
                        binding!!.descriptionText.text = getString(R.string.error_occurred)
                        binding!!.dividerBottom.setBackgroundColor(resources.getColor(R.color.dividerColor))
                        binding!!.descriptionText.setTextColor(resources.getColor(R.color.secondaryTextColor))
                        binding!!.shareIcon.setImageResource(R.drawable.ic_cross)
                        binding!!.titleText.isVisible = false
                        binding!!.fetchingImage.isVisible = false
                        binding!!.fetchingImage.clearAnimation()
                        binding!!.thumbView.isVisible = false
                        binding!!.actionButton.isVisible = false
                        tokenNumberContainerLinearLayout.isVisible = false
                        binding!!.locationText.isVisible = true
                        // The details are captured now and shown in MeterErrorDialogFragment only
                        // when the user taps the link.
                        binding!!.locationText.setOnClickListener {
                            showErrorDialog(meterErrorTitle, meterErrorDescription)
                        }
                        analytics.trackEvent("FetchSuccessErrorReport")
                    } else {
                        binding!!.titleText.isVisible = false
                        binding!!.fetchingImage.isVisible = false
                        binding!!.fetchingImage.clearAnimation()
                        binding!!.thumbView.isVisible = false
                        binding!!.actionButton.isVisible = false
                        // The current time goes through formatTimestamp as a string of epoch
                        // milliseconds, so it always parses and shows this moment in the hh:mm aa
                        // dd MMM pattern.
                        val formattedTime = formatTimestamp(System.currentTimeMillis().toString(), dateTimePattern)
                        binding!!.descriptionText.text=formattedTime
                        binding!!.dividerBottom.setBackgroundColor(resources.getColor(R.color.dividerColor))
                        binding!!.descriptionText.setTextColor(resources.getColor(R.color.secondaryTextColor))
                        binding!!.valueText3.text = getString(R.string.status_completed)
                        paymentStatusIconImageView.setImageResource(R.drawable.icon_completed_with_loader)
                        binding!!.shareIcon.setImageResource(R.drawable.icon_completed_with_loader)
                        binding!!.statusText.text=getString(R.string.status_completed)
                        rechargeStatusTextView.text = getString(R.string.status_completed)
                        transactionStatusTextView.text = getString(R.string.payment_completed)
                        transactionStatusTextView.setTextColor(
                            StatusColors.colorFor(
                                context,
                                "SUCCESS"
                            )
                        )
                        tokenNumberContainerLinearLayout.isVisible = true
                        // A token that contains a dash is shown unchanged. Any other token is
                        // passed through TokenMasker.mask with 4.
                        tokenNumberTextView.text =
                            if (token.contains("-")) token else TokenMasker.mask(token, 4)
                        // The raw token is kept so that copy and share use the full value rather
                        // than the displayed one.
                        defaultTokenNumber = token

                        binding!!.footerLayout.isVisible = true
                        binding!!.bottomLayout.isVisible = true

                        // This overwrites the receipt number that bindTransactionDetails may have
                        // put in the same view.
                        voucherCodeTextView.text = voucherId

                        // Records a true flag under this key. The SUCCESS recharge branch in
                        // bindTransactionDetails sets the same flag.
                        SecureStorage.getInstance().put(
                            context,
                            "refresh_meter_recharge_details_tab",
                            true
                        )
                        analytics.trackEvent("FetchSuccessTokenFetched")
                    }
                    // Runs for both outcomes. A missing bill name shows the not-available message.
                    billTypeTextView.text = TextFormat.valueOrDefault(
                        billName,
                        getString(R.string.not_available_message)
                    )
                }
                // A failed call ends polling and its timeout, and moves the screen to the pending
                // state with the fetch button enabled. It also shows the generic error toast.
                ApiStatus.ERROR -> {
                    isPolling = false
                    statusPollTimer?.cancel()
                    fromTransactionHistoryFragment = true
                    showPendingStatus()
                    analytics.showToast(getString(R.string.generic_error_api), context)
                    analytics.trackEvent("FetchStatusApiFailed")
                }
                else -> {}
            }
        }
    }

    /**
     * Passes the title and description to MeterErrorDialogFragment under the argument keys that
     * dialog reads.
     */
    private fun showErrorDialog(title: String?, description: String?) {
        val bundle = Bundle().apply {
            putString("meterApiErrorTitle", title)
            putString("meterApiErrorDescription", description)
        }
        val meterErrorDialogFragment = MeterErrorDialogFragment().apply {
            arguments = bundle
        }
        // The tag is the dialog's class name. Each tap shows a new instance with that tag.
        meterErrorDialogFragment.show(requireFragmentManager(), MeterErrorDialogFragment::class.java.name)
    }

    /**
     * Handler for the action button. It restores the fetching look, shows the title, hides the
     * button so it cannot be pressed twice, and then starts the request.
     */
    private fun retryFetch() {
        showFetchingIndicator()
        binding!!.titleText.isVisible = true
        binding!!.actionButton.isVisible = false
        fetchRechargeStatus()

    }

    /**
     * timestamp is epoch milliseconds as a string. Null or a non-numeric string yields "".
     */
    private fun formatTimestamp(timestamp: String?, pattern: String): String {
        // A new formatter is built for each call in Locale.ENGLISH. It formats in the device's
        // default time zone, so the same timestamp can read differently on devices set to
        // different zones.
        val formatter = java.text.SimpleDateFormat(pattern, Locale.ENGLISH)
        val date = timestamp?.toLongOrNull()?.let { Date(it) }
        return if (date != null) formatter.format(date) else ""
    }

    /**
     * Fills the screen from the arguments. It toggles the processing layout, picks a transaction,
     * fills the amount, id, date and status rows, maps the payment status to one of several looks,
     * shows the receipt number, and wires the fetch button.
     */
    private fun bindTransactionDetails() {
        if (paymentProcessing) {
            paymentDetailsView.isVisible = false
            // The amount string is parsed as a float. For example, "1500.50" gives 1500.5, while
            // null or a non-numeric string gives 0.
            paymentProcessingAmount.text =
                AmountFormatter.format(
                    processingAmount?.toFloatOrNull() ?: 0f,
                    includeRupeeSymbol = true
                )
            paymentProcessingLinearLayout.isVisible = true
        } else {
            paymentDetailsView.isVisible = true
            paymentProcessingLinearLayout.isVisible = false
        }
        // Prefers the transaction inside rechargeDetails. Without rechargeDetails it uses the
        // standalone transaction and hides the token container, since there is no token to show.
        // If both are null, none of the transaction rows are filled.
        val txn = if (rechargeDetails == null) {
            tokenNumberContainerLinearLayout.isVisible = false
            transaction
        } else rechargeDetails!!.transaction
        txn?.let {
                transactionId = it.id
                apartmentId = it.apartment.id
                headerAmountTextView.text = AmountFormatter.format(it.amount, true)
                totalAmountTextView.text = AmountFormatter.format(it.amount, true)
                // The View Receipt link is shown only when the transaction allows viewing a
                // receipt.
                if (it.isCanViewReceipt) {
                    viewReceiptTextView.isVisible = true
                } else if (!it.isCanViewReceipt) {
                    viewReceiptTextView.isVisible = false
                }
                transactionIdTextView.text = it.transactionNumber
                // A transactionDate that is not numeric falls back to the current time. The one
                // Date then feeds both the date row and the time row.
                val millis = it.transactionDate.toLongOrNull() ?: System.currentTimeMillis()
                val date = Date(millis)
                transactionDateTextView.text =dateFormat.format(date)
                transactionTimeTextView.text = timeFormat.format(date)
                // The status label and its colour come straight from the transaction's payment
                // status when one is present.
                it.paymentStatus?.let { status ->
                    transactionStatusTextView.text = status.value
                    transactionStatusTextView.setTextColor(
                        StatusColors.colorFor(
                            context,
                            status.enumValue
                        )
                    )
                }

                // Groups payment states into three families: pending, success and failed. Only
                // success looks further at the recharge status, and any state not listed is just
                // logged.
                when (it.paymentStatus?.enumValue) {
                    "INITIATED", "PENDING_APPROVAL", "IN_PROGRESS", "PENDING", "UPI_SUBMITTED" -> {
                        binding!!.valueText3.text = getString(R.string.pending)
                        binding!!.menuIcon.setImageResource(R.drawable.icon_pending_payment)
                        binding!!.paymentOrRechargeStatusTextView.isVisible = false
                        billTypeTextView.text = getString(R.string.not_available_message)
                        tokenNumberContainerLinearLayout.isVisible = false
                    }

                    "SUCCESS" -> {
                        binding!!.nameText.text = getString(R.string.complete)
                        binding!!.arrowIcon.setImageResource(R.drawable.icon_completed_with_loader)
                        binding!!.dateText.text = formatTimestamp(it.transactionDate, dateTimePattern)
                        binding!!.timeText.text = getString(R.string.completed)
                        binding!!.closeIcon.setImageResource(R.drawable.icon_completed_with_loader)
                        binding!!.amountText.text = AmountFormatter.format(it.amount, true)

                        // Only a recharge record carries a recharge status. A successful payment
                        // without one keeps the generic success rows set above.
                        if (rechargeDetails != null) {
                        // A missing recharge status is treated as FAILED.
                        val rechargeStatus = rechargeDetails?.rechargeStatus?.let { statusName->
                            RechargeStatusCode.valueOf(statusName)} ?: RechargeStatusCode.FAILED
                        when(rechargeStatus){
                            RechargeStatusCode.SUCCESS,RechargeStatusCode.SUCCESS_BUT_TOKEN_NUMBER_NOT_GET_FROM_ERP->{
                                binding!!.valueText3.text = getString(R.string.status_completed)
                                binding!!.menuIcon.setImageResource(R.drawable.icon_completed_with_loader)
                                transactionStatusTextView.text = getString(R.string.payment_completed)
                                transactionStatusTextView.setTextColor(
                                    StatusColors.colorFor(
                                        context,
                                        "SUCCESS"
                                    )
                                )
                                rechargeStatusTextView.text = getString(R.string.status_completed)
                                binding!!.shareIcon.setImageResource(R.drawable.icon_completed_with_loader)
                                // The completion time shows the recharge's lastUpdatedOn.
                                // Formatting gives an empty string when it is null or not numeric.
                                binding!!.descriptionText.text=formatTimestamp(rechargeDetails?.lastUpdatedOn, dateTimePattern)
                                billTypeTextView.text =
                                    TextFormat.valueOrDefault(rechargeDetails?.displayName, getString(R.string.not_available_message))
                                val token = rechargeDetails?.rechargeTokenNumber
                                if (!token.isNullOrEmpty()) {
                                    tokenNumberContainerLinearLayout.isVisible = true
                                    // Uses the same display rule as a live fetch: dashed tokens
                                    // are shown as-is and others are masked with 4.
                                    tokenNumberTextView.text = if (token.contains("-")) token else TokenMasker.mask(token, 4)
                                    binding!!.footerLayout.isVisible = true
                                } else tokenNumberContainerLinearLayout.isVisible = false
                                SecureStorage.getInstance().put(context, "refresh_meter_recharge_details_tab",true)
                            }

                            RechargeStatusCode.FAILED,RechargeStatusCode.PAYMENT_SUCCESS_RECHARGE_IN_FAILED->{
                                binding!!.valueText3.text = getString(R.string.failed_status)
                                binding!!.menuIcon.setImageResource(R.drawable.ic_cross)
                                transactionStatusTextView.text = getString(R.string.paymentfailed)
                                transactionStatusTextView.setTextColor(
                                    StatusColors.colorFor(
                                        context,
                                        "FAILED"
                                    )
                                )
                                rechargeStatusTextView.text = getString(R.string.failed_status)
                                binding!!.shareIcon.setImageResource(R.drawable.ic_cross)
                                binding!!.descriptionText.text =
                                    formatTimestamp(rechargeDetails?.lastUpdatedOn ?: it.transactionDate, dateTimePattern)

                                billTypeTextView.text =
                                    TextFormat.valueOrDefault(rechargeDetails?.displayName, getString(R.string.not_available_message))

                                tokenNumberContainerLinearLayout.isVisible = false
                                val meterErrorTitle = rechargeDetails?.errorDetails?.title ?: "Error"
                                val meterErrorDescription = rechargeDetails?.errorDetails?.message
                                    ?: getString(R.string.error_occurred)
                                binding!!.locationText.isVisible = true
                                binding!!.locationText.setOnClickListener {
                                    showErrorDialog(meterErrorTitle, meterErrorDescription)
                                }
                            }

                            // The recharge is still running, whether before payment or after a
                            // successful payment. The screen then either waits for the user to
                            // fetch or counts down before allowing it.
                            RechargeStatusCode.INITIATE,RechargeStatusCode.PENDING,RechargeStatusCode.IN_PROGRESS,RechargeStatusCode.UPI_SUBMITTED,
                            RechargeStatusCode.PAYMENT_SUCCESS_RECHARGE_INITIATE,RechargeStatusCode.PAYMENT_SUCCESS_RECHARGE_IN_PROGRESS->{
                                binding!!.valueText3.text = getString(R.string.status_in_progress)
                                binding!!.menuIcon.setImageResource(R.drawable.icon_pending_payment)
                                transactionStatusTextView.text = getString(R.string.payment_in_progress)
                                transactionStatusTextView.setTextColor(
                                    StatusColors.colorFor(
                                        context,
                                        "INITIATED"
                                    )
                                )
                                billTypeTextView.text = TextFormat.valueOrDefault(rechargeDetails?.displayName, getString(R.string.not_available_message))
                                binding!!.dividerBottom.setBackgroundColor(resources.getColor(R.color.dividerColor))
                                rechargeStatusTextView.text = getString(R.string.status_pending)
                                binding!!.shareIcon.setImageResource(R.drawable.pending_with_loader)
                                // Coming from the history screen, the fetch button is usable at
                                // once. Otherwise the fetching animation plays and
                                // fetchCountDownTimer enables the button when its 20 seconds end.
                                if (fromTransactionHistoryFragment) {
                                    binding!!.actionButton.isVisible = true
                                    binding!!.actionButton.isEnabled = true
                                    binding!!.actionButton.background =
                                        ResourcesCompat.getDrawable(resources, R.drawable.rounded_orange_button, null)
                                    analytics.trackEvent("FetchEnabled")
                                    binding!!.descriptionText.text =getString(R.string.pending_retry)
                                    tokenNumberTextView.text = getString(R.string.sixteen_dash)
                                    binding!!.footerLayout.isVisible = false
                                } else {
                                    binding!!.actionButton.isVisible = true
                                    tokenNumberTextView.text = getString(R.string.sixteen_x)
                                    binding!!.footerLayout.isVisible = false
                                    showFetchingIndicator()
                                    // Re-enables the fetch button once the countdown ends
                                    fetchCountDownTimer = object : CountDownTimer(fetchCountdownMillis, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // For example, 19990 ms remaining divides to 19, so
                                            // the text reads "Please wait 19 seconds".
                                            val secondsRemaining = (millisUntilFinished / 1000).toInt()
                                            AppLog.debug("countdown seconds remaining", secondsRemaining.toString())
                                            binding!!.descriptionText.text = "Please wait $secondsRemaining seconds"
                                        }

                                        override fun onFinish() {
                                            binding!!.actionButton.isEnabled = true
                                            binding!!.actionButton.background =
                                                ResourcesCompat.getDrawable(resources, R.drawable.rounded_orange_button, null)
                                            analytics.trackEvent("FetchEnabledCountEnd")
                                        }
                                    }.start()
                                }

                            }
                            else->{}
                        }
                        }

                    }

                    "NO_GATEWAY_REFERENCE", "REJECTED", "REVERTED", "SUCCESS_TO_FAILED", "FAILED" -> {
                        binding!!.valueText3.text = getString(R.string.failed)
                        binding!!.menuIcon.setImageResource(R.drawable.ic_cross)
                        binding!!.paymentOrRechargeStatusTextView.isVisible = false
                        billTypeTextView.text = getString(R.string.not_available_message)
                        tokenNumberContainerLinearLayout.isVisible = false
                    }

                    else -> {
                        AppLog.debug(logTag,"Payment State Not Mapped")
                    }
                }


            }
        // The bottom receipt block is shown only when the receipt has a non-empty number. A later
        // successful fetch can still show it with the voucher id.
        val receiptNumber = receipt?.receiptNumber
        if (receiptNumber.isNullOrEmpty()) {
            binding!!.bottomLayout.isVisible = false
        } else {
            receipt?.let { receiptDetails ->
                binding!!.bottomLayout.isVisible = true
                voucherCodeTextView.text = receiptDetails.receiptNumber
            }
        }

            // The listener is attached whatever the status is. The button's visibility decides
            // whether a fetch can actually be started.
            binding!!.actionButton.setOnClickListener {
                retryFetch()
                analytics.trackEvent("FetchButtonClicked")
            }
        }

    /**
     * Looks up the views by id and attaches the click listeners. It must run before anything else
     * touches the lateinit view fields.
     */
    private fun initViews(view: View) {
        processingProgressBar = view.findViewById(R.id.processingProgressbar)
        val spinnerDrawable =processingProgressBar.indeterminateDrawable
        // Tints the indeterminate spinner with the accent colour. Calling activity!! requires the
        // fragment to be attached at this point.
        DrawableCompat.setTint(spinnerDrawable, ContextCompat.getColor(activity!!, R.color.colorAccent))
        paymentProcessingLinearLayout = view.findViewById(R.id.paymentProcessingLinearLayout)
        paymentProcessingAmount = view.findViewById(R.id.tv_payment_processing_amount)
        paymentDetailsView = view.findViewById(R.id.paymentLayout)
        viewReceiptTextView = view.findViewById(R.id.tv_view_receipt)
        headerAmountTextView = view.findViewById(R.id.tv_amount)
        transactionStatusTextView = view.findViewById(R.id.tv_transaction_status)
        rechargeStatusTextView = view.findViewById(R.id.rechargeStatus)
        transactionDateTextView = view.findViewById(R.id.tv_transaction_date)
        transactionTimeTextView = view.findViewById(R.id.tv_transaction_time)
        transactionIdTextView = view.findViewById(R.id.tv_transaction_id)
        voucherCodeTextView = view.findViewById(R.id.tv_voucher_code)
        tokenNumberTextView = view.findViewById(R.id.tv_token_number)
        totalAmountTextView = view.findViewById(R.id.tv_total_amount)
        billTypeTextView = view.findViewById(R.id.tv_bill_type)
        paymentStatusIconImageView = view.findViewById(R.id.iv_payment_or_recharge_status_icon)
        paymentOrRechargeStatusTextView = view.findViewById(R.id.tv_payment_or_recharge_status)
        transactionStatusLabelTextView = view.findViewById(R.id.tv_transaction_status)
        tokenNumberLinearLayout = view.findViewById(R.id.ll_token_number)
        copyTokenNumberImageView = view.findViewById(R.id.iv_copy_token_number)
        shareTokenNumberImageView = view.findViewById(R.id.iv_share_token_number)
        tokenNumberContainerLinearLayout = view.findViewById(R.id.ll_token_number_container)

        // Copies the token and then shows the toast.
        copyTokenNumberImageView.setOnClickListener {
            copyTokenNumber()
            AnalyticsTracker.getInstance().showToast("Token number copied", view.context)
        }
        shareTokenNumberImageView.setOnClickListener {
            shareToken()
        }

        viewReceiptTextView.setOnClickListener {
            downloadReceipt(receipt?.id, societyId)
        }

        // While a payment is processing, the back arrow is ignored so the user stays on this
        // screen.
        view.findViewById<View>(R.id.nav_back_iv).setOnClickListener {
            if (!paymentProcessing) activity?.onBackPressed()
        }
    }

    /**
     * Starts saving the receipt PDF. Nothing happens unless both the receipt id and the society id
     * are present.
     */
    private fun downloadReceipt(id: String?, societyId: String?) {
        if (id != null && societyId != null) {
            // From Android 13 (TIRAMISU) on, the saver is called without checking any storage
            // permission. Older versions need WRITE_EXTERNAL_STORAGE first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                fileSaver?.saveReceipt(id, societyId)
            } else {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    fileSaver?.saveReceipt(id, societyId)
                } else {
                    // Request code 34 is matched in onRequestPermissionsResult, which retries the
                    // download once permission is granted.
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 34)
                }
            }
        }
    }

    /**
     * Called back by the saver to share a saved file through the system chooser. The file goes out
     * as a FileProvider content URI.
     */
    override fun shareFile(file: File?) {
        val intent = Intent(Intent.ACTION_SEND)
        val uri: Uri =
            FileProvider.getUriForFile(activity!!, "com.app.nobrokerhood.provider", file!!)

        // The MIME type is guessed from the file name's extension. URLConnection returns null for
        // an unknown extension.
        intent.type = URLConnection.guessContentTypeFromName(file.name)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        val chooser = Intent.createChooser(intent, "Share File")
        startActivity(chooser)
    }

    /**
     * Shows the shared progress dialog titled "Please wait...". An IllegalStateException from
     * showing it, such as after the state has been saved, is logged instead of crashing.
     */
    override fun showProgress() {
        val bundle = Bundle()
        bundle.putString("TITLE", "Please wait...")
        try {
            progressDialogFragment.arguments = bundle
            progressDialogFragment.show(fragmentManager!!, ProgressDialogFragment::class.java.simpleName)
        } catch (e: IllegalStateException) {
            AppLog.e(e)
        }
    }

    /**
     * Dismisses the dialog only while the activity is alive and the dialog is added. This avoids
     * calling dismiss on a dialog that was never shown.
     */
    override fun hideProgress() {
        if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed && progressDialogFragment.isAdded) progressDialogFragment.dismiss()
    }

    /**
     * Saver callback for a failed operation. It shows the generic API error toast.
     */
    override fun showGenericError() {
        analytics.showToast(getString(R.string.generic_error_api), activity)
    }

    /**
     * Handles only request code 34. A grant in the first result retries the download, and a denial
     * or an empty result shows a toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 34) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadReceipt(receipt?.id, societyId)
            } else {
                analytics.showToast("Permission denied", activity)
            }
        }
    }

    /**
     * Opens a saved receipt in an external PDF viewer through a FileProvider URI.
     */
    override fun openPdf(file: File?) {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri: Uri =
            FileProvider.getUriForFile(activity!!, "com.app.nobrokerhood.provider", file!!)
        intent.setDataAndType(uri, "application/pdf")
        // Grants the viewer temporary read access to the content URI, which it could not open
        // otherwise.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Checks that some installed app can handle the intent before starting it, and shows a
        // toast when none is found.
        if (intent.resolveActivity(activity!!.packageManager) != null)
            startActivity(intent)
        else analytics.showToast("PDF reader app not available", activity)
    }

    /**
     * Releases the receipt saver here, matching its attach in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        fileSaver?.release()
    }

    /**
     * Cancels both timers so that neither onTick nor onFinish runs after the fragment has left its
     * activity.
     */
    override fun onDetach() {
        super.onDetach()
        fetchCountDownTimer?.cancel()
        statusPollTimer?.cancel()
    }
}
