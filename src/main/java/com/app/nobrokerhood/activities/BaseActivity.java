package com.app.nobrokerhood.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.Notice;

/**
 * The app's base screen. A subclass gives its content either as a view
 * ({@link #getLayoutResourceRoot()}, e.g. a view binding's root) or as a layout id.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A root view wins over a layout id; with neither, no content is set and the subclass sets
        // its own.
        View root = getLayoutResourceRoot();
        if (root != null) {
            setContentView(root);
        } else if (getLayoutResourceId() != 0) {
            setContentView(getLayoutResourceId());
        }
    }

    /** The screen's name for logs and events. */
    public String getActivityName() {
        return getClass().getSimpleName();
    }

    /** The content layout, or 0 when the subclass sets its own content. */
    public int getLayoutResourceId() {
        return 0;
    }

    /** The content view; wins over {@link #getLayoutResourceId()} when not null. */
    public View getLayoutResourceRoot() {
        return null;
    }

    /** The notice that the notice board hands to its details screen. */
    public static Notice noticeBoard;
}
