/*
 * Shows a list of strings, one per row. A tap on a row's text is reported to an optional listener
 * along with the string, the tapped view and the row's current position. The listener can be set
 * or replaced at any time, because each click reads the field when it happens.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;

import java.util.List;

import utils.AppLog;
import utils.OnItemClickListener;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {
    private List<String> items;
    private OnItemClickListener<Object> itemClickListener;

    public StringListAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // items must not be null, since its size is read directly; an empty list simply gives no
        // rows.
        return items.size();
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, final int position) {
        // A failure while binding is logged, and the row keeps its earlier content.
        try {
            holder.itemText.setText(items.get(position));
            holder.itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's position is read at click time, so a row moved by a list change
                    // without a rebind still hands on its own item.
                    int current = holder.getAdapterPosition();
                    // A click is ignored when no listener is set, or when the row is no longer in
                    // the adapter.
                    if (itemClickListener != null && current != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(items.get(current), view, current);
                    }
                }
            });

        } catch (Exception e) {
            AppLog.e(e);
        }
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_str_list, parent, false);
        return new StringViewHolder(view);
    }

    /**
     * Passing null turns click reporting off.
     */
    public void setItemClickListener(OnItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class StringViewHolder extends RecyclerView.ViewHolder {
        TextView itemText;

        public StringViewHolder(View view) {
            super(view);

            itemText = view.findViewById(R.id.tv_str_value);
        }
    }
}
