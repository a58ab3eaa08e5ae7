package com.obrazo.reception.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.R
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The user's side of the login screen: LoginActivity started as the launcher, its form and its dialogs. */
class LoginScreen {
    val activity: LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    val username: EditText get() = activity.findViewById(R.id.editUsername)
    val password: EditText get() = activity.findViewById(R.id.editPassword)

    /** The host grants what launchNextScreen asks for (no Twilio token in the seed, so no audio/overlay). */
    fun grantPermissions() = shadowOf(activity.application).grantPermissions(
        Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION
    )

    fun tapLogin() {
        activity.findViewById<Button>(R.id.buttonLogin).performClick()
    }

    /** Username step, then the password step (the password field appears after /api/checklogin). */
    fun enterCredentials(user: String, pass: String) {
        username.setText(user)
        tapLogin()
        assertTrue("password field shown", AppTestSupport.idleUntil { password.isShown })
        password.setText(pass)
        tapLogin()
    }

    /**
     * Waits for the dialog fragment shown under [tag] and returns its AlertDialog. The main looper's clock is moved on
     * too, because the SDK's HTTP client retries a failed (4xx) request after delays on the main dispatcher.
     */
    fun dialog(tag: String): AlertDialog {
        assertTrue("dialog $tag shown", AppTestSupport.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true
        })
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    /** Answers the phone dialog that follows the password step. */
    fun answerPhone(number: String) = dialog(PHONE).run { type(R.id.editText, number); ok() }

    fun nextActivity() = shadowOf(activity.application).peekNextStartedActivity()

    companion object {
        const val PHONE = "INPUT_DIALOG_PHONE_NUMBER"
        const val CODE = "TWO_FACTOR_REQUIRED"
        const val CODE_ERROR = "TWO_FACTOR_ERROR"
        const val ERROR = "ERROR_FRAGMENT_TAG"
    }
}

fun AlertDialog.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)
fun AlertDialog.ok() = getButton(DialogInterface.BUTTON_POSITIVE).performClick()
