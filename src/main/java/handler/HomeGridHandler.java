package handler;

import android.view.View;

import com.app.nobrokerhood.models.HomeGridItem;

/** Handles a tap on a home grid cell. */
public interface HomeGridHandler {
    /**
     * view is the tapped cell; item is the data bound to it.
     */
    void onGridItemClick(View view, HomeGridItem item);
}
