/*
 * Shows the URLs passed through startActivityIntent in a swipeable full-screen pager on a black
 * background, with one ImageView per page loaded by Glide. The pager and its adapter are built in
 * code, and the pager opens at the requested page.
 */
package com.app.nobrokerhood.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.BaseActivity
import com.bumptech.glide.Glide

/** Full-screen pager of images (extra `urls`), opened at the page `position`. */
class ViewPagerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing urls extra gives an empty pager rather than a crash.
        val urls = intent.getStringArrayListExtra("urls") ?: arrayListOf()
        val pager = ViewPager2(this)
        // The id lets the pager's current page be saved and restored.
        pager.id = R.id.image_pager
        pager.setBackgroundColor(getColor(R.color.black))
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = urls.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    // ViewPager2 requires its pages to fill the pager, so each ImageView uses
                    // MATCH_PARENT in both directions.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val image = holder.itemView as ImageView
                image.contentDescription = urls[position]
                // The URL is trimmed before loading, so surrounding spaces do not change the
                // request.
                Glide.with(image).load(urls[position].trim()).into(image)
            }
        }
        setContentView(pager)
        // This runs after the adapter is set so that the page exists. Passing false jumps to the
        // page without the scroll animation.
        pager.setCurrentItem(intent.getIntExtra("position", 0), false)
    }

    companion object {
        @JvmStatic
        fun startActivityIntent(context: Context, urls: ArrayList<String>, position: Int) {
            context.startActivity(Intent(context, ViewPagerActivity::class.java)
                .putStringArrayListExtra("urls", urls)
                .putExtra("position", position))
        }
    }
}
