package app.adapter

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AttachmentItemBinding

/** A row of [AttachmentsAdapter]. */
class AttachmentViewHolder(val binding: AttachmentItemBinding) : RecyclerView.ViewHolder(binding.root)
