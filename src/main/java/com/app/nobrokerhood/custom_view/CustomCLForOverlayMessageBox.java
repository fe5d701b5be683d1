/*
 * Paints the box as a left-to-right gradient with 24-pixel corners and a 2-pixel border, all taken
 * from the card data. A missing colour falls back to white for the gradient ends and black for the
 * border. A colour string that Color.parseColor can't read throws, and null data leaves the
 * current background.
 */
package com.app.nobrokerhood.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.CardPersonalizeData;

/** The chat-bubble box over a personalised card, filled with the card's gradient and border. */
public class CustomCLForOverlayMessageBox extends ConstraintLayout {

    public CustomCLForOverlayMessageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientData(CardPersonalizeData data) {
        if (data == null) return;
        int start = Color.parseColor(data.getBannerStartGradient() != null ? data.getBannerStartGradient() : "#FFFFFF");
        int end = Color.parseColor(data.getBannerEndGradient() != null ? data.getBannerEndGradient() : "#FFFFFF");
        GradientDrawable box = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end});
        // GradientDrawable takes the radius and the stroke width in pixels, so their size on
        // screen varies with density.
        box.setCornerRadius(24f);
        box.setStroke(2, Color.parseColor(data.getBorderColor() != null ? data.getBorderColor() : "#000000"));
        setBackground(box);
    }
}
