package com.app.nobrokerhood.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.StringListAdapter;

/**
 * A drop-down: a header with the title and the chosen option (the first at the start); a tap on
 * the header opens the options, and a tap on an option chooses it and closes them.
 */
public class DropDownView extends LinearLayout {

    private final TextView header;
    private final RecyclerView optionsList;
    private List<String> options = new ArrayList<>();
    private String title = "";

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setId(R.id.drop_down_header);
        header.setTextColor(ContextCompat.getColor(context, R.color.color_secondary_text));
        addView(header);
        optionsList = new RecyclerView(context);
        optionsList.setId(R.id.drop_down_list);
        optionsList.setLayoutManager(new LinearLayoutManager(context));
        optionsList.setVisibility(GONE);
        addView(optionsList);
        header.setOnClickListener(v -> {
            // With no options, a tap on the header does nothing.
            if (!options.isEmpty()) optionsList.setVisibility(optionsList.getVisibility() == VISIBLE ? GONE : VISIBLE);
        });
    }

    /** Shows the options under the title, or the empty text when there are none. */
    public void setOptions(List<String> options, String title, String emptyText) {
        // A null list becomes empty. A given list is kept as it is, so this view and its adapter
        // share the caller's list.
        this.options = options == null ? new ArrayList<>() : options;
        this.title = title;
        // Each new set of options starts closed.
        optionsList.setVisibility(GONE);
        if (this.options.isEmpty()) {
            header.setText(emptyText);
            return;
        }
        // The first option is chosen at once, e.g. title "Tower" and options [A, B] show "Tower:
        // A".
        choose(this.options.get(0));
        StringListAdapter adapter = new StringListAdapter(this.options);
        adapter.setItemClickListener((item, view, position) -> {
            // String.valueOf accepts whatever type of item the adapter hands back.
            choose(String.valueOf(item));
            optionsList.setVisibility(GONE);
        });
        optionsList.setAdapter(adapter);
    }

    private void choose(String option) {
        // A null title shows as "null: A", because Java string concatenation writes null that way.
        header.setText(title + ": " + option);
    }
}
