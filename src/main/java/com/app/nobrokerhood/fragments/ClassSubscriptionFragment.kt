/*
 * Runs the class booking screen. The user picks an instructor chip, then today, tomorrow or a
 * custom date range, then a time slot, may add extra attendees, and then sees the price. Every
 * piece of state lives in ClassSubscriptionViewModel's LiveData: this fragment forwards clicks to
 * the view model and redraws views when its observers fire. Observers must be registered before
 * loadInitialData runs. A subscribe response either opens the payment screen or confirms the
 * booking at once, and a payment result comes back through onActivityResult.
 */
package com.app.nobrokerhood.fragments

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import adapters.AdditionalUsersAdapter
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.ResidentDirectorySearchActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.facilities.ui.FacilitiesActivity
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.app.nobrokerhood.models.ClassDetails
import com.app.nobrokerhood.models.TimeSlot
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import com.app.nobrokerhood.newnobrokerhood.classSubscription.ClassSubscriptionViewModel
import com.app.nobrokerhood.newnobrokerhood.classSubscription.models.ClassAdditionalConfig
import com.app.nobrokerhood.newnobrokerhood.classSubscription.models.Instructor
import com.google.android.material.chip.Chip
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.FragmentClassSubscriptionBinding
import items.TimeSlotAdapter
import java.util.Calendar
import java.util.Date
import utils.AnalyticsTracker
import utils.AppLog
import android.app.Activity

@AndroidEntryPoint
class ClassSubscriptionFragment : Hilt_ClassSubscriptionFragment() {
    /**
     * Request code for the resident directory search started in launchResidentDirectorySearch;
     * onActivityResult uses it to tell that result apart from the payment result (1000).
     */
    private val RESIDENT_DIRECTORY = 100

    /**
     * One dialog instance is reused for every show and hide driven by the loading LiveData;
     * showProgress catches and logs the IllegalStateException that show can throw.
     */
    private val progressDialogFragment = ProgressDialogFragment()
    override fun getFragmentName(): String {
        return "ClassSubscriptionFragment"
    }

    private lateinit var binding: FragmentClassSubscriptionBinding
    internal val viewModel: ClassSubscriptionViewModel by viewModels()
    private var selectedChip: Chip? = null

    private var timeSlotAdapter: TimeSlotAdapter? = null
    private var additionalUsersAdapter: AdditionalUsersAdapter? = null


    companion object {
        /**
         * Stores the class under the "ARG_CLASS_DETAILS" argument key, so anything reading these
         * arguments must use the same key.
         */
        fun newInstance(classDetails: ClassDetails): ClassSubscriptionFragment {
            return ClassSubscriptionFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("ARG_CLASS_DETAILS", classDetails)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1000 is the one gotoMaintenanceActivity starts the payment screen with; only a
        // completed payment confirms the booking.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK)
            viewModel.onBookingConfirmed()
        } else if (requestCode == RESIDENT_DIRECTORY) {
            // Users picked in the directory come back under "suggestionsList" and are merged
            // through addSelectedUsers; if no intent or no list returns, nothing is added.
            if (data != null) {
                val selectedUsers =
                    (data.getParcelableArrayListExtra<SuggestedUser>("suggestionsList"))
                selectedUsers?.let {
                    viewModel.addSelectedUsers(it, false)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Setting lifecycleOwner lets LiveData expressions in the layout refresh themselves,
        // because the layout also receives the view model.
        binding = FragmentClassSubscriptionBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are set up first so the results of loadInitialData, called last here, already
        // have listeners.
        initObservers()
        binding.toolbar.backButton.setOnClickListener { activity?.onBackPressed() }

        // Handle class details click
        binding.classDetailsButton.setOnClickListener {
            // If the view model has no selected class yet, the click does nothing.
            viewModel.getSelectedClassDetails()?.let { classDetails ->
                openClassDetails(classDetails)
            }
        }

        binding.addUserButton.setOnClickListener {
            // Blank input is ignored. A typed name becomes a SuggestedUser with only the name
            // filled in and empty strings for the other two text fields; the box is then cleared
            // and loses focus.
            if (!binding.addUserEditText.text.isNullOrBlank()) {
                val name = binding.addUserEditText.text.toString()
                viewModel.addSelectedUsers(listOf(SuggestedUser(true, name, "", "")), false)
                binding.addUserEditText.text.clear()
                binding.addUserEditText.clearFocus()
            }


        }
        binding.viewModel = viewModel // Pass the view model so it can be accessed from the layout
        viewModel.loadInitialData()
    }

    private fun openClassDetails(classDetailResponse: ClassDetails) {
        // Navigate to class details page
        val facilitiesActivity = activity as? FacilitiesActivity
        // This only works when the host is FacilitiesActivity; under any other host the safe cast
        // gives null and nothing happens.
        facilitiesActivity?.openClassBooking(classDetailResponse, true)
    }

    private fun initObservers() {
        // Each emission notifies the view model, but the toolbar title is replaced only when the
        // class name is non-null, so a missing name keeps the old title.
        viewModel.classDetails.observe(viewLifecycleOwner) { classDetailResponse ->
            viewModel.onClassDetailsLoaded()
            if(classDetailResponse?.classData?.name!=null){
                binding.toolbar.titleText.text = classDetailResponse?.classData?.name

            }
        }

        viewModel.dialogMessage.observe(viewLifecycleOwner) {
            showDialogue(it)
        }


        // A null or empty list leaves any chips already shown in place.
        viewModel.instructors.observe(viewLifecycleOwner) { instructors ->
            if (!instructors.isNullOrEmpty()) {
                setupInstructorChips(instructors)
            }
        }

        // Any emission ends the shimmer started by changePickDateUi or setCustomDateUi. A
        // non-empty list builds a new adapter every time, laid out in a two-column grid, and the
        // tapped index goes to onTimeSlotSelected.
        viewModel.timeSlots.observe(viewLifecycleOwner) { timeSlots ->
            binding.shimmerLayout.visibility = View.GONE
            binding.shimmerLayout.stopShimmer()
            if (!timeSlots.isNullOrEmpty()) {
                // Show time slots UI
                binding.noSlotsLayout.root.visibility = View.GONE
                binding.timeSlotsLayout.visibility = View.VISIBLE
                binding.timeSlotsRecyclerView.visibility = View.VISIBLE

                // Initializing the time slot adapter and click listener
                timeSlotAdapter = TimeSlotAdapter(timeSlots as MutableList<TimeSlot?>) { index ->
                    viewModel.onTimeSlotSelected(index)
                }
                binding.timeSlotsRecyclerView.apply {
                    layoutManager = GridLayoutManager(requireContext(), 2)
                    adapter = timeSlotAdapter
                }

            } else {
                // Show no slots message
                binding.noSlotsLayout.root.visibility = View.VISIBLE
            }
        }

        // The pair is (previous index, new index), where -1 means no slot. Only those rows are
        // redrawn: for example (0, 3) refreshes rows 0 and 3, and (-1, 2) refreshes only row 2.
        viewModel.timeSlotSelection.observe(viewLifecycleOwner) { (previousIndex, newIndex) ->
            if (previousIndex != -1) timeSlotAdapter?.notifyItemChanged(previousIndex)
            if (newIndex != -1) timeSlotAdapter?.notifyItemChanged(newIndex)

        }

        viewModel.additionalConfig.observe(viewLifecycleOwner) { config ->
            setUpAdditionalUsersUi(config)
        }

        // The pair carries the family list first and the currently selected users second; the
        // bottom sheet gets both so it can preselect them.
        viewModel.familyMembers.observe(viewLifecycleOwner) {
            binding.familyChip.visibility = View.VISIBLE
            setUpFamilyBottomSheet(it.first, it.second)
        }

        // The adapter is created once, on the first emission, starting from an empty list with a
        // removal callback into the view model and the user limit as a Float. Each later emission
        // clears it and re-adds the whole list, so the view model's list is the only source of
        // truth.
        viewModel.additionalUsers.observe(viewLifecycleOwner) { users ->
            if (additionalUsersAdapter == null) {
                additionalUsersAdapter = AdditionalUsersAdapter(
                    ArrayList<SuggestedUser>(),
                    { user -> viewModel.removeAdditionalUser(user) },
                    true
                )
                binding.additionalUsersRecyclerView.visibility = View.VISIBLE
                binding.additionalUsersRecyclerView.adapter = additionalUsersAdapter
                additionalUsersAdapter!!.setMaxUsers(viewModel.maxUsers.toFloat())
                additionalUsersAdapter!!.addUsers(users as ArrayList<SuggestedUser>)
            } else {
                additionalUsersAdapter!!.clear()
                additionalUsersAdapter!!.addUsers(users as ArrayList<SuggestedUser>)
            }
        }

        // The click listener is replaced on every emission, so the directory always receives the
        // latest suggestion list.
        viewModel.searchSuggestions.observe(viewLifecycleOwner) { suggestions ->
            binding.addUsersOptionsLayout.visibility = View.VISIBLE
            binding.mySocietyChip.visibility = View.VISIBLE

            binding.mySocietyChip.setOnClickListener {
                launchResidentDirectorySearch(suggestions)
            }
        }

        // The pair holds the price string first and the tax percent second, compared as text.
        // ("500.0", "18") shows the rupee price with "18% tax included"; ("500.0", "") shows the
        // all-inclusive note; a price of exactly "0.0" hides both texts. The book button is
        // re-enabled here after disableBookButton turned it off.
        viewModel.priceDetails.observe(viewLifecycleOwner) {
            binding.bookButton.isClickable = true
            binding.bookButton.isEnabled = true
            binding.bookButton.background = resources.getDrawable(R.drawable.selected_cal_btn)
            if (it.first != "0.0") {
                binding.priceText.visibility = View.VISIBLE
                binding.taxText.visibility = View.VISIBLE
                binding.priceText.text = getString(R.string.rupee_value, it.first)
                if (it.second.isNotBlank() && it.second != "0.0") {
                    binding.taxText.text =
                        it.second + "% tax included"
                } else {
                    binding.taxText.text = getString(R.string.all_prices_inclusive_of_taxes)

                }

            } else {
                binding.priceText.visibility = View.GONE
                binding.taxText.visibility = View.GONE
            }

        }

        // Nothing happens unless the response has both a booking and a billId. Paid bookings go to
        // the payment screen and are confirmed later in onActivityResult; free ones are confirmed
        // right away.
        viewModel.subscribeResponse.observe(viewLifecycleOwner) {
            it.booking?.let { booking ->
                booking.billId?.let { billId ->

                    if (viewModel.requiresPayment()) {
                        gotoMaintenanceActivity(billId)
                    } else {
                        viewModel.onBookingConfirmed()
                    }
                }
            }

        }

        // The view model's flag is reset before the booking is handed to FacilitiesActivity; under
        // any other host the emission is ignored.
        viewModel.facilityBooking.observe(viewLifecycleOwner){
            if (activity is FacilitiesActivity) {
                viewModel.setBookingHandled(false) // Reset booking flag
                (activity as FacilitiesActivity).handleFacilityBooking(it)
            }
        }

        // Drives the shared progress dialog on and off.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) showProgress() else hideProgress()
        }

        viewModel.customDate.observe(viewLifecycleOwner) { customDate ->
            setCustomDateUi(customDate)

        }





    }

    /**
     * The current suggestions go to the directory under "selectedUsers" so they show as already
     * chosen. The cast needs the list to be an ArrayList at runtime.
     */
    private fun launchResidentDirectorySearch(suggestions: List<SuggestedUser>) {
        val action = Intent(activity, ResidentDirectorySearchActivity::class.java)
        action.putParcelableArrayListExtra("selectedUsers", suggestions as ArrayList<SuggestedUser>)
        startActivityForResult(action, RESIDENT_DIRECTORY)
        // The slide animation is applied right after the activity starts, so it replaces the
        // default transition.
        requireActivity().overridePendingTransition(
            R.anim.slide_in,
            R.anim.slide_out
        )
    }


    /**
     * A message-only dialog whose Ok button just dismisses it.
     */
    private fun showDialogue(msg: String?) {
        AlertDialog.Builder(
            requireActivity()
        )
            .setMessage(msg)
            .setPositiveButton("Ok") { _, _ -> }
            .show()
    }

    /**
     * This runs on every instructor chip tap, so each call replaces the date listeners rather than
     * stacking them. Today and Tomorrow first reset and highlight their own button, then ask the
     * view model for that date's slots.
     */
    private fun setUpCalendar() {
        binding.calendarLayout.visibility = View.VISIBLE

        binding.todayText.setOnClickListener {
            changePickDateUi(it as TextView)
            viewModel.selectDate(CalEnum.TODAY)
        }
        binding.tomorrowText.setOnClickListener {
            changePickDateUi(it as TextView)
            viewModel.selectDate(CalEnum.TOMORROW)
        }

        binding.customDateText.setOnClickListener {

            // While futureBookingLimitDate is null the custom date button does nothing. Otherwise
            // the existing date choice and price are cleared before the picker opens.
            viewModel.futureBookingLimitDate?.let {
                clearAllDateSelections()
                disableBookButton()


                // Calendar range picking
                val builder = MaterialDatePicker.Builder.dateRangePicker()
                builder.setTheme(R.style.MaterialCalendarTheme)
                val today = Date()
                val cal = Calendar.getInstance()
                cal.setTime(today)

                val limitDate: Long = viewModel.futureBookingLimitDate!!


                val constraintsBuilder: CalendarConstraints.Builder =
                    CalendarConstraints.Builder()
                val validators = java.util.ArrayList<CalendarConstraints.DateValidator>()
                validators.add(DateValidatorPointForward.now())
                validators.add(DateValidatorPointBackward.before(limitDate))
                constraintsBuilder.setValidator(CompositeDateValidator.allOf(validators))
                builder.setCalendarConstraints(constraintsBuilder.build())
                val datePicker = builder.build()

                datePicker.show(requireFragmentManager(), datePicker.toString())
                // Confirming gives the range as start and end milliseconds. The book button stays
                // disabled until a new priceDetails emission enables it.
                datePicker.addOnPositiveButtonClickListener {
                    disableBookButton()
                    viewModel.onDateRangeSelected(
                        it.first,
                        it.second
                    )

                }

            }
        }


    }

    /**
     * The whole section is shown only when the config exists and allows extra users.
     * onlyFamilyMemberAllowed hides free-text entry, and the directory chip also needs a feature
     * flag that defaults to off. If the adapter already exists, the list is refreshed before the
     * three loads, whose results arrive through the additionalUsers, familyMembers and
     * searchSuggestions observers.
     */
    private fun setUpAdditionalUsersUi(config: ClassAdditionalConfig?) {
        if (config != null && config.additionUser?.isAdditionalUserAllowed() == true) {
            binding.additionalUsersLayout.visibility = View.VISIBLE
            binding.addUserEtGroup.visibility = if (config.additionUser.onlyFamilyMemberAllowed) View.GONE else View.VISIBLE

            val enabled = AnalyticsTracker.isFeatureEnabled(
                "ENABLE_RESIDENT_DIRECTORY_IN_BOOKING",
                false
            )
            binding.mySocietyChip.visibility = if (enabled) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (additionalUsersAdapter != null) {
                viewModel.refreshAdditionalUsers()
            }

            viewModel.loadAdditionalUsers()
            viewModel.loadFamilyMembers()
            viewModel.loadSocietyMembers()
        } else {
            hideAdditionalUsersUi()
        }
    }

    /**
     * Hides entry, list and add options together; clearAllDateSelections also calls this when the
     * date changes.
     */
    private fun hideAdditionalUsersUi() {
        binding.addUserEtGroup.visibility = View.GONE
        binding.additionalUsersLayout.visibility = View.GONE
        binding.addUsersOptionsLayout.visibility = View.GONE
        binding.additionalUsersRecyclerView.visibility = View.GONE
    }

    /**
     * Clears the price texts as well, so a stale price never sits beside a disabled button. Only
     * the priceDetails observer turns the button back on.
     */
    fun disableBookButton() {
        binding.bookButton.isEnabled = false
        binding.bookButton.background = resources.getDrawable(R.drawable.ripple_effect_stroke_fill)
        binding.priceText.text = ""
        binding.taxText.text = ""
    }

    /**
     * Runs on each familyMembers emission, so the listener always opens the sheet with the latest
     * lists. Both lists must be ArrayLists at runtime for the casts to succeed.
     */
    private fun setUpFamilyBottomSheet(familyList: List<SuggestedUser?>, additionalUsers: List<SuggestedUser?>) {
        binding.familyChip.setOnClickListener {
            val familyMemberDialog = SelectFamilyMemberBottomSheet(null) { users ->
                viewModel.addSelectedUsers(users, false)
            }

            val args = Bundle().apply {
                putParcelableArrayList("familyList", familyList as ArrayList<SuggestedUser?>)
                putParcelableArrayList("selectedUsers", additionalUsers as ArrayList<SuggestedUser?>)
            }
            familyMemberDialog.arguments = args
            familyMemberDialog.show(requireFragmentManager(), familyMemberDialog.tag)

        }
    }

    /**
     * Selected style: green fill with green-grey stroke and text. The stroke width and corner
     * radius match the unselected style, so the chip size does not change.
     */
    private fun setSelectedChipProperties(chip: Chip) {
        chip.chipBackgroundColor =
            ColorStateList.valueOf(resources.getColor(R.color.selected_chip_green))
        chip.chipStrokeColor = ColorStateList.valueOf(resources.getColor(R.color.green_grey))
        chip.setTextColor(ColorStateList.valueOf(resources.getColor(R.color.green_grey)))
        chip.chipStrokeWidth = 3f
        chip.chipCornerRadius = 25f
    }

    private fun setUnselectedChipProperties(chip: Chip) {
        chip.chipBackgroundColor =
            ColorStateList.valueOf(resources.getColor(R.color.unselected_chip_white))
        chip.chipStrokeColor = ColorStateList.valueOf(resources.getColor(R.color.unselected_grey_chip))
        chip.setTextColor(ColorStateList.valueOf(resources.getColor(R.color.colorPrimary)))
        chip.chipStrokeWidth = 3f
        chip.chipCornerRadius = 25f
    }

    /**
     * Keeps at most one chip highlighted by first restoring the previous one.
     */
    private fun updateSelectedChipAndBg(chip: Chip) {
        selectedChip?.let {
            setUnselectedChipProperties(it)
        }
            selectedChip = chip
            setSelectedChipProperties(chip)

    }

    /**
     * Returns all three date buttons to their unselected look and restores the custom label. It
     * also clears the slot selection, hides both slots and the no-slots message, and hides the
     * extra-user UI, so nothing from the old date stays visible.
     */
    private fun clearAllDateSelections() {
        binding.todayText.setTextColor(resources.getColor(R.color.colorPrimary))
        binding.todayText.background = resources.getDrawable(R.drawable.ripple_effect_stroke_grey)

        binding.tomorrowText.setTextColor(resources.getColor(R.color.colorPrimary))
        binding.tomorrowText.background = resources.getDrawable(R.drawable.ripple_effect_stroke_grey)

        binding.customDateText.setTextColor(resources.getColor(R.color.colorPrimary))
        binding.customDateText.background = resources.getDrawable(R.drawable.ripple_effect_stroke_grey)
        binding.customDateText.text = getString(R.string.custom)

        timeSlotAdapter?.clearSelection()
        binding.timeSlotsRecyclerView.visibility = View.GONE
        binding.noSlotsLayout.root.visibility = View.GONE
        hideAdditionalUsersUi()
    }

    /**
     * Highlights the tapped date and starts the shimmer, which stays on until the timeSlots
     * observer hides it.
     */
    private fun changePickDateUi(view: TextView) {
        clearAllDateSelections()
        disableBookButton()
        view.setTextColor(resources.getColor(R.color.green_grey))
        view.background = resources.getDrawable(R.drawable.selected_cal_with_green_solid)
        binding.timeSlotsLayout.visibility = View.VISIBLE
        binding.shimmerLayout.visibility = View.VISIBLE
        binding.shimmerLayout.startShimmer()
    }

    /**
     * Old chips are removed first, so repeated emissions never duplicate them. Instructors with a
     * null name or id are skipped. Each chip's view id is its list index and its tag is the
     * instructor id. A tap tells the view model, sets up the calendar and then highlights the
     * chip.
     */
    private fun setupInstructorChips(instructors: List<Instructor?>) {
        binding.instructorChipGroup.removeAllViews()
        binding.shimmerLayout.visibility = View.GONE
        binding.shimmerLayout.stopShimmer()
        binding.instructorChipGroup.visibility = View.VISIBLE
        for (i in instructors.indices) {
            val instructorName = instructors[i]?.name?:continue
            val instructorId = instructors[i]?.id?:continue
            val chip = Chip(binding.instructorChipGroup.context).apply {
                text = instructors[i]?.name
                id = i
                tag = instructors[i]?.id
                setUnselectedChipProperties(this)
            }
            binding.instructorChipGroup.addView(chip)
            chip.setOnClickListener {
                viewModel.onInstructorSelected(instructorId)
                setUpCalendar()
                updateSelectedChipAndBg(chip)
            }
        }
    }



    /**
     * dismissAllowingStateLoss lets the dialog close even after the fragment's state has been
     * saved.
     */
    private fun hideProgress() {
        progressDialogFragment.dismissAllowingStateLoss()
    }


    /**
     * The title goes in through arguments on every call; if show throws IllegalStateException it
     * is logged and the screen carries on without the dialog.
     */
    private fun showProgress() {
        val bundle = Bundle()
        bundle.putString("TITLE", "Please wait...");
        try {
            progressDialogFragment.setArguments(bundle)
            progressDialogFragment.show(
                parentFragmentManager,
                ProgressDialogFragment::class.java.simpleName
            );

        } catch (e: IllegalStateException) {
            AppLog.e(e)
        }
    }

    /**
     * A non-blank value shows the chosen range as the label in the selected style and starts the
     * shimmer while slots load. A null or blank value only restores the label and text colour.
     */
    private fun setCustomDateUi(value: String?){
        if(value?.isNotBlank() == true){
            binding.customDateText.background = ContextCompat.getDrawable(DoorAppController.getAppContext(),R.drawable.selected_cal_with_green)
            binding.customDateText.setTextColor(resources.getColor(R.color.green_grey))
            binding.customDateText.text = value
            binding.timeSlotsLayout.visibility = View.VISIBLE
            binding.shimmerLayout.visibility = View.VISIBLE
            binding.shimmerLayout.startShimmer()
        }else{
            binding.customDateText.setText(R.string.custom)
            binding.customDateText.setTextColor(resources.getColor(R.color.colorPrimary))

        }

    }

    /**
     * A null invoice id does nothing. Otherwise the payment screen opens as an instant payment
     * with the society and the current apartment, under request code 1000, which onActivityResult
     * checks for RESULT_OK.
     */
    private fun gotoMaintenanceActivity(invoiceId: String?) {
        invoiceId?.let {
            val action = Intent(activity, MaintenanceActivity::class.java).apply {
                putExtra("invoice_id", invoiceId)
                putExtra("is_instant_payment", true)
                putExtra("title", "Payments")
                putExtra("societyId", AnalyticsTracker.getInstance().getSocietyId(activity))
                putExtra("apartmentId", AnalyticsTracker.getInstance().getCurrentApartment().id)

            }
            startActivityForResult(action, 1000)
        }

    }
}
