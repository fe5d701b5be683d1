/*
 * Shows a searchable list of issue areas and returns the one the user taps to the calling
 * activity. onCreate binds the views and builds the list from the launching intent, putting the
 * current apartment first when one applies. It then wires the toolbar buttons and attaches a text
 * watcher. Each text change filters the full list by name and rebuilds the adapter through
 * showIssueAreas. showIssueAreas also installs the tap handler that sends the chosen area back
 * with RESULT_OK. The issueAreas field keeps the full list, while the adapter field always points
 * at the adapter built last.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.IssueArea;

import java.util.ArrayList;
import java.util.List;

import utils.AppLog;
import utils.AnalyticsTracker;

import adapters.GenericRecyclerAdapter;

public class issueAreaActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton,searchButton,clearButton;
    private TextView toolbarTitle;
    private EditText searchEditText;
    private View toolbarView;
    private RecyclerView recyclerView;
    /**
     * Full, unfiltered list that every search filters against. loadIssueAreas replaces it with the
     * list carried by the intent when there is one.
     */
    private List<IssueArea> issueAreas = new ArrayList<>();
    private TextView emptyView;

    /**
     * Always holds the adapter built by the latest showIssueAreas call. The tap handler and
     * IssueAreaViewHolder.bind read rows from it, so a position always indexes the list currently
     * on screen.
     */
    private GenericRecyclerAdapter<IssueArea> adapter;

    @Override
    public String getActivityName() {
        return "issueAreaActivity";
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_issue_area;
    }
    private void initViews() {
        toolbarView = findViewById(R.id.toolbar);
        toolbarTitle = toolbarView.findViewById(R.id.title);
        backButton = toolbarView.findViewById(R.id.back_arrow);
        recyclerView = findViewById(R.id.recycler_view);
        searchButton = findViewById(R.id.search_icon);
        clearButton = findViewById(R.id.clear_icon);
        searchEditText = findViewById(R.id.search_edit_text);

        emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                // While search is open, back first closes it and brings back the full list instead
                // of leaving the screen.
                if(searchEditText.getVisibility() == View.VISIBLE) {
                    closeSearch();
                } else {
                    finish();
                }
                break;
            case R.id.search_icon:
                openSearch();
                break;
            case R.id.clear_icon:
                // Emptying the field fires onTextChanged with length 0, which shows the full list
                // again.
                searchEditText.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound first, because loadIssueAreas writes to the toolbar title, the back
        // button and the recycler view.
        initViews();
        loadIssueAreas();
        setClickListeners();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                final List<IssueArea> matches = new ArrayList<>();
                matches.clear();
                int textLength=charSequence.length();
                AppLog.debug("filter_issue","Typed::"+ charSequence);
                if (textLength >0) {
                    // Matches areas whose name starts with (or whose prefix contains) the typed text
                    for (int i=0;i<issueAreas.size();i++) {
                        String issueName=issueAreas.get(i).getName();
                        int nameLength=issueName.length();
                        // Every area name must be non-null here, since length() is called on it.
                        // Only the first textLength characters of the name are compared, so in
                        // effect the test is a case-insensitive prefix check. For an area named
                        // Gym, typing gy compares GY with GY and matches. Typing gymn compares GYM
                        // with GYMN and fails, because the typed text is longer than the name.
                        if (textLength<=nameLength) {
                            nameLength=textLength;
                        }
                        if (issueName.toUpperCase().substring(0,nameLength).contains(charSequence.toString().toUpperCase())) {
                            AppLog.debug("filter_issue","Match::"+ charSequence);
                            matches.add(issueAreas.get(i));
                        }

                    }
                    // When nothing matches, the empty view is shown. The list is then rebuilt from
                    // the filtered copy, so issueAreas itself is never changed by a search.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (matches.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                AppLog.debug("filter_issue", "notify filter visible::");
                            } else {
                                emptyView.setVisibility(View.GONE);
                                AppLog.debug("filter_issue", "notify filter visible::");
                            }
                            showIssueAreas(matches);
                        }
                    });

                } else {
                    // Empty text brings back the full list and hides the empty view.
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    showIssueAreas(issueAreas);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Clears the list first so that a repeat call does not pile up entries. If the extra is
     * missing, the cleared list stays in place, and a null result from the intent is replaced with
     * an empty list.
     */
    private void loadIssueAreas() {
        issueAreas.clear();
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("issue_area_list")) {
            issueAreas = intent.getParcelableArrayListExtra("issue_area_list");
        }
        if (issueAreas == null) issueAreas = new ArrayList<>();
        Apartment apartment=AnalyticsTracker.getInstance().getCurrentApartment();
        if (apartment != null) AppLog.debug("complaint_list","Apartment Name"+apartment.getName());
        // The current apartment is added at index 0 as an APARTMENT-type area. This happens only
        // when it has a non-empty name and AnalyticsTracker.shouldHideApartmentArea returns false.
        if (apartment != null && !TextUtils.isEmpty(apartment.getName())&&!AnalyticsTracker.shouldHideApartmentArea()) {
            IssueArea issueArea=new IssueArea();
            issueArea.setAreaType("APARTMENT");
            issueArea.setId(apartment.getId());
            issueArea.setName(apartment.getName());
            issueAreas.add(0,issueArea);
        }

        toolbarTitle.setText(R.string.select_area);
        backButton.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
        showIssueAreas(issueAreas);
    }

    private void showIssueAreas(List<IssueArea> issueAreas) {
        // A new adapter is built on every call, including each keystroke, instead of updating the
        // existing one. The parameter shadows the field, so the item count comes from the list
        // passed in.
        adapter = new GenericRecyclerAdapter<IssueArea>(issueAreas) {
            @Override
            public int getItemCountImpl(GenericRecyclerAdapter<IssueArea> adapter) {
                return issueAreas.size();
            }

            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, GenericRecyclerAdapter<IssueArea> adapter, int position) {
                ((IssueAreaViewHolder) holder).bind(position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, GenericRecyclerAdapter<IssueArea> adapter, int viewType) {
                return new IssueAreaViewHolder(getLayoutInflater().inflate(R.layout.item_layout_issue_area, parent, false));
            }

            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
                super.onViewAttachedToWindow(holder);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter.setData(issueAreas);
        adapter.setOnClickEvent(new GenericRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                AnalyticsTracker.getInstance();
                AnalyticsTracker.hideKeyboard(searchEditText);
                // Hides the keyboard, then returns the chosen area to the caller under
                // selected_area_location with RESULT_OK, and closes the activity.
                IssueArea issueArea=adapter.getData().get(position);
                Intent data = new Intent();
                data.putExtra("selected_area_location", issueArea);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        recyclerView.setAdapter(adapter);

    }


    /**
     * Only these three toolbar views send their taps to onClick.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    /**
     * Clearing the text near the end also fires the text watcher, so the full list is shown again
     * when search closes.
     */
    private void closeSearch() {
        AnalyticsTracker.getInstance();
        AnalyticsTracker.hideKeyboard(searchEditText);
        searchEditText.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        searchEditText.setText("");
        searchEditText.clearFocus();
    }

    /**
     * Replaces the title and search icon with the animated search field and the clear button, then
     * focuses the field and opens the keyboard.
     */
    private void openSearch() {
        toolbarTitle.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        searchEditText.setVisibility(View.VISIBLE);
        Animation opening = AnimationUtils.loadAnimation(this, R.anim.search_left_to_right);
        searchEditText.setAnimation(opening);
        clearButton.setVisibility(View.VISIBLE);
        searchEditText.requestFocus();
        searchEditText.setCursorVisible(true);
        AnalyticsTracker.getInstance().showKeyboard(this);
    }



    class IssueAreaViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public IssueAreaViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_view);

        }
        public void bind(int position) {
            // Reads from the adapter field rather than from a list passed in. This works because
            // showIssueAreas assigns that field before attaching the adapter that creates this
            // holder.
            IssueArea issueArea = adapter.getData().get(position);
            nameView.setText(issueArea.getName());
            AppLog.debug("issueCategoryResponse","ada area:"+issueArea.getName());

        }
    }


}
