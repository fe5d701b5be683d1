/*
 * Inflates a fresh data-bound row on every call, for both the closed spinner and its drop-down,
 * and lets the subclass fill it. convertView is never used, so no row is recycled.
 */
package o4

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/** A spinner's adapter whose rows (closed and dropped down) are data-bound [layout]s filled by [bindView]. */
abstract class BaseSpinnerAdapter<B : ViewDataBinding, T>(context: Context, private val list: List<T>, private val layout: Int) :
    ArrayAdapter<T>(context, layout, list) {

    /**
     * The subclass reads the item at position from the list given here, which is the list the
     * adapter was built with.
     */
    abstract fun bindView(binding: B, position: Int, list: List<T>)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = row(position, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View = row(position, parent)

    private fun row(position: Int, parent: ViewGroup): View {
        // attachToParent is false because the spinner adds the returned root itself.
        val binding = DataBindingUtil.inflate<B>(LayoutInflater.from(context), layout, parent, false)
        bindView(binding, position, list)
        return binding.root
    }
}
