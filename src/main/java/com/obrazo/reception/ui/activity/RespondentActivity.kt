/*
 * Shows one respondent, loaded through RespondentViewModel from the id passed to start(), and
 * places RespondentFragment in content_frame once the load succeeds. Loading runs on every resume.
 * Bus events from the base activity go to handlers that push a map fragment onto the back stack,
 * unwind that stack, or finish the screen. Back presses pop pushed fragments before closing the
 * activity. The respondent fragment is added without a back stack entry, so it stays at the bottom
 * of content_frame.
 */
package com.obrazo.reception.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.RespondentViewModel
import com.obrazo.reception.R
import com.obrazo.reception.ui.events.CurrentUserNamePressedEvent
import com.obrazo.reception.ui.events.RespondedPressedEvent
import com.obrazo.reception.ui.events.ShowMapEvent
import com.obrazo.reception.ui.fragment.RespondentFragment
import com.obrazo.reception.ui.fragment.ObrazoMapFragment
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.showErrorAlert
import org.koin.androidx.viewmodel.ext.android.viewModel

class RespondentActivity : BaseNFCActivity() {

	private val viewModel: RespondentViewModel by viewModel()

	/**
	 * Copy of the view model's respondent, refreshed after each successful load; the fragment is
	 * only added while it is non-null.
	 */
	private var serverRespondent: SdkCentralRespondent? = null
	private var serverRespondentId: String? = null

	/**
	 * Tag passed to showErrorAlert, built from the runtime class name.
	 */
	private val errorTag = javaClass.name + ".ERROR_DIALOG"

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_responded)
		initViews()

		// If the extra is missing, the id stays null and onResume skips loading, which leaves
		// content_frame empty.
		serverRespondentId = intent.getStringExtra(SERVER_RESPONDENT_ID)
	}

	override fun onResume() {
		super.onResume()

		// Runs on every resume, so returning to this screen fetches the respondent again.
		serverRespondentId?.let { id ->
			viewModel.getRespondent(id).invokeOnCompletion {
				// A failed job (non-null throwable) and an error set on the view model both count
				// as failure, and the callback returns before touching any fragments.
				if (it != null || viewModel.error.value != null) {
					showErrorAlert(getString(R.string.failure_get_respondent), errorTag, true)
					return@invokeOnCompletion
				}

				serverRespondent = viewModel.respondent.value
				// The tag lookup stops later resumes from replacing an existing respondent
				// fragment, so only the first successful load adds it.
				if (supportFragmentManager.findFragmentByTag(RESPONDED_FRAGMENT) == null) {
					LOG.logInfo("onServiceResult before respondent fragment transaction respondent id:${serverRespondentId}",
							LogSource(LogUtils.className, LogUtils.lineNumber), LogType.NETWORK, LogUtils.threadName,
							LogSensitivity.NONSENSITIVE)

					if (serverRespondent != null) {
						val fragment = RespondentFragment.newInstance()
						val transaction = supportFragmentManager.beginTransaction()
						transaction.replace(R.id.content_frame, fragment, RESPONDED_FRAGMENT)
						// Allowing state loss lets the commit go through without throwing if the
						// completion callback fires after the activity's state was saved.
						transaction.commitAllowingStateLoss()
					}
				}

				// Rebuilds the options menu after each successful load, including loads that added
				// no fragment.
				invalidateOptionsMenu()
			}
		}
	}

	private fun initViews() {
		val toolbar: Toolbar = findViewById(R.id.toolbar)
		setSupportActionBar(toolbar)

		// The up arrow this shows is mapped to onBackPressed in onOptionsItemSelected.
		supportActionBar!!.setDisplayHomeAsUpEnabled(true)
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		return super.onCreateOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		val id = item.itemId

		if (id == android.R.id.home) {
			onBackPressed()
			return true
		}

		return super.onOptionsItemSelected(item)
	}

	/**
	 * Only these three event types are handled, and any other event is ignored.
	 */
	override fun onBusEvent(event: Any) {
		if (event is ShowMapEvent) {
			showMapPressed(event)
		} else if (event is CurrentUserNamePressedEvent) {
			currentUsernamePressed(event)
		} else if (event is RespondedPressedEvent) {
			respondedPressed(event)
		}
	}

	private fun showMapPressed(event: ShowMapEvent) {
		LOG.logInfo("showMapPressed", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.USERINTERACTION,
				LogUtils.threadName, LogSensitivity.NONSENSITIVE)

		val fragment = ObrazoMapFragment.newInstanceForRespondent(event.respondentId)
		val transaction = supportFragmentManager.beginTransaction()
		// The back stack entry lets back or respondedPressed return to the respondent fragment
		// underneath.
		transaction.replace(R.id.content_frame, fragment, MAP_FRAGMENT).addToBackStack(null)
		transaction.commit()
	}

	private fun currentUsernamePressed(event: CurrentUserNamePressedEvent) {
		LOG.logInfo("currentUsernamePressed", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.USERINTERACTION,
				LogUtils.threadName, LogSensitivity.NONSENSITIVE)

		finish()
	}

	private fun respondedPressed(event: RespondedPressedEvent) {
		LOG.logInfo("respondedPressed", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.USERINTERACTION,
				LogUtils.threadName, LogSensitivity.NONSENSITIVE)

		// Pops synchronously until the stack is empty. For example, with two map entries stacked,
		// the loop runs twice and leaves only the respondent fragment, which has no entry.
		while (supportFragmentManager.backStackEntryCount > 0) {
			supportFragmentManager.popBackStackImmediate()
		}
	}

	override fun onBackPressed() {

		LOG.logInfo("onBackPressed", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.USERINTERACTION,
				LogUtils.threadName, LogSensitivity.NONSENSITIVE)

		// Pops one fragment entry first, and the activity itself only goes back once the stack is
		// empty.
		if (supportFragmentManager.backStackEntryCount > 0) {
			supportFragmentManager.popBackStack()
		} else {
			super.onBackPressed()
		}
	}

	companion object {

		private const val RESPONDED_FRAGMENT = "responded_fragment"
		private const val MAP_FRAGMENT = "map_fragment"

		const val SERVER_RESPONDENT_ID = "respondent_id"

		@JvmStatic
		fun start(context: Context, serverRespondentId: String?) {
			val intent = Intent(context, RespondentActivity::class.java)
			// A null id is still stored, and onCreate reads it back as null.
			intent.putExtra(SERVER_RESPONDENT_ID, serverRespondentId)
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
			context.startActivity(intent)
		}
	}
}
