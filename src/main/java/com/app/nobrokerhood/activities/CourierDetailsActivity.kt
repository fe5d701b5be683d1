/*
 * Shows the summary of one courier delivery taken from the parcelable "courierData" extra. onStart
 * reloads the extra and rebinds every time the screen becomes visible. bindCourierDetails fills
 * the header and approval text, chooses one of three status layouts and copies the delivery's
 * items into the items field. It then calls bindItemLists, which splits that list into pending and
 * collected lists. Any exception during binding is logged and leaves the screen partly filled.
 */
package com.app.nobrokerhood.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemStatus
import app.adapter.ItemsAdapter
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.CourierData
import com.app.nobrokerhood.models.Item
import utils.AppLog
import utils.AnalyticsTracker

class CourierDetailsActivity : BaseActivity() {
    private var courierData: CourierData? = null
    /**
     * Written by bindCourierDetails and read by bindItemLists; it starts empty, so with no items
     * both item groups end up hidden.
     */
    private var items: ArrayList<Item> = arrayListOf()

    override fun getActivityName() = "CourierDetailsActivity"
    override fun getLayoutResourceId() = R.layout.activity_courier_details
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Binding here rather than in onCreate reruns it on each return to the foreground, re-reading
     * the same intent.
     */
    override fun onStart() {
        super.onStart()
        loadCourierData()
        bindCourierDetails()
    }

    private fun loadCourierData() {
        if (intent != null) {
            // Stays null when the extra is absent; the header block is then skipped, but
            // bindItemLists still runs and hides both groups.
            courierData = intent.getParcelableExtra("courierData")
        }
    }

    private fun bindItemLists() {

        val pendingItemHolder = findViewById<Group>(R.id.groupPendingApproval)
        val rcvPendingItems = findViewById<RecyclerView>(R.id.rvPendingParcels)
        // The same group is shown or hidden in bindCourierDetails; because this method runs
        // afterwards, its decision wins, e.g. items present but none collected leaves it hidden.
        val doneItemHolder = findViewById<Group>(R.id.groupVisitorOTPDetails)
        val rcvDoneItems = findViewById<RecyclerView>(R.id.rvVisitorOTPDetails)


        // Items whose status matches neither PENDING nor COLLECTED appear in neither list.
        val pendingItems = items.filter { it.status == ItemStatus.PENDING.value }.toCollection(arrayListOf<Item>())
        val collectedItems =
            items.filter { it.status == ItemStatus.COLLECTED.value }.toCollection(arrayListOf())



        if (pendingItems.size > 0) {
            pendingItemHolder.visibility = View.VISIBLE
            rcvPendingItems.adapter = ItemsAdapter(pendingItems)
        } else {
            pendingItemHolder.visibility = View.GONE
        }

        if (collectedItems.size > 0) {
            doneItemHolder.visibility = View.VISIBLE
            rcvDoneItems.adapter = ItemsAdapter(collectedItems)
        } else {
            doneItemHolder.visibility = View.GONE
        }
    }

    private fun bindCourierDetails() {
        val title = findViewById<TextView>(R.id.title_text_view)
        val backIcon = findViewById<ImageView>(R.id.back_image_view)

        val dummyImage = findViewById<ImageView>(R.id.iv_dummy)
        val companyNameText = findViewById<TextView>(R.id.tv_username)
        val collectedByText = findViewById<TextView>(R.id.tv_colleted_by_name)
        val collectedOnText = findViewById<TextView>(R.id.tv_colleted_date)
        val gateText = findViewById<TextView>(R.id.tv_collect_at)
        val ivCourierRoundBg = findViewById<View>(R.id.iv_courier_icon)
        val viewDivider = findViewById<View>(R.id.view_divider)
        val dividerBottom = findViewById<View>(R.id.view_divider_bottom)

        val ratingView = findViewById<TextView>(R.id.ratingbar_worker_feedback)


        val parcelCountText = findViewById<TextView>(R.id.tvPendingParcelsCount)
        val parcelCountLabel = findViewById<TextView>(R.id.tvPendingParcelsTitle)
        val courierLogo = findViewById<ImageView>(R.id.ivCourierLogo)
        val statusIcon = findViewById<ImageView>(R.id.imageView19)

        val layoutPendingApproval = findViewById<View>(R.id.layoutPendingApproval)
        val layoutPreApproved = findViewById<View>(R.id.layoutPreApproved)
        val layoutArrived = findViewById<View>(R.id.layoutArrived)
        val approvalText = findViewById<TextView>(R.id.mTextView)
        val layoutVisitorOTPDetails = findViewById<Group>(R.id.groupVisitorOTPDetails)

        try {
            title.text = getString(R.string.courier_delivery_summary)
            backIcon.setOnClickListener(this::onBackClicked)
            dummyImage.visibility = View.VISIBLE
            courierData?.let {
                companyNameText.text = it.companyName
                val serviceCall =
                    if (!TextUtils.isEmpty(it.serviceType)) "(${it.serviceType})" else ""
                collectedByText.text = "Collected By : ${it.collectedBy} $serviceCall"
                collectedOnText.text =
                    "" + AnalyticsTracker.getInstance().formatDate(it.collectedOn)
                gateText.text = "Gate : ${it.collectedAt}"
                ivCourierRoundBg.visibility = View.GONE
                ratingView.visibility = View.GONE
                viewDivider.visibility = View.GONE
                dividerBottom.visibility = View.GONE

                AnalyticsTracker.getInstance().loadImage(courierLogo, it.companyName, true)


                if (it.items != null) {

                    layoutVisitorOTPDetails.visibility = View.VISIBLE
                    // The cast requires the delivery's list to be an ArrayList; any other list
                    // type throws here and lands in the catch below.
                    items = it.items as ArrayList<Item>
                    parcelCountText.text = "${it.items!!.size}"
                    parcelCountLabel.text =
                        if (it.items!!.size == 1) "Parcel" else "Parcels"
                    parcelCountText.visibility = View.VISIBLE
                    parcelCountLabel.visibility = View.VISIBLE
                } else {
                    layoutVisitorOTPDetails.visibility = View.GONE
                    parcelCountText.visibility = View.GONE
                    parcelCountLabel.visibility = View.GONE
                }


                // Keeps the first collected item for each distinct receiver, so the size below
                // counts receivers, not parcels; the inner it here is the item, not the delivery.
                val uniqueItems = items.filter { it.status == ItemStatus.COLLECTED.value }.distinctBy {
                    it.receivedBy
                }

                // Receivers [A, B, C] give "A & 2 others" and [A, B] give "A & 1 other"; a single
                // receiver gives just its name, and none gives an empty string.
                val receivedByList = when (uniqueItems.size) {
                    0 -> ""
                    1 -> uniqueItems.first().receivedBy
                    else -> "${uniqueItems[0].receivedBy} & ${uniqueItems.size - 1} ${if (uniqueItems.size - 1 == 1) "other" else "others"}"
                }

                // The service suffix follows the approver only when approvedBySecurity is true;
                // false or null drops it.
                val approvedByCall = if (it.approvedBySecurity == true) serviceCall else ""


                when {
                    // With no collected receivers the text names the approver instead, prefixed
                    // Pre-Approved or Approved according to the preApproved flag.
                    receivedByList!!.isBlank() -> {
                        approvalText.text = if (it.preApproved == true) {
                            "Pre-Approved By : ${it.approvedBy} $approvedByCall"
                        } else {
                            "Approved By : ${it.approvedBy} $approvedByCall"
                        }
                    }

                    else -> {
                        approvalText.text = "Received By : $receivedByList"
                    }
                }

                statusIcon.setImageResource(R.drawable.tick_fill)

                // Exactly one of the three status layouts stays visible: COLLECTED shows the
                // arrived layout, and ALERTED shows the pre-approved one with the OTP. Any other
                // status, null included, shows the pending one with the OTP.
                when (it.status) {


                    ItemStatus.COLLECTED.value -> {
                        layoutPendingApproval.visibility = View.GONE
                        layoutArrived.visibility = View.VISIBLE
                        layoutPreApproved.visibility = View.GONE
                    }

                    ItemStatus.ALERTED.value -> {
                        layoutArrived.visibility = View.GONE
                        layoutPreApproved.visibility = View.VISIBLE
                        layoutPendingApproval.visibility = View.GONE

                        // Looked up inside the layout because the pending layout holds a view with
                        // the same id.
                        val otpText = layoutPreApproved.findViewById<TextView>(R.id.tvSecondaryText)
                        otpText.text = "OTP - ${it.otp}"
                    }

                    else -> {
                        layoutPendingApproval.findViewById<TextView>(R.id.tvSecondaryText).text = "OTP - ${it.otp}"

                        layoutArrived.visibility = View.GONE
                        layoutPreApproved.visibility = View.GONE
                        layoutPendingApproval.visibility = View.VISIBLE
                    }
                }
            }
            bindItemLists()
        } catch (ex: Exception) {
            AppLog.e(ex)
        }

    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

}
