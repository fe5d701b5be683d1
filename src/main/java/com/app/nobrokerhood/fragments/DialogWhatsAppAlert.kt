/*
 * Shows a dialog inviting the user to turn on alerts, with its text taken from a config stored in
 * SecureStorage under "whats_app_alert" or, failing that, from built-in defaults. onViewCreated
 * binds the views and fills the title, the message (with the current user's phone formatted into
 * it), the button text and an optional image loaded through Glide. Both the cross and the button
 * send the choice through a DeleteDocumentDialog tagged "updateWhatsAppAlert" and then dismiss.
 * dismiss records the time in "alertShownTime". The button sets HomeActivity.isForeground true,
 * and onCallBack sets it back to false when the update reports back.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.models.WhatsAppAlertConfig
import com.bumptech.glide.Glide
import com.google.gson.Gson
import dialogs.DeleteDocumentDialog
import storage.SecureStorage
import utils.AnalyticsTracker

class DialogWhatsAppAlert : SuperDialogFragment(), DeleteDocumentDialog.Callback {
    private var mButtonWhatsAppAlertOn: Button? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_whatsapp_alert, container, false)
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss(), so each close through this method stores the current epoch
        // millis under "alertShownTime".
        SecureStorage.getInstance().putLong(context, "alertShownTime", System.currentTimeMillis())
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Makes the dialog window span the full width, with its height fitted to the content.
            it.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun callStatusUpdateForWhatsApp(hasToCallWhatsAppApi: Boolean) {
        // A new DeleteDocumentDialog is built on each call, with this fragment as the callback and
        // "updateWhatsAppAlert" as the flag that onCallBack matches later.
        val deleteDocumentDialog =
            DeleteDocumentDialog(activity, this@DialogWhatsAppAlert, "updateWhatsAppAlert")
        deleteDocumentDialog.updateAlertStatus(childFragmentManager, hasToCallWhatsAppApi)
    }

    override fun onCallBack(`object`: Any?, flag: String?) {
        // Flags are compared ignoring case. The "getWhatsAppAlert" branch does nothing, and only
        // "updateWhatsAppAlert" resets isForeground.
        if (flag.equals("getWhatsAppAlert", ignoreCase = true)) {
        } else if (flag.equals("updateWhatsAppAlert", ignoreCase = true)) {
            HomeActivity.isForeground = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mButtonWhatsAppAlertOn = view.findViewById(R.id.whatsapp_alert_btn)
        val textViewMessage = view.findViewById<TextView>(R.id.tv_message)
        val imageViewBottom = view.findViewById<ImageView>(R.id.img_content)
        val imageViewCross = view.findViewById<ImageView>(R.id.img_cross)
        val textViewTitle = view.findViewById<TextView>(R.id.tv_title)
        imageViewCross.setOnClickListener {
            // The cross passes false to the update call and the button passes true; in both cases
            // the dialog dismisses right after.
            callStatusUpdateForWhatsApp(false)
            dismiss()
        }
        mButtonWhatsAppAlertOn?.setOnClickListener {
            HomeActivity.isForeground = true
            callStatusUpdateForWhatsApp(true)
            dismiss()
        }
        val defaultWhatsAppAlertConfig = WhatsAppAlertConfig(
            "Get Alerts on WhatsApp",
            "Get instant reminders for home bills and dues on %s",
            "Turn on Alerts"
        )
        // The defaults are serialized with Gson and passed as the fallback value for a missing
        // "whats_app_alert" entry.
        val whatsAppAlertConfig = SecureStorage.getInstance().getObject(
            context,
            "whats_app_alert",
            Gson().toJson(defaultWhatsAppAlertConfig),
            WhatsAppAlertConfig::class.java
        )
        // The message is a format string. For example, "...dues on %s" with phone "12345" becomes
        // "...dues on 12345".
        val message =
            String.format(
                whatsAppAlertConfig.message,
                AnalyticsTracker.getInstance().currentUser.person.phone
            )
        textViewMessage.text = message
        textViewTitle.text = whatsAppAlertConfig.title
        mButtonWhatsAppAlertOn?.text = whatsAppAlertConfig.button_text
        // The image is loaded only when imageUrl is non-null and non-empty; otherwise the image
        // view keeps what the layout gave it.
        if (!android.text.TextUtils.isEmpty(whatsAppAlertConfig.imageUrl)) {
            Glide.with(imageViewBottom).load(whatsAppAlertConfig.imageUrl)
                .into(imageViewBottom)
        }
    }
}
