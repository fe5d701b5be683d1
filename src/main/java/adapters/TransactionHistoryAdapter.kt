/*
 * Keeps its own copy of the transactions, replaced whole by setData, where a null list leaves it
 * empty, and shows each transaction as one padded TextView line.
 */
package adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.models.ClubTransactionHistoryResponse.ClubTransaction
import n4.AmountFormatter

/** The club transaction history: one line per transaction (date, what, amount, status). */
class TransactionHistoryAdapter : RecyclerView.Adapter<TransactionHistoryAdapter.Holder>() {

    private val items = mutableListOf<ClubTransaction>()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setData(data: List<ClubTransaction>?) {
        items.clear()
        items.addAll(data.orEmpty())
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { setPadding(0, 12, 0, 12) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Fields are joined with three spaces; the amount goes through AmountFormatter with true
        // as its second argument, and a null field shows as the text "null".
        holder.text.text = "${item.date}   ${item.description}   ${AmountFormatter.format(item.amount, true)}   ${item.status}"
    }

    override fun getItemCount() = items.size
}
