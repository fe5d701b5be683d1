/*
 * Maps the class subscription screen's views onto fields, grouping the back button and title into
 * a Toolbar holder and wrapping the empty time slot view in its own LayoutTimeSlotsEmptyBinding.
 * The one variable is the ClassSubscriptionViewModel: setting it reports BR._all through changed,
 * and bindViews wires the book button to the model's subscribe call. The other views, such as the
 * chips, date texts and lists, get no data or listeners here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.BR;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.newnobrokerhood.classSubscription.ClassSubscriptionViewModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * Binding for R.layout.fragment_class_subscription: instructor chips, dates, time slots, the people
 * who join, the price and the book button, which books through the view model.
 */
public class FragmentClassSubscriptionBinding extends LayoutBinding {

    /** The page's title bar. */
    public static final class Toolbar {
        /**
         * Both views are searched for from the screen's root, not from a toolbar view. The title
         * uses the toolbar_title id.
         */
        @NonNull public final ImageView backButton;
        @NonNull public final TextView titleText;

        Toolbar(View root) {
            backButton = root.findViewById(R.id.back_button);
            titleText = root.findViewById(R.id.toolbar_title);
        }
    }

    @NonNull public final Toolbar toolbar;
    @NonNull public final TextView classDetailsButton;
    @NonNull public final ShimmerFrameLayout shimmerLayout;
    @NonNull public final ChipGroup instructorChipGroup;
    @NonNull public final View calendarLayout;
    @NonNull public final TextView todayText;
    @NonNull public final TextView tomorrowText;
    @NonNull public final TextView customDateText;
    @NonNull public final View timeSlotsLayout;
    @NonNull public final RecyclerView timeSlotsRecyclerView;
    /**
     * A nested binding rather than a view: it wraps the no_slots_layout child, using the same
     * component passed to this binding.
     */
    @NonNull public final LayoutTimeSlotsEmptyBinding noSlotsLayout;
    @NonNull public final View additionalUsersLayout;
    @NonNull public final View addUserEtGroup;
    @NonNull public final EditText addUserEditText;
    @NonNull public final TextView addUserButton;
    @NonNull public final Chip familyChip;
    @NonNull public final View addUsersOptionsLayout;
    @NonNull public final Chip mySocietyChip;
    @NonNull public final RecyclerView additionalUsersRecyclerView;
    @NonNull public final TextView priceText;
    @NonNull public final TextView taxText;
    @NonNull public final TextView bookButton;

    /**
     * Null until setViewModel is called. bindViews reads it to decide whether the book button gets
     * a listener.
     */
    private ClassSubscriptionViewModel mViewModel;

    public FragmentClassSubscriptionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // The Toolbar holder is created first from the same root, and its lookups do not depend on
        // any field set below.
        toolbar = new Toolbar(root);
        classDetailsButton = root.findViewById(R.id.class_details_button);
        shimmerLayout = root.findViewById(R.id.shimmer_layout);
        instructorChipGroup = root.findViewById(R.id.instructor_chip_group);
        calendarLayout = root.findViewById(R.id.calendar_layout);
        todayText = root.findViewById(R.id.today_text);
        tomorrowText = root.findViewById(R.id.tomorrow_text);
        customDateText = root.findViewById(R.id.custom_date_text);
        timeSlotsLayout = root.findViewById(R.id.time_slots_layout);
        timeSlotsRecyclerView = root.findViewById(R.id.time_slots_recycler_view);
        // The child binding is built directly on the found view, not inflated, so it shares this
        // layout's view instances.
        noSlotsLayout = new LayoutTimeSlotsEmptyBinding(bindingComponent, root.findViewById(R.id.no_slots_layout));
        additionalUsersLayout = root.findViewById(R.id.additional_users_layout);
        addUserEtGroup = root.findViewById(R.id.add_user_et_group);
        addUserEditText = root.findViewById(R.id.add_user_edit_text);
        addUserButton = root.findViewById(R.id.add_user_button);
        familyChip = root.findViewById(R.id.family_chip);
        addUsersOptionsLayout = root.findViewById(R.id.add_users_options_layout);
        mySocietyChip = root.findViewById(R.id.my_society_chip);
        additionalUsersRecyclerView = root.findViewById(R.id.additional_users_recycler_view);
        priceText = root.findViewById(R.id.price_text);
        taxText = root.findViewById(R.id.tax_text);
        bookButton = root.findViewById(R.id.book_button);
    }

    @NonNull
    public static FragmentClassSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<FragmentClassSubscriptionBinding>inflateInternal(inflater, R.layout.fragment_class_subscription, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Nullable public ClassSubscriptionViewModel getViewModel() { return mViewModel; }
    /**
     * Passes BR._all rather than a single id, so every binding expression counts as changed
     * whenever the model is replaced, including by null.
     */
    public void setViewModel(@Nullable ClassSubscriptionViewModel viewModel) { mViewModel = viewModel; changed(BR._all); }

    @Override
    protected void bindViews() {
        // Copies the field into a final local so the lambda keeps the model that was present at
        // bind time. A later setViewModel takes effect only after the next bindViews.
        final ClassSubscriptionViewModel viewModel = mViewModel;
        // With a null model the click listener is cleared, so tapping the button does nothing.
        // Otherwise each tap calls subscribe on the captured model.
        bookButton.setOnClickListener(viewModel == null ? null : v -> viewModel.subscribe());
    }
}
