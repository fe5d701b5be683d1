package utils;

import android.view.View;

/** Told which item of a list was tapped. */
public interface OnItemClickListener<T> {
    /**
     * Implementations get the tapped item together with its view and position.
     */
    void onItemClick(T item, View view, int position);
}
