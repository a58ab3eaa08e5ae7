package com.obrazo.reception.calls

import android.Manifest.permission.CALL_PHONE
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.stubs.server.alarmLog
import com.obrazo.reception.ui.activity.LegacyAlarmActivity
import com.obrazo.reception.ui.fragment.SendSmsFragment
import com.obrazo.reception.ui.fragment.UserNotesFragment
import com.obrazo.reception.ui.activity.ok
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The legacy alarm screen: a phone call from a row with its register-call report, or to a contact from the menu (5.1), taking the alarm's call (5.2), an
 * SMS through the server (8.1), the user's notes (7.1, 7.2).
 */
@RunWith(DeviceTestRunner::class)
@Config(qualifiers = "h2000dp")
class AlarmRowsTest {
    private var server: CentralServer? = null

    @After fun stop() = AppTestSupport.stopApp(server)

    /**
     * Alarm A1001 on the unmodified seed, which most tests here share.
     */
    private fun openEvasAlarm(): LegacyAlarmActivity {
        server = LegacyAlarmScreen.startServer()
        return LegacyAlarmScreen.open(LegacyAlarmScreen.login(), "A1001")
    }

    @Test fun phoneRowCallsAndReportsTheCall() {
        val alarm = openEvasAlarm()
        val shadowApp = shadowOf(MainScreen.app)
        // without the CALL_PHONE permission the tap places no call
        rowButton(alarm, "+46811111101", R.id.imageButtonAction).performClick()
        // An always-true condition serves only as a settle step before the check below.
        MainScreen.until { true }
        // generateSequence pulls started intents until the shadow returns null. This drains every
        // activity start so far and fails if any of them was a call.
        assertTrue(generateSequence { shadowApp.nextStartedActivity }.none { it.action == Intent.ACTION_CALL })
        shadowApp.grantPermissions(CALL_PHONE)
        rowButton(alarm, "+46811111101", R.id.imageButtonAction).performClick()
        var call: Intent? = null
        assertTrue("call started", MainScreen.until {
            // Each poll takes started intents one by one until an ACTION_CALL turns up. A null
            // from the queue breaks the while and leaves call null, so the next poll tries again.
            // Intents of other actions are consumed and skipped.
            while (call == null) call = (shadowApp.nextStartedActivity ?: break).takeIf { it.action == Intent.ACTION_CALL }
            call != null
        })
        assertEquals("tel:+46811111101", call!!.dataString)
        assertTrue("call registered", MainScreen.until { server!!.alarmLog("A1001").contains("Call registered: +46811111101") })
        // Exactly one entry, so the first tap, made without the permission, must not have been
        // reported either.
        assertEquals(1, server!!.alarmLog("A1001").count { it.startsWith("Call registered") })
    }

    @Test fun sipNumberWithoutAHostIsShown() {
        // The seed text is rewritten before the server reads it: every quoted +46811111101 becomes
        // "sip:1234", a number without a host part.
        server = LegacyAlarmScreen.startServer { it.replace("\"+46811111101\"", "\"sip:1234\"") }
        val alarm = LegacyAlarmScreen.open(LegacyAlarmScreen.login(), "A1001")
        assertTrue("sip row shown", MainScreen.until { LegacyAlarmScreen.texts(alarm).contains("sip:1234") })
    }

    @Test fun smsGoesThroughTheServer() {
        val alarm = openEvasAlarm()
        rowButton(alarm, "+46811111101", R.id.imageButtonSendSms).performClick()
        // run makes MainScreen the receiver, so until is called bare. The block's last expression,
        // the found fragment, becomes sms.
        val sms = MainScreen.run {
            assertTrue("sms screen", until { alarm.supportFragmentManager.findFragmentByTag(SendSmsFragment::class.java.name)?.view != null })
            alarm.supportFragmentManager.findFragmentByTag(SendSmsFragment::class.java.name)!!
        }
        val send = sms.requireView().findViewById<Button>(R.id.buttonSend)
        val message = sms.requireView().findViewById<EditText>(R.id.editTextMessage)
        // an empty (or blank) message can't be sent
        message.setText("   ")
        // Three spaces count as blank, so Send stays disabled.
        assertFalse(send.isEnabled)
        message.setText("We are on our way")
        send.performClick()
        assertTrue("sms sent", MainScreen.until { server!!.alarmLog("A1001").contains("SMS to +46811111101: We are on our way") })
        // After a send the fragment is removed, so its tag no longer resolves.
        assertTrue("back on the alarm", MainScreen.until { alarm.supportFragmentManager.findFragmentByTag(SendSmsFragment::class.java.name) == null })
        // the screen opens as well on a number handed on in a list of another kind
        alarm.supportFragmentManager.beginTransaction().replace(R.id.content_frame,
            SendSmsFragment.newInstance("A1001", listOf("+46811111101"), "SMS", "Eva Ek"), SendSmsFragment::class.java.name).commitNow()
        // commitNow ran the transaction synchronously, so the spinner can be read without waiting.
        // The single number in the list is expected to be the selected item.
        assertEquals("+46811111101", alarm.findViewById<android.widget.Spinner>(R.id.spinnerSendTo).selectedItem)
    }

    @Test fun userNotesAreReadAndAdded() {
        val alarm = openEvasAlarm()
        // the user's rows are on the user-information screen of the alarm's menu
        assertTrue("details loaded", MainScreen.until { LegacyAlarmScreen.texts(alarm).contains("Eva Ek") })
        // clickMenuItem returns whether the activity handled the item, so this fails if the menu
        // lacks the entry.
        assertTrue(shadowOf(alarm).clickMenuItem(R.id.menu_user_info))
        rowButton(alarm, "User notes (1)", R.id.imageButtonAction).performClick()
        // A lambda rather than a value, because the fragment only exists after the tap has been
        // processed. Each call looks it up again.
        val notes = { alarm.supportFragmentManager.findFragmentByTag(UserNotesFragment::class.java.name)?.view }
        assertTrue("notes read", MainScreen.until { notes()?.let { AppTestSupport.texts(it).contains("Prefers calls before visits.") } == true })

        notes()!!.findViewById<View>(R.id.fabAddNote).performClick()
        // The add-note dialog lives in the notes fragment's child fragment manager, not in the
        // activity's.
        val fm = alarm.supportFragmentManager.findFragmentByTag(UserNotesFragment::class.java.name)!!.childFragmentManager
        val dialog = MainScreen.dialog({ fm }, "TAG_ADD_USER_NOTE_DIALOG").dialog as AlertDialog
        // an empty note can't be added
        dialog.findViewById<EditText>(R.id.editText)!!.setText(" ")
        // A single space counts as empty, so the positive button stays disabled.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        dialog.findViewById<EditText>(R.id.editText)!!.setText("Key box code changed")
        dialog.ok()
        assertTrue("note stored", MainScreen.until { server!!.alarmLog("A1001").contains("User note added: Key box code changed") })
        assertTrue("note listed", MainScreen.until { AppTestSupport.texts(notes()!!).contains("Key box code changed") })
    }

    @Test fun contactIsCalledOrTexted() {
        val alarm = openEvasAlarm()
        assertTrue("details loaded", MainScreen.until { LegacyAlarmScreen.texts(alarm).contains("Eva Ek") })
        shadowOf(MainScreen.app).grantPermissions(CALL_PHONE)
        // Each call opens the call menu, waits for the contact list to fill and takes its first
        // entry. It then presses [button] on that contact's options dialog. As the steps below
        // check, the neutral button leads to a phone call and the positive one to the SMS screen.
        val pickErik = { button: Int ->
            assertTrue(shadowOf(alarm).clickMenuItem(R.id.menu_call))
            val list = MainScreen.dialog({ alarm.supportFragmentManager }, "call_options_tag").dialog!!.findViewById<ListView>(R.id.listView)
            assertTrue(MainScreen.until { list.count > 0 })
            list.performItemClick(null, 0, 0)
            (MainScreen.dialog({ alarm.supportFragmentManager }, "choose_options_for_contact_tag").dialog as AlertDialog).getButton(button).performClick()
        }
        // the son, as a phone call
        pickErik(AlertDialog.BUTTON_NEUTRAL)
        var call: Intent? = null
        assertTrue("call started", MainScreen.until {
            // This is the same drain-until-call loop as in the row test. A null from the queue
            // ends one poll, and later polls retry.
            while (call == null) call = (shadowOf(MainScreen.app).nextStartedActivity ?: break).takeIf { it.action == Intent.ACTION_CALL }
            call != null
        })
        // The first contact in the list must be the one with +46702222201, so the list order
        // decides who is called.
        assertEquals("tel:+46702222201", call!!.dataString)

        // and an SMS to him through the server
        pickErik(AlertDialog.BUTTON_POSITIVE)
        assertTrue(MainScreen.until { alarm.supportFragmentManager.findFragmentByTag(SendSmsFragment::class.java.name)?.view != null })
        val sms = alarm.supportFragmentManager.findFragmentByTag(SendSmsFragment::class.java.name)!!.requireView()
        sms.findViewById<EditText>(R.id.editTextMessage).setText("Your mother fell, we are there")
        sms.findViewById<Button>(R.id.buttonSend).performClick()
        assertTrue("sms sent", MainScreen.until { server!!.alarmLog("A1001").contains("SMS to +46702222201: Your mother fell, we are there") })
    }

    @Test fun alarmCallIsTakenOnce() {
        server = LegacyAlarmScreen.startServer()
        // Alarm A1002 is used here because its rows include a Take call row.
        val alarm = LegacyAlarmScreen.open(LegacyAlarmScreen.login(), "A1002")
        // The same button view is kept and clicked twice.
        val takeCall = rowButton(alarm, "Take call", R.id.imageButtonAction)
        takeCall.performClick()
        assertTrue("call taken", MainScreen.until { server!!.alarmLog("A1002").contains("Call taken by Anna Andersson") })
        // the server refuses a call that is already taken
        assertTrue(MainScreen.until { !alarm.getServerController(0).isRequestExecuting })
        takeCall.performClick()
        // The refusal is expected to surface as the dialog tagged ERROR_FRAGMENT_TAG.
        MainScreen.dialog({ alarm.supportFragmentManager }, "ERROR_FRAGMENT_TAG")
    }

    companion object {
        /** The button [id] of the first detail row that shows [value]. */
        fun rowButton(alarm: LegacyAlarmActivity, value: String, id: Int): View {
            var row: View? = null
            // Polls the whole decor view for a value TextView whose text equals [value] exactly,
            // so a row that is still loading is waited for. On timeout the error lists the texts
            // on screen.
            if (!MainScreen.until {
                row = LegacyAlarmScreen.find(alarm.window.decorView) { it.id == R.id.textViewValue && (it as TextView).text.toString() == value }
                row != null
            }) throw AssertionError("no row $value in " + LegacyAlarmScreen.texts(alarm))
            // The button is looked up within the value's parent, so it must sit in the same row
            // layout as the value text.
            return (row!!.parent as View).findViewById(id)
        }
    }
}
