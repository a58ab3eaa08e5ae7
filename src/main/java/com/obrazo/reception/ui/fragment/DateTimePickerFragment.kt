/*
 * Lets the user pick a new planned date and time for one alarm, then sends it to the server as a
 * due-date command. The date and time buttons switch between a calendar and a time picker. Each
 * picker's listener writes its fields into the shared selectedDate calendar and shows the
 * formatted result on its button. The done menu item checks selectedDate against the alarm's
 * server time, then starts a request on server controller 0. A successful reply posts the new date
 * to the parent fragment manager and leaves the screen.
 */
package com.obrazo.reception.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CalendarView
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.command.SendDueDateCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.storage.Repository
import com.obrazo.reception.storage.database.greeendao.Alarm
import com.obrazo.reception.ui.dialog.MessageDialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.JvmStatic

class DateTimePickerFragment : BaseServerControllerFragment() {

    private lateinit var alarm: Alarm
    private lateinit var alarmId: String
    private lateinit var plannedDate: String
    private lateinit var title: String
    private lateinit var selectedDate: Calendar
    private lateinit var datePickerButton: Button
    private lateinit var timePickerButton: Button
    private lateinit var calendarView: CalendarView
    private lateinit var timePicker: TimePicker
    private val repository: Repository = ObrazoCore.getInstance().repository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three arguments must be present, or these non-null assertions throw; newInstance
        // supplies them.
        alarmId = requireArguments().getString(ALARM_ID)!!
        plannedDate = requireArguments().getString(PLANNEDDATE)!!
        title = requireArguments().getString(TITLE)!!
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_date_picker, container, false)
        datePickerButton = view.findViewById(R.id.datePickerButton)
        timePickerButton = view.findViewById(R.id.timePickerButton)
        calendarView = view.findViewById(R.id.plannedTimeCalendar)
        timePicker = view.findViewById(R.id.plannedTimePicker)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).supportActionBar!!.title = title
        (activity as AppCompatActivity).supportActionBar!!.subtitle = null
        // The alarm is loaded only here, so sendNewPlannedTime and the minimum date both depend on
        // the view having been created.
        alarm = repository.getAlarmByServerId(alarmId)
        val plDate = BusinessLogicRules.getDateTimeWithSecondsDateByString(plannedDate)

        datePickerButton.text = BusinessLogicRules.getDateStringByDate(plDate)
        timePickerButton.text = BusinessLogicRules.getTimeStringByDate(plDate)
        // selectedDate starts at the planned date; the pickers later overwrite only the fields
        // they report, so the seconds and milliseconds of the planned date carry through.
        selectedDate = Calendar.getInstance()
        selectedDate.time = plDate
        calendarView.date = plDate.time
        // minDate limits only the day that can be picked, so a time earlier than the server alarm
        // time on the same day is still possible; sendNewPlannedTime checks for this.
        calendarView.minDate = alarm.serverAlarmTime.time
        // These values are set before the listeners are attached, so setting them does not rewrite
        // the button texts.
        timePicker.currentHour = plDate.hours
        timePicker.currentMinute = plDate.minutes
        // CalendarView reports months from 0, as Calendar.MONTH does, so picking 5 March passes
        // month 2 straight through.
        calendarView.setOnDateChangeListener { _, year, month, day ->
            datePickerButton.text = setCalendarByPattern(ObrazoCore.getInstance().context.getString(R.string.date_format), mapOf(Calendar.YEAR to year,
                    Calendar.MONTH to month,
                    Calendar.DAY_OF_MONTH to day))
        }
        timePicker.setOnTimeChangedListener { _, hour, minute ->
            timePickerButton.text = setCalendarByPattern(ObrazoCore.getInstance().context.getString(R.string.time_format), mapOf(Calendar.HOUR_OF_DAY to hour,
                    Calendar.MINUTE to minute))
        }
        datePickerButton.setOnClickListener {
            calendarView.visibility = View.VISIBLE
            timePicker.visibility = View.GONE
        }
        timePickerButton.setOnClickListener {
            calendarView.visibility = View.GONE
            timePicker.visibility = View.VISIBLE
            // The 24-hour mode is set each time the time picker is shown, not when it is created.
            timePicker.setIs24HourView(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_alarm_details_planned_time, menu)

        // Change the color of the menu_done item to white
        val item = menu.findItem(R.id.menu_done)
        // The span covers the whole title, from index 0 to its length.
        val s = SpannableString(item.title)
        s.setSpan(ForegroundColorSpan(Color.WHITE), 0, s.length, 0)
        item.title = s
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Done returns false when the time is rejected or the request throws.
        return if (item.itemId == R.id.menu_done) {
            sendNewPlannedTime()
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * This writes each map entry into selectedDate before formatting the whole calendar. For
     * example, {HOUR_OF_DAY=14, MINUTE=5} keeps the chosen day, so a time pattern of HH:mm gives
     * "14:05".
     */
    private fun setCalendarByPattern(pattern: String, map: Map<Int, Int>): String {
        map.forEach { (key, value) ->
            selectedDate.set(key, value)
        }
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        return (simpleDateFormat.format(selectedDate.time))
    }

    private fun sendNewPlannedTime(): Boolean {
        // The check compares milliseconds, so a selected time even one millisecond before the
        // server alarm time shows the non-cancelable warning and sends nothing.
        if (alarm.serverAlarmTime.time > selectedDate.timeInMillis) {
            val messageDialogFragment = MessageDialogFragment.newInstance(MessageDialogFragment::class.java.name, getString(R.string.planned_time_warning), false)
            messageDialogFragment.isCancelable = false
            messageDialogFragment.show(parentFragmentManager, MessageDialogFragment::class.java.name)
            return false
        }
        val newPlannedDate = BusinessLogicRules.getDateTimeWithSecondsStringByDate(selectedDate.time)
        return try {
            // The request is built inside the startRequest lambda; an exception from either call
            // makes the method return false.
            getServerController(0).startRequest {
                getServerController(0).serviceHelper.getRequest(SendDueDateCommand::class.java.name,
                        SendDueDateCommand.prepareParameters(alarmId, newPlannedDate), false, false)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun onServiceResult(requestId: Long, requestIntent: Intent?, resultCode: Int, resultData: Bundle?, nestedRequestId: Long) {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId)
        // Only replies to this controller's current request that carry the SendDueDateCommand
        // action are handled here.
        if (getServerController(0).requestId == requestId) {
            if (TextUtils.equals("com.obrazo.reception.command.SendDueDateCommand", requestIntent!!.action)) {
                when (resultCode) {
                    // 0: command succeeded, -1: command failed
                    0 -> {
                        // The parent listens for the "plannedTimeRequest" key and finds the new
                        // date string under "bundleKey", formatted as the command sent it.
                        parentFragmentManager.setFragmentResult("plannedTimeRequest", bundleOf("bundleKey" to BusinessLogicRules.getDateTimeWithSecondsStringByDate(selectedDate.time)))
                        parentFragmentManager.popBackStack()
                    }
                    -1 -> {
                        getServerController(0).handleServerError(resultData,
                                getString(R.string.failure_send_due_date_command_error_code),
                                getString(R.string.failure_send_due_date_command),
                                getString(R.string.failure_parse_send_due_date_command),
                                "")
                    }
                }
                // endRequest runs for any result code with a matching action, including codes
                // other than 0 and -1.
                getServerController(0).endRequest()
            }
        }
    }

    companion object {
        /**
         * These argument keys are private, so newInstance is the only way to build the bundle that
         * onCreate reads.
         */
        private const val ALARM_ID = "DateTimePickerFragment.ALARM_ID"
        private const val PLANNEDDATE = "DateTimePickerFragment.PLANNEDDATE"
        private const val TITLE = "DateTimePickerFragment.TITLE"

        @JvmStatic
        fun newInstance(alarmId: String, plannedDate: String, title: String): DateTimePickerFragment = DateTimePickerFragment().apply {
            arguments = bundleOf(ALARM_ID to alarmId,
                    PLANNEDDATE to plannedDate,
                    TITLE to title)
        }
    }
}
