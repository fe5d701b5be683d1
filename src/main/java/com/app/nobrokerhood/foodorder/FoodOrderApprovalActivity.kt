/*
 * Shows the food order passed in the intent as a decision screen, with the restaurant as the
 * heading and the items as the detail. Its two buttons send ACCEPT or REJECT through
 * FoodOrderNotificationReceiver.answer, which also clears the order's notification, and then close
 * the screen.
 */
package com.app.nobrokerhood.foodorder

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.TitledActivity
import com.app.nobrokerhood.models.FoodOrder

/** A food order waiting for the resident (extra `food.order.extra`): what and from where, accept or reject. */
class FoodOrderApprovalActivity : TitledActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutInflater.inflate(R.layout.activity_decision, findViewById(R.id.content_frame))
        // Without a FoodOrder extra the screen closes straight away, and `return finish()` ends
        // onCreate before any view is filled.
        val order = intent.getSerializableExtra("food.order.extra") as? FoodOrder ?: return finish()
        findViewById<TextView>(R.id.decision_heading).text = order.body.restaurant
        findViewById<TextView>(R.id.decision_detail).text = order.body.items
        answer(R.id.decision_positive, R.string.accept, order, "ACCEPT")
        answer(R.id.decision_negative, R.string.reject, order, "REJECT")
    }

    private fun answer(button: Int, label: Int, order: FoodOrder, decision: String) {
        findViewById<Button>(button).apply { setText(label) }.setOnClickListener {
            FoodOrderNotificationReceiver.answer(this, order, decision)
            finish()
        }
    }
}
