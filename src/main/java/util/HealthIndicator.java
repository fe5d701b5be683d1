package util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.app.nobrokerhood.R;

/** What a visitor's health status from the gate means: a colour and a label. */
public class HealthIndicator {

    private final Context context;

    public HealthIndicator(Context context) {
        this.context = context;
    }

    /** LOW_RISK, MODERATE_RISK, HIGH_RISK; any other status is shown as it is, in grey. */
    public Result evaluate(String value) {
        // Matching ignores case; null is treated as no status.
        switch (value == null ? "" : value.toUpperCase()) {
            case "LOW_RISK":
                return new Result(ContextCompat.getColor(context, R.color.color_app_theme), "Low risk");
            case "MODERATE_RISK":
                return new Result(ContextCompat.getColor(context, R.color.yellow_600), "Moderate risk");
            case "HIGH_RISK":
                return new Result(ContextCompat.getColor(context, R.color.delete), "High risk");
            default:
                // An unknown status keeps its own text, so a null status gives a null label.
                return new Result(ContextCompat.getColor(context, R.color.color_secondary_text), value);
        }
    }

    public static class Result {
        private final int color;
        private final String text;

        Result(int color, String text) {
            this.color = color;
            this.text = text;
        }

        public int getColor() {
            return color;
        }

        public String getText() {
            return text;
        }
    }
}
