/*
 * Shows respondent groups as an expandable list, with each group's respondents as its child rows.
 * Group rows come from groupsList by position, and child rows are found by looking up that group's
 * respondentGroupId in the respondents map, so both containers must stay in step. setData and
 * clear change those same containers in place, which are the objects the constructor received, and
 * then ask the list to rebind. Group rows also show a progress wheel based on the view model's
 * loading flag, which is read only at bind time.
 */
package com.obrazo.reception.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroup
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.OtherRespondentsViewModel
import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.util.toJavaDate

import java.util.Locale

class OtherRespondentsGroupsAdapter(
    private val context: Context,
    private val groupsList: MutableList<SdkCentralRespondentGroup>,
    private val respondents: HashMap<Long, List<SdkCentralRespondent>>,
    private var currentRespondent: SdkCentralRespondent?,
    private val viewModel: OtherRespondentsViewModel
) : BaseExpandableListAdapter() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Returns null when the map has no entry for the group's id, but a childPosition past the end
     * of an existing list throws from List.get.
     */
    override fun getChild(groupPosition: Int, childPosititon: Int): SdkCentralRespondent? {
        val groupId = groupsList[groupPosition].respondentGroupId
        return respondents[groupId]?.get(childPosititon)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * Rebinds a recycled row or inflates a new one, and sets every colour and visibility on each
     * call so that a reused view keeps nothing from its last respondent.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val respondent = getChild(groupPosition, childPosition)
        val rowView: View = convertView ?: inflater.inflate(R.layout.respondent_list_item, parent, false)

        val textViewStatus = rowView.findViewById<TextView>(R.id.respondentName)
        // Unique per-row id derived from group and child position
        textViewStatus.contentDescription = String.format(
            Locale.getDefault(),
            "respondent_%d",
            groupPosition * 5000 + childPosition
        )

        val locationAndTime: TextView = rowView.findViewById(R.id.textViewLocationAndTimeText)
        // A name that is present but blank falls back to the username, while a null name is shown
        // as it is.
        textViewStatus.text = if (respondent?.name != null && respondent.name!!.isBlank()) respondent.username else respondent?.name

        // Ids are compared by their string form, and the current-respondent colour takes priority
        // over the logged-in and offline colours.
        if (currentRespondent != null && respondent?.respondentId.toString() == currentRespondent?.respondentId.toString()) {
            textViewStatus.setTextColor(ContextCompat.getColor(context, R.color.respondent_my_group))
        } else if (respondent?.isLoggedIn == true) {
            textViewStatus.setTextColor(ContextCompat.getColor(context, android.R.color.black))
        } else {
            textViewStatus.setTextColor(ContextCompat.getColor(context, R.color.offline_respondent))
        }

        // The line is shown when there is location text, a location time, or both, and it is
        // hidden otherwise.
        if (!TextUtils.isEmpty(respondent?.locationText) || respondent?.locationTime != null) {
            locationAndTime.visibility = View.VISIBLE
            var locationAndTimeText = respondent?.locationText
            if (respondent?.locationTime != null) {
                val time = respondent?.locationTime!!.toJavaDate()
                val locationTime = BusinessLogicRules.getDateTimeStringByDate(time)
                if (!TextUtils.isEmpty(locationAndTimeText)) {
                    // With both parts present, the text and the formatted time are joined as "text
                    // -  time", with two spaces on each side of the dash.
                    locationAndTimeText = String.format("%s  -  %s", locationAndTimeText, locationTime)
                } else {
                    locationAndTimeText = locationTime
                }
            }
            locationAndTime.text = locationAndTimeText
        } else {
            locationAndTime.visibility = View.GONE
        }
        return rowView
    }

    /**
     * Guards against a position past the end of the list and returns 0 for it, as it also does for
     * a group with no map entry.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return if (groupsList.size > groupPosition) {
            val groupId = groupsList[groupPosition].respondentGroupId
            respondents[groupId]?.size ?: 0
        } else {
            0
        }
    }

    override fun getGroup(groupPosition: Int): SdkCentralRespondentGroup? {

        if (groupsList.size <= groupPosition) {
            return null
        }

        return groupsList[groupPosition]
    }

    override fun getGroupCount(): Int {
        return groupsList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Binds the group name, the active and total counts, and the selected style, which is a
     * highlight colour and bold text.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val group = getGroup(groupPosition)
        val rowView = convertView ?: inflater.inflate(R.layout.item_respondent_group, parent, false)

        val name = rowView?.findViewById<TextView>(R.id.respondentGroupName)
        val activeCampaignsCount = rowView?.findViewById<TextView>(R.id.respondentActiveCount)
        val totalCampaignsCount = rowView?.findViewById<TextView>(R.id.respondentTotalCount)
        name?.text = group?.description
        activeCampaignsCount?.text = group?.activeRespondents.toString()
        totalCampaignsCount?.text = group?.totalRespondents.toString()
        if (group?.isSelected == true) {
            name?.setTextColor(ContextCompat.getColor(context, R.color.respondent_my_group))
            name?.setTypeface(null, Typeface.BOLD)
        } else {
            name?.setTextColor(ContextCompat.getColor(context, android.R.color.black))
            name?.setTypeface(null, Typeface.NORMAL)
        }

        // Tags the row with the group id so that click handlers can recover the group without
        // going back through the position.
        rowView?.tag = group?.respondentGroupId

        val progressView = rowView.findViewById<ProgressBar>(R.id.progress_wheel)
        // The wheel follows isLoading only when the row is bound, so a change in loading state
        // needs updateUi or setData before it appears.
        if( viewModel.isLoading.value == true){
            progressView.visibility = View.VISIBLE
        }else{
            progressView.visibility = View.GONE
        }

        return rowView
    }

    /**
     * Ids are plain positions that move when the data changes, so they are declared unstable.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Rebinds every visible row without changing the data, for example after the loading flag
     * changes.
     */
    fun updateUi() {
        notifyDataSetChanged()
    }

    /**
     * A null list or map throws at the non-null assertions before notifyDataSetChanged runs, and
     * the list is already cleared when the map assertion fails.
     */
    fun setData(groupsList: List<SdkCentralRespondentGroup>?,
                respondents: HashMap<Long, List<SdkCentralRespondent>>?,
                currentRespondent: SdkCentralRespondent?) {

        this.groupsList.clear()
        this.groupsList.addAll(groupsList!!)
        this.respondents.clear()
        this.respondents.putAll(respondents!!)
        this.currentRespondent = currentRespondent
        notifyDataSetChanged()
    }

    fun clear() {
        this.groupsList.clear()
        this.respondents.clear()
        notifyDataSetChanged()
    }
}
