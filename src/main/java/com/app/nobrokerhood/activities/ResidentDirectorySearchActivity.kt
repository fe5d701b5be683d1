/*
 * Lets the user search the society's resident directory and tick residents, then hands the ticked
 * people back to the caller. The ticks live in `picked`, keyed by person and flat, and not in the
 * rows. So each new search result takes its checkmarks from that map, and a tick survives the
 * query changing. The first fetch uses an empty query and every text change fetches again. Each
 * result replaces the adapter, whose tap callback updates `picked`, and Done returns that map's
 * values.
 */
package com.app.nobrokerhood.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ResidentSelectionAdapter
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.ResidentModel
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import com.app.nobrokerhood.newnobrokerhood.residentDirectorySearch.ResidentDirectorySearchViewModel
import repository.ResidentDirectorySearchRepository
import resource.Status
import utils.AnalyticsTracker

/**
 * Search the resident directory and pick residents. The `selectedUsers` extra arrives checked;
 * Done returns the picked people as `suggestionsList`.
 */
class ResidentDirectorySearchActivity : TitledActivity() {

    /**
     * Insertion order is kept, so Done returns the preselected people first and then the new picks
     * in tap order; re-ticking an already picked key replaces its value in place.
     */
    private val picked = LinkedHashMap<String, SuggestedUser>()
    /**
     * The list last given to the adapter; onPicked resolves adapter positions against it, so the
     * two must stay the same list.
     */
    private var residents: List<ResidentModel?> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutInflater.inflate(R.layout.activity_resident_search, findViewById<FrameLayout>(R.id.content_frame))
        val suggested = intent.getParcelableArrayListExtra<SuggestedUser>("selectedUsers") ?: ArrayList()
        suggested.forEach { picked[key(it.personId, it.apartmentId)] = it }

        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ResidentDirectorySearchViewModel(ResidentDirectorySearchRepository()) as T
        })[ResidentDirectorySearchViewModel::class.java]

        val list = findViewById<RecyclerView>(R.id.resident_list)
        list.layoutManager = LinearLayoutManager(this)
        viewModel.residentDirectory.observe(this) { result ->
            if (result?.status != Status.SUCCESS) return@observe
            residents = result.data?.data.orEmpty()
            // Marks each row from `picked`, so a resident ticked under one query shows ticked
            // again under another.
            residents.forEach { it?.selected = picked.containsKey(key(it?.person?.id, it?.apartment?.id)) }
            // A fresh adapter is built for every successful result; the tap callback passes the
            // row's position and new checked state.
            list.adapter = ResidentSelectionAdapter(residents, { position, checked -> onPicked(position, checked) }, ArrayList(), { })
        }

        val societyId = AnalyticsTracker.getInstance().getSocietyId(this)
        val search = findViewById<EditText>(R.id.search_box)
        // Every edit asks for page "1" of up to "50" residents matching the trimmed text.
        search.doAfterTextChanged { viewModel.fetchResidentDirectory(societyId, "1", "50", it.toString().trim(), true) }
        viewModel.fetchResidentDirectory(societyId, "1", "50", "", false)

        findViewById<Button>(R.id.done_button).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("suggestionsList", ArrayList(picked.values)))
            finish()
        }
    }

    private fun onPicked(position: Int, checked: Boolean) {
        // A position outside the current list is ignored.
        val resident = residents.getOrNull(position) ?: return
        val key = key(resident.person?.id, resident.apartment?.id)
        // Ticking stores a SuggestedUser built from the row; unticking drops the entry, and a
        // later re-tick adds it at the end of the order.
        if (checked) picked[key] = SuggestedUser(true, resident.person?.name, resident.person?.id, resident.apartment?.id)
        else picked.remove(key)
    }

    /**
     * For example, person "p1" in flat "a9" gives "p1/a9"; a missing id is written as the text
     * "null".
     */
    private fun key(personId: String?, apartmentId: String?) = "$personId/$apartmentId"
}
