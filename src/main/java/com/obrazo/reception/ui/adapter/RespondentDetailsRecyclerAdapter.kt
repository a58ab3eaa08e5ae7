/*
 * Shows one respondent's details as a fixed list of label and value rows, which are name, status,
 * logged-in state and, only when there is location data, location. getItemCount decides how many
 * rows exist, and onBindViewHolder picks each row's content by position, so the two must agree on
 * order. Every row uses the same item layout and view holder.
 */
package com.obrazo.reception.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.util.toJavaDate

class RespondentDetailsRecyclerAdapter(private val context: Context, private var respondent: SdkCentralRespondent?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Returns 0 rows with no respondent, 3 when both location text and time are missing, and 4
     * otherwise, so the location row is always last.
     */
    override fun getItemCount(): Int {
        if (respondent == null) {
            return 0
        } else if (TextUtils.isEmpty(respondent!!.locationText) && respondent!!.locationTime == null) {
            return 3
        }
        return 4
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_details, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * The non-null assertions on respondent are reached only when getItemCount is non-zero, which
     * requires a respondent.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val myViewHolder = viewHolder as ViewHolder

        when (position) {
            0 -> {
                myViewHolder.textViewLabel.setText(R.string.name)
                myViewHolder.textViewValue.text =
                    if (respondent!!.name.isNullOrBlank()) respondent!!.username else respondent!!.name
            }
            1 -> {
                myViewHolder.textViewLabel.setText(R.string.status)
                // A null isBusy counts as on duty, and only true shows busy.
                myViewHolder.textViewValue.setText(if (respondent!!.isBusy != null && respondent!!.isBusy!! == true) R.string.busy else R.string.on_duty)
            }
            2 -> {
                myViewHolder.textViewLabel.setText(R.string.logged_in)
                // Only a true isLoggedIn shows yes, and null or false shows no.
                myViewHolder.textViewValue.setText(if (respondent!!.isLoggedIn != null && respondent!!.isLoggedIn!! == true) R.string.yes else R.string.no)
            }
            3 -> {
                myViewHolder.textViewLabel.setText(R.string.location)
                // Here the separator is " - " with single spaces. Row 3 exists only when at least
                // one branch matches, because getItemCount drops it when both parts are missing.
                if (!TextUtils.isEmpty(respondent!!.locationText) && respondent!!.locationTime != null) {
                    myViewHolder.textViewValue.text = String.format("%s - %s",
                        respondent!!.locationText,
                        BusinessLogicRules.getDateTimeStringByDate(respondent!!.locationTime?.toJavaDate())
                    )
                } else if (!TextUtils.isEmpty(respondent!!.locationText)) {
                    myViewHolder.textViewValue.text = respondent!!.locationText
                } else if (respondent!!.locationTime != null) {
                    myViewHolder.textViewValue.text = BusinessLogicRules.getDateTimeStringByDate(respondent!!.locationTime?.toJavaDate())
                }
            }
        }
    }

    /**
     * All rows share one layout, so a single view type is enough.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewLabel: TextView = itemView.findViewById(R.id.textViewLabel)
        val textViewValue: TextView = itemView.findViewById(R.id.textViewValue)

    }
}
