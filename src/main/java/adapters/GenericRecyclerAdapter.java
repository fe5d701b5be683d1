/*
 * Leaves the count, view creation and binding to a subclass through the three Impl methods, each
 * given this adapter so it can read getData. A click listener is put on each holder once, when it
 * is created rather than at each bind, and it looks up the holder's position only when tapped.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter whose count, rows and views a screen gives in place; a row tap goes to
 * the {@link OnClickEvent} with its position.
 */
public abstract class GenericRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A tap on the row at a position. */
    public interface OnClickEvent {
        void onClick(View v, int position);
    }

    private List<T> data;
    private OnClickEvent onClickEvent;

    public GenericRecyclerAdapter(List<T> data) {
        this.data = data;
    }

    public abstract int getItemCountImpl(GenericRecyclerAdapter<T> adapter);

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder holder, GenericRecyclerAdapter<T> adapter, int position);

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, GenericRecyclerAdapter<T> adapter, int viewType);

    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the list reference and redraws all rows; the count still comes from
     * getItemCountImpl.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnClickEvent(OnClickEvent onClickEvent) {
        this.onClickEvent = onClickEvent;
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl(this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = onCreateViewHolderImpl(parent, this, viewType);
        holder.itemView.setOnClickListener(v -> {
            // Reading the position at tap time keeps it right after rows move; a holder being
            // removed reports NO_POSITION and its tap is dropped, as is any tap before
            // setOnClickEvent.
            int position = holder.getBindingAdapterPosition();
            if (onClickEvent != null && position != RecyclerView.NO_POSITION) onClickEvent.onClick(v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolderImpl(holder, this, position);
    }
}
