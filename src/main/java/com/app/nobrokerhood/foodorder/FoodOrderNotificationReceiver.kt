/*
 * Handles the broadcasts from a food order's notification. Accept and reject send the decision,
 * while the cancel action only silences the ringer. answer is also called by
 * FoodOrderApprovalActivity, so both paths stop the ringer, cancel the notification whose id is
 * the hash of the order id, and post the decision with the order id to the backend.
 */
package com.app.nobrokerhood.foodorder

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.app.nobrokerhood.models.FoodOrder
import com.app.nobrokerhood.notifications.NotificationActionReceiver
import common.PrefKeys
import common.RingerHelper

/** Accept / reject of a food order's notification, and its dismissal. */
class FoodOrderNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without a FoodOrder extra is ignored, whatever its action.
        val order = intent.getSerializableExtra("android.extra.food.order") as? FoodOrder ?: return
        when (intent.action) {
            "android.action.food.accept" -> answer(context, order, "ACCEPT")
            "android.action.food.reject" -> answer(context, order, "REJECT")
            "android.action.notification.cancel" -> RingerHelper.getInstance().stop()
        }
    }

    companion object {
        /** Tells the backend the resident's answer and takes the order's notification away. */
        @JvmStatic
        fun answer(context: Context, order: FoodOrder, decision: String) {
            RingerHelper.getInstance().stop()
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(order.body.id.hashCode())
            NotificationActionReceiver.post(PrefKeys.FOOD_ORDER_DECISION_URL, mapOf("orderId" to order.body.id, "decision" to decision))
        }
    }
}
