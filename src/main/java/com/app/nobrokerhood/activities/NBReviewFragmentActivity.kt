/*
 * Adds one radio button per feedback category at runtime, each with a generated view id and the
 * category's id as its tag. Submit stays disabled until the rating reaches one star. Submitting
 * saves the stars truncated to an Int, the text with blank turned into null, and the checked
 * button's tag. It then requests the review flow and finishes only in that flow's callback. Close
 * saves a closed-dialog review and finishes at once.
 */
package com.app.nobrokerhood.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatActivity
import com.app.nobrokerhood.R
import com.app.nobrokerhood.inappreview.InAppReviewManager

/**
 * The in-app review screen that a review trigger opens: stars, a text and a feedback category are
 * saved to the backend, then Play's review flow is asked for; closing saves a cancelled review.
 */
class NBReviewFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nb_review)
        val stars = findViewById<RatingBar>(R.id.rating_bar)
        val text = findViewById<EditText>(R.id.review_text)
        val categories = findViewById<RadioGroup>(R.id.feedback_categories)
        val submit = findViewById<Button>(R.id.submit_review)
        // Generated ids keep the buttons distinct, so checkedRadioButtonId resolves to the right
        // one.
        InAppReviewManager.feedbackCategories.forEach { category ->
            categories.addView(RadioButton(this).apply { id = View.generateViewId(); this.text = category.name; tag = category.id })
        }
        submit.isEnabled = false
        // The button is re-evaluated on every change: for example, 0.5 stars keeps it disabled and
        // 1.0 enables it.
        stars.setOnRatingBarChangeListener { _, rating, _ -> submit.isEnabled = rating >= 1 }
        submit.setOnClickListener {
            // With nothing checked, checkedRadioButtonId is -1, the lookup returns null, and the
            // category is sent as null.
            val category = categories.findViewById<View>(categories.checkedRadioButtonId)?.tag as String?
            InAppReviewManager.saveAppReview(stars.rating.toInt(), text.text.toString().ifBlank { null }, category)
            // finish runs inside the callback, so the activity stays open until the flow reports
            // back.
            InAppReviewManager.requestPlayReview(this) { finish() }
        }
        findViewById<View>(R.id.close_review).setOnClickListener {
            InAppReviewManager.saveAppReviewIfDialogClosed()
            finish()
        }
    }
}
