/*
 * Shows search results of central objects in a RecyclerView, each row holding a name, an
 * expandable info line and an optional request button. Rows are bound from the `objects` list, and
 * taps on the request button are passed to the item click listener with the row's current adapter
 * position. `updateSearchResults` computes a diff in the background and then swaps the list and
 * dispatches the changes on the main thread.
 */
package com.obrazo.reception.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import at.blogc.android.views.ExpandableTextView
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralObject
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchObjectsAdapter(
    private val context: Context,
    private var objects: List<SdkCentralObject>,
    private var itemClickListener: OnItemClickListener?
) :
    RecyclerView.Adapter<SearchObjectsAdapter.ViewHolder>() {

    /**
     * The click handler reads this field when the tap happens, so a listener set here also applies
     * to rows that were already bound.
     */
    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_search_objects, parent, false)
        return ViewHolder(view)
    }

    fun getItem(position: Int): SdkCentralObject = objects[position]

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = objects[position]
        holder.textViewTitle.text = item.name

        if (item.additionalInformation.isNullOrEmpty()) {
            // Holders are recycled, so the text is cleared here to keep the previous row's info
            // from showing.
            holder.textViewInfo.text = ""
        } else {
            // Each key is replaced by its localized string when one exists, and entries are joined
            // with ", ". For example, untranslated entries floor→3 and wing→B give "floor:3,
            // wing:B".
            holder.textViewInfo.text = item.additionalInformation!!.joinToString {
                (ObrazoCore.getInstance().getString(it.key) ?: it.key) + ":" + it.value
            }
        }

        holder.textViewInfo.setInterpolator(OvershootInterpolator())

        holder.textViewInfo.setOnClickListener {
            holder.textViewInfo.toggle()
        }

        // Tapping either the title or the info text toggles the same expandable view.
        holder.textViewTitle.setOnClickListener {
            holder.textViewInfo.toggle()
        }

        if (ObrazoCore.getInstance().userSettings.availableAlarmFlags.isNullOrEmpty()) {
            holder.infoRequest.visibility = View.GONE
        } else {
            holder.infoRequest.setOnClickListener { view ->
                val adapterPosition = holder.adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener!!.onItemClick(view, adapterPosition)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return objects.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
        val textViewInfo: ExpandableTextView = itemView.findViewById(R.id.textViewInfo)
        val infoRequest: ImageView = itemView.findViewById(R.id.requestInfoImage)
    }

    /**
     * Must be called from a coroutine. Because one equality check is used for both identity and
     * contents, a changed object is dispatched as a removal plus an insertion.
     */
    suspend fun updateSearchResults(newDataset: List<SdkCentralObject>) {
        withContext(Dispatchers.Default) {
            val diffResult: DiffUtil.DiffResult =
                DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun getOldListSize() = objects.size

                    override fun getNewListSize() = newDataset.size

                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                        objects[oldItemPosition] == newDataset[newItemPosition]

                    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                        objects[oldItemPosition] == newDataset[newItemPosition]

                })
            // The list is swapped and the updates are dispatched together on Main, so getItemCount
            // matches the diff that is being applied.
            withContext(Dispatchers.Main) {
                objects = newDataset
                diffResult.dispatchUpdatesTo(this@SearchObjectsAdapter)
            }
        }
    }
}
