package callback;

import android.view.View;

/** A click listener that hands the click, with the id it was built with, to a binding's callback. */
public final class ItemClickListener implements View.OnClickListener {

    public interface ItemClickCallback {
        void onItemClick(int sourceId, View view);
    }

    private final ItemClickCallback callback;
    /**
     * Tells the callback which source was clicked, since one callback can serve many listeners.
     */
    private final int sourceId;

    public ItemClickListener(ItemClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        callback.onItemClick(sourceId, view);
    }
}
