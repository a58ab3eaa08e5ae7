/*
 * Runs each action of the legacy alarm screen from end to end. A server is seeded through
 * LegacyAlarmScreen.startServer, with an optional edit applied to the seed text, then the user
 * logs in and opens the alarm from the list by its id. Results are checked in two places: on
 * screen (dialogs, toasts, a finishing activity) and in the server's own alarm record through
 * standIn and standInLog. A screen change that never reached the server therefore fails. Waits go
 * through until, which turns a failed idle wait into an assertion that names the step.
 */
package com.obrazo.reception.ui.legacy

import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.ui.activity.LegacyAlarmActivity
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen.click
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen.clickText
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen.dialogTexts
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen.dialogs
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen.pick
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen.standIn
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen.standInLog
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen.texts
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen.type
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Jobs 4.3-4.10 on the legacy alarm screen, each from the start: anna logs in, taps the alarm in the list, acts. */
@RunWith(DeviceTestRunner::class)
@Config(qualifiers = "h2000dp")
class LegacyAlarmActionsTest {
    private var server: CentralServer? = null

    @After fun stop() = AppTestSupport.stopApp(server)

    /**
     * edit rewrites the seed text before the server starts, and the identity default leaves the
     * seed unchanged. Login comes after the server is started, since it talks to that server.
     */
    private fun open(alarmId: String, edit: (String) -> String = { it }): LegacyAlarmActivity {
        server = LegacyAlarmScreen.startServer(edit)
        return LegacyAlarmScreen.open(LegacyAlarmScreen.login(), alarmId)
    }

    /**
     * Wraps idleUntil so that every wait fails with the name of the step it was waiting for.
     */
    private fun until(what: String, check: () -> Boolean) = assertTrue(what, AppTestSupport.idleUntil(check))

    @Test fun acceptNewAlarm() {
        // 4.3: "Take it" on a new alarm makes it anna's and goes back to the list; opened again, it offers her actions
        server = LegacyAlarmScreen.startServer()
        val main = LegacyAlarmScreen.login()
        val alarm = LegacyAlarmScreen.open(main, "A1001")
        click(alarm, R.id.buttonTakeAlarm)
        // Taking the alarm must set its respondentId to 1L, the logged-in user's id in this seed.
        until("accepted at the stand-in") { standIn(server!!, "A1001", "respondentId") == 1L }
        // Taking a new alarm also closes the alarm screen and returns to the list.
        until("back to the list") { alarm.isFinishing }
        val mine = LegacyAlarmScreen.open(main, "A1001")
        // The register-reason button is used as the sign that the alarm opened again now counts as
        // the user's own.
        until("own alarm's actions shown") { LegacyAlarmScreen.find(mine.window.decorView) { it.id == R.id.buttonRegisterReason } != null }
    }

    @Test fun takeOverAnotherRespondentsAlarm() {
        // 4.3 and 4.9: Carl's alarm offers "Take over" but no clear; taking over re-assigns it
        val alarm = open("A1003")
        until("take over offered") { texts(alarm).contains("Take over") }
        // This is checked only after "Take over" is shown, so the screen is drawn before the
        // absence of Clear is asserted.
        assertFalse(texts(alarm).contains("Clear"))
        click(alarm, R.id.buttonTakeAlarm)
        until("taken over at the stand-in") { standIn(server!!, "A1003", "respondentId") == 1L }
        // The last log line of the alarm must name the respondent it was taken over from.
        assertTrue(standInLog(server!!, "A1003").last().contains("taken over from Carl Carlsson"))
    }

    @Test fun acknowledgeOnce() {
        // 4.4: the alarm requires acknowledgement; confirming sends it, and the refetched alarm asks no more
        val alarm = open("A1006")
        until("acknowledgement asked") { dialogTexts(alarm).contains("Shut off the water main before entering.") }
        LegacyAlarmScreen.confirm(dialogs(alarm).single { it.tag == LegacyAlarmActivity.DIALOG_ACKNOWLEDGEMENT_TAG })
        until("acknowledged at the stand-in") { standIn(server!!, "A1006", "acknowledged") == true }
        // A fixed three-second wall-clock wait, because there is no state to poll for a dialog
        // that should not come back.
        val end = System.currentTimeMillis() + 3000  // the refetch that follows
        AppTestSupport.idleUntil { System.currentTimeMillis() > end }
        assertTrue("not asked again", dialogs(alarm).none { it.tag == LegacyAlarmActivity.DIALOG_ACKNOWLEDGEMENT_TAG })
    }

    @Test fun answerAssignedAlarm() {
        // 4.5: the assigned alarm's reply; a positive one makes the alarm anna's
        val alarm = open("A1004")
        click(alarm, R.id.buttonSendReply)
        pick(alarm, "I'm on my way")
        until("answered at the stand-in") { standIn(server!!, "A1004", "calledAnswered") == true }
        // A positive reply also assigns the alarm to the logged-in user.
        assertEquals(1L, standIn(server!!, "A1004", "respondentId"))
    }

    @Test fun reasonActionThenClear() {
        // 4.9 refused without the required reason; 4.6 reason, 4.7 action, then 4.9 clear
        val alarm = open("A1002")
        click(alarm, R.id.buttonMarkAsDone)
        // The first clear is refused because no reason has been stored yet. The alarm must still
        // be active, and the refusal dialogs are dismissed before the next step.
        until("refusal shown") { dialogs(alarm).isNotEmpty() }
        assertEquals(true, standIn(server!!, "A1002", "active"))
        dialogs(alarm).forEach { it.dismiss() }
        click(alarm, R.id.buttonRegisterReason)
        pick(alarm, "Needed help")
        // reasons is a list in the server record, and any entry counts as stored.
        until("reason stored") { (standIn(server!!, "A1002", "reasons") as List<*>).isNotEmpty() }
        click(alarm, R.id.buttonRegisterAction)
        pick(alarm, "Write comment")
        // type fills in the open text prompt and submits it; the transfer test relies on the same
        // behaviour when it submits an empty comment.
        type(alarm, "Gave water")
        until("action stored") { standInLog(server!!, "A1002").any { it.contains("Action: Gave water") } }
        click(alarm, R.id.buttonMarkAsDone)
        until("cleared at the stand-in") { standIn(server!!, "A1002", "active") == false }
        until("screen closed") { alarm.isFinishing }
    }

    @Test fun transferNeedsItsComment() {
        // 4.8: the transfer requires a comment; an empty one is refused, a written one hands the alarm on
        val alarm = open("A1002")
        // The register-reason button is awaited so that the screen has loaded the alarm before the
        // transfer menu item is clicked.
        until("transfer offered") { LegacyAlarmScreen.find(alarm.window.decorView) { it.id == R.id.buttonRegisterReason } != null }
        shadowOf(alarm).clickMenuItem(R.id.menu_transfer_alarm)
        pick(alarm, "Home care North")
        // An empty comment is submitted. It must be refused, and the alarm must stay with the user
        // (respondentId 1).
        type(alarm, "")
        until("refusal shown") { dialogs(alarm).isNotEmpty() }
        assertEquals(1L, standIn(server!!, "A1002", "respondentId"))
        dialogs(alarm).forEach { it.dismiss() }
        shadowOf(alarm).clickMenuItem(R.id.menu_transfer_alarm)
        pick(alarm, "Home care North")
        type(alarm, "Night shift ends")
        // A written comment moves the alarm to group 2 and clears its respondent, and the screen
        // then closes.
        until("transferred at the stand-in") { standIn(server!!, "A1002", "groupId") == 2L }
        assertEquals(null, standIn(server!!, "A1002", "respondentId"))
        until("screen closed") { alarm.isFinishing }
    }

    @Test fun deviceCommandAndItsFailure() {
        // 4.10: the command's answer shows; a command the server no longer knows is refused with an error
        val alarm = open("A1002")
        clickText(alarm, "Open door")
        until("answer shown") { ShadowToast.getTextOfLatestToast() == "Door opened" }
        assertTrue(standInLog(server!!, "A1002").last().contains("Command Open door sent"))
        (standIn(server!!, "A1002", "details") as com.google.gson.JsonObject).remove("Commands")
        // The log size taken before the second click proves that the refused command writes no log
        // line.
        val logged = standInLog(server!!, "A1002").size
        clickText(alarm, "Open door")
        until("failure shown") { dialogTexts(alarm).any { it.contains("ERROR_BADPARAMETERS") } }
        assertEquals(logged, standInLog(server!!, "A1002").size)
    }

    @Test fun commandFromItsDetailRow() {
        // 4.10 from the alarm's detail rows: a command row sends its command with its arguments
        val alarm = open("A1001")
        var row: android.view.View? = null
        until("command row shown") {
            // The command row is found by its value text, and its action button is a sibling in
            // the same parent row.
            row = LegacyAlarmScreen.find(alarm.window.decorView) { it.id == R.id.textViewValue && (it as android.widget.TextView).text.toString() == "Call unit" }
            row != null
        }
        (row!!.parent as android.view.ViewGroup).findViewById<android.view.View>(R.id.imageButtonAction).performClick()
        until("answer shown") { ShadowToast.getTextOfLatestToast() == "Unit called" }
        // The log line must carry the command's argument in parentheses after its name.
        assertTrue(standInLog(server!!, "A1001").last().contains("Command Call unit sent (unit-1)"))
    }

    /**
     * Inserts a PlannedTime right after the alarm id in the seed text. It matches only if the seed
     * spells that key exactly as written here, with one space after the colon.
     */
    private val planned: (String) -> String = { it.replace("\"AlarmId\": \"A1002\",", "\"AlarmId\": \"A1002\", \"PlannedTime\": \"2024-05-02T10:00:00Z\",") }

    @Test fun noteOnPlannedAlarm() {
        // 4.11: a planned alarm takes a written note
        val alarm = open("A1002", planned)
        click(alarm, R.id.buttonWriteNote)
        type(alarm, "Brought groceries")
        until("note stored") { standInLog(server!!, "A1002").any { it.contains("Note: Brought groceries") } }
    }

    @Test fun dueDateOfPlannedAlarm() {
        // 4.12: the due date row's picker sends the new time
        val alarm = open("A1002", planned)
        // The due-date row has no id to find it by, so it is found through its content
        // description.
        until("due date shown") { LegacyAlarmScreen.find(alarm.window.decorView) { it.contentDescription == "plannedtime" } != null }
        LegacyAlarmScreen.find(alarm.window.decorView) { it.contentDescription == "plannedtime" }!!.performClick()
        click(alarm, R.id.timePickerButton)
        var picker: android.widget.TimePicker? = null
        until("picker shown") { picker = LegacyAlarmScreen.find(alarm.window.decorView) { it.id == R.id.plannedTimePicker } as android.widget.TimePicker?; picker != null }
        // Moves the hour five ahead and wraps it with % 24, so 22 becomes 3. The chosen hour
        // therefore never equals the starting one.
        picker!!.hour = (picker!!.hour + 5) % 24
        shadowOf(alarm).clickMenuItem(R.id.menu_done)
        // Any value other than the seeded planned time counts, so the check does not depend on the
        // exact new time.
        until("due date changed at the stand-in") { standIn(server!!, "A1002", "plannedTime") != "2024-05-02T10:00:00Z" }
        assertTrue(standInLog(server!!, "A1002").last().contains("Due date set to"))
    }
}
