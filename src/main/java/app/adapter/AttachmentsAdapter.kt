/*
 * Shows attached file URIs as thumbnails, each with a remove button, backed by a mutable list that
 * the adapter shares with its creator. A PDF, judged by the content resolver's MIME type, shows a
 * fixed PDF icon. A local URI is set straight into the image view, and an http or https URI is
 * fetched through Glide with a broken-image placeholder. Tapping a row opens a PDF in a Custom Tab
 * and any other file through AnalyticsTracker. The remove button deletes the entry from the shared
 * list and redraws every row.
 */
package app.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AttachmentItemBinding
import com.app.nobrokerhood.R
import com.bumptech.glide.Glide
import imaging.ImageRequestOptions
import utils.AnalyticsTracker
import java.util.ArrayList

/**
 * list is public and is edited in place by removals, so the creator sees the same deletions.
 */
class AttachmentsAdapter(
    private var context: Context,
    val list: ArrayList<Uri?>
) : RecyclerView.Adapter<AttachmentViewHolder>() {

    /**
     * Only a URI whose resolved MIME type starts with application/pdf opens in a Custom Tab.
     * Everything else, including an http link with no resolvable type, goes to
     * AnalyticsTracker.openFile.
     */
    private fun openAttachment(adapter: AttachmentsAdapter, uri: Uri, view: View) {
        if (adapter.context.isPdf(uri)) {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.launchUrl(adapter.context, uri)
        } else AnalyticsTracker.getInstance().openFile(adapter.context, uri)
    }

    /**
     * Removes the entry at the position captured when the row was bound. notifyDataSetChanged then
     * rebinds every row, so each remove button picks up its new index.
     */
    private fun onRemoveClick(adapter: AttachmentsAdapter, pos: Int, view: View) {
        adapter.list.removeAt(pos)
        adapter.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        val uri = list[position]
        if (uri != null) {
            val contentResolver = context.contentResolver
            contentResolver.getType(uri)
            // A load still pending from this row's earlier attachment is dropped first.
            Glide.with(context).clear(holder.binding.image)
            if (context.isPdf(uri)) {
                holder.binding.image.setImageResource(R.drawable.pdf)
            } else {
                // A URI without an http or https prefix, such as a content URI, is shown with
                // setImageURI. Because of the early return, listeners must also be set here.
                if (!uri.toString().startsWith("https") &&
                    !uri.toString().startsWith("http")
                ) {
                    holder.binding.image.setImageURI(uri)
                    setClickListeners(holder, this, uri, position)
                    return
                }
                Glide.with(context)
                    .applyDefaultRequestOptions(
                        ImageRequestOptions().placeholder(R.drawable.broken_image_vd)
                            .error(R.drawable.broken_image_vd)
                    ).load(uri).into(holder.binding.image)
            }
        }
        // Reached for PDFs, remote images and null entries. A null entry gets no new image but
        // still gets a working remove button.
        setClickListeners(holder, this, uri, position)
    }

    private fun setClickListeners(
        holder: AttachmentViewHolder,
        adapter: AttachmentsAdapter,
        uri: Uri?,
        position: Int
    ) {
        with(holder.binding) {
            // A null entry has nothing to open.
            root.setOnClickListener { view -> uri?.let { openAttachment(adapter, it, view) } }
            removeButton.setOnClickListener { onRemoveClick(adapter, position, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val binding =
            AttachmentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AttachmentViewHolder(binding)
    }

}
