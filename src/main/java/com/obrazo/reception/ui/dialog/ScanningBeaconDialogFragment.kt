/*
 * Shows a dialog that scans for the nearest beacon, reports that beacon's identifiers through a
 * service request, and closes when the request finishes. onAttach creates the BeaconController and
 * asks for any missing location or Bluetooth permissions. Scanning starts from onStart or from the
 * permission callback. onClosestBeaconChange stops the scan, sends ReportLocationCommand through
 * ServiceHelper and keeps the returned id in requestId. onServiceResult dismisses the dialog when
 * that id comes back. requestId, which is -1 while no report is pending, survives recreation and
 * picks the label and the button text, while a Timer animates dots after the label.
 */
package com.obrazo.reception.ui.dialog

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.BuildCompat
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.obrazo.reception.R
import com.obrazo.reception.beacon.BeaconController
import com.obrazo.reception.beacon.BeaconInfo
import com.obrazo.reception.command.ReportLocationCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.util.LogUtils
import commandexecutorservice.ServiceHelper
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class ScanningBeaconDialogFragment : BaseDialogFragment(), BeaconController.OnBeaconChange,
    ServiceHelper.OnServiceResultListener, MessageDialogFragment.OnMessageDialogListener {

    private var beaconController: BeaconController? = null

    private var textView: TextView? = null
    private val handler = Handler(Looper.getMainLooper())

    private var alertDialog: AlertDialog? = null
    private var text: String? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    private var serviceHelper: ServiceHelper? = null
    /**
     * Set to -1 when nothing is in flight. Any other value is the id from getRequest, and it
     * switches onCreateDialog, onStart and the permission callback from scanning mode to reporting
     * mode.
     */
    private var requestId: Long = -1


    /**
     * Runs on the Timer's background thread and only posts the label change to the TextView, so
     * the view is touched on its own thread.
     */
    private inner class ProgressAnimationTimerTask : TimerTask() {
        private val NEGATIVE_INCREMENT = -1
        private val POSITIVE_INCREMENT = 1
        /**
         * Dots plus the empty case. The modulo in the update keeps the lookup key in 0..3.
         */
        private val NUMBER_DOTS_INCLUDE_EMPTY = 4
        private var index = 0
        private val animationStrings = HashMap<Int, String>()
        private var step = POSITIVE_INCREMENT
        override fun run() {
            // Skips the frame when no view has been inflated yet.
            if (textView != null) {
                textView!!.post(textViewUpdateRunnable)
            }
        }

        private val textViewUpdateRunnable: Runnable = Runnable {
            textView!!.text = String.format(
                animationStrings.get(index % NUMBER_DOTS_INCLUDE_EMPTY)!!,
                text
            )
            //  0 .. NUMBER_DOTS_INCLUDE_EMPTY - 1 .. 0 .. NUMBER_DOTS_INCLUDE_EMPTY - 1 ..
            index += step
            // Bounces the index instead of wrapping it. After showing 3, the index becomes 4, the
            // step flips to -1 and the index drops to 2. After showing 0, the index reaches -1 and
            // resets to 1. The frames therefore run 0,1,2,3,2,1,0,1,2,... dots.
            if (index == NUMBER_DOTS_INCLUDE_EMPTY && step > 0) {
                step = NEGATIVE_INCREMENT
                index += 2 * step
            } else if (index < 0 && step < 0) {
                step = POSITIVE_INCREMENT
                index = POSITIVE_INCREMENT
            }
        }

        init {
            // text followed by 0 to 4 dots
            animationStrings.put(0, "%s")
            // Fills keys 1..4 with "%s" followed by that many dots, next to key 0 with none.
            // String.format substitutes the current label for %s.
            var j: Int = 0
            while (j < 4) {
                j++
                animationStrings.put(j, "%s" + ".".repeat(j))
            }
        }
    }

    companion object {
        private const val ANIMATION_START_DELAY = 0

        /**
         * Milliseconds between animation frames, passed as the Timer period. ANIMATION_START_DELAY
         * of 0 shows the first frame at once.
         */
        private const val ANIMATION_PERIOD: Int = 250

        @JvmStatic
        fun newInstance(): ScanningBeaconDialogFragment {
            return ScanningBeaconDialogFragment()
        }

        private const val REPORT_LOCATION_REQUEST_ID: String = "REPORT_LOCATION_REQUEST_ID"
        private const val REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 11
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LOG.logDebug(
            "onCreate",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
        isCancelable = true

        serviceHelper = ObrazoCore.getInstance().serviceHelper
        // Restores a report id saved in onSaveInstanceState. If ServiceHelper no longer lists that
        // id as pending, the dialog falls back to scanning mode.
        if (savedInstanceState != null) {
            requestId = savedInstanceState.getLong(REPORT_LOCATION_REQUEST_ID, -1)
            if (requestId != -1L && !serviceHelper!!.isPending(requestId)) {
                requestId = -1
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new controller is made on each attach, and this fragment listens for its
        // closest-beacon callbacks.
        beaconController = BeaconController(context)
        beaconController!!.addListener(this)

        val haveAccessFineLocation: Boolean =
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        val haveBluetoothScan: Boolean =
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED

        // Fine location is always requested when it is missing. Coarse location is added on S and
        // later, and BLUETOOTH_SCAN is asked for only on S and later. For example, on S with
        // neither granted, all three are requested.
        val needPermission: ArrayList<String> = ArrayList()
        if (!haveAccessFineLocation) {
            needPermission.add(Manifest.permission.ACCESS_FINE_LOCATION)
            if (BuildCompat.isAtLeastS()) {
                needPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }
        if (BuildCompat.isAtLeastS() && !haveBluetoothScan) {
            needPermission.add(Manifest.permission.BLUETOOTH_SCAN)
        }
        // When nothing is missing, no request is made and onStart starts the scan itself.
        // Otherwise the scan starts from the result callback.
        if (!needPermission.isEmpty()) {
            requestMultiplePermissions.launch(needPermission.toTypedArray())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LOG.logDebug(
            "onDestroy",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
        // Stops the animation Timer that onCreateDialog started, so no further frames are posted
        // after destruction.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
    }

    override fun onStart() {
        super.onStart()
        LOG.logDebug(
            "onResume",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
        // The listener is attached only between onStart and onStop, so a result that arrives while
        // stopped is caught by the pending check below.
        serviceHelper!!.addListener(this)
        // A report that finished while the listener was removed is no longer pending, so the
        // dialog closes as it would have on the result.
        if (requestId != -1L && !serviceHelper!!.isPending(requestId)) {
            requestId = -1
            dismiss()
            return
        }

        val haveAccessFineLocation: Boolean =
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        val haveBluetoothScan: Boolean =
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED

        // Scans only when no report is in flight and fine location is granted, plus BLUETOOTH_SCAN
        // on S and later. When a report is pending, the button is relabelled OK instead, and
        // nothing happens when permissions are still missing.
        if (requestId == -1L && haveAccessFineLocation && (haveBluetoothScan || !BuildCompat.isAtLeastS())) {
            beaconController!!.startScan(500L, BeaconController.TIME_SCAN_AGRESSIVE)
        } else if (requestId != -1L) {
            handler.post {
                alertDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).setText(android.R.string.ok)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        LOG.logDebug(
            "onStop",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
        // Undoes onStart: stops scanning, detaches from ServiceHelper and drops any queued button
        // relabel.
        beaconController!!.stopScan()
        serviceHelper!!.removeListener(this)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        LOG.logDebug(
            "onPause",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
    }

    override fun onResume() {
        super.onResume()
        LOG.logDebug(
            "onResume",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LOG.logDebug(
            "onCreateDialog",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
        val builder: AlertDialog.Builder = AlertDialog.Builder(
            requireContext(),
            R.style.AppTheme_AlertDialogTheme
        )
        val inflater: LayoutInflater = LayoutInflater.from(getContext())
        val root: ViewGroup = inflater.inflate(R.layout.dialog_scannig_beacon, null) as ViewGroup
        textView = root.findViewById(R.id.message)
        // The label and the button text both follow requestId, so a dialog recreated during a
        // report opens showing the reporting text with an OK button.
        text = if (requestId == -1L) getString(R.string.scanning_beacon) else getString(R.string.reporting_location)
        textView!!.text = text

        builder.setView(root)

        var negativeButtonText = if (requestId == -1L) android.R.string.cancel else android.R.string.ok
        // The click only logs. AlertDialog closes itself after a button click, and a pending
        // request keeps running.
        builder.setNegativeButton(getString(negativeButtonText)) { dialogInterface, i ->
            LOG.logInfo(
                "cancel button click",
                LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.USERINTERACTION,
                LogUtils.getThreadName(),
                LogSensitivity.NONSENSITIVE
            )
        }
        alertDialog = builder.create()
        // With cancel-on-outside-touch off, only back press (isCancelable is true) or the button
        // closes the dialog.
        alertDialog!!.setCanceledOnTouchOutside(false)
        // A fresh Timer is made for each created dialog and is cancelled in onDestroy.
        timer = Timer()
        timerTask = ProgressAnimationTimerTask()
        timer!!.schedule(
            timerTask,
            ANIMATION_START_DELAY.toLong(),
            ANIMATION_PERIOD.toLong()
        )
        return alertDialog!!
    }

    override fun onCancel(dialog: DialogInterface) {
        LOG.logDebug(
            "onCancel",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
        super.onCancel(dialog)
    }

    override fun onClosestBeaconChange(beaconInfo: BeaconInfo) {
        LOG.logInfo(
            "onStopBeaconScanning, beaconInfo:$beaconInfo",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.CONNECTIVITY,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
        // A result without a beacon is ignored and scanning continues.
        if (beaconInfo.beacon != null) {
            // Detaching first means later closest-beacon callbacks no longer reach this fragment,
            // so only one report is sent.
            beaconController!!.removeListener(this)
            // Builds "ID1_ID2_ID3" with id1 upper-cased. For example, ids "ab-1", 7 and 42 give
            // "AB-1_7_42". Read before stopScan, which clears the controller's shared beaconInfo.
            val requestParameter: String = beaconInfo.beacon!!.id1.toString().uppercase(Locale.getDefault()) + "_" + beaconInfo.beacon!!.id2 + "_" + beaconInfo.beacon!!.id3
            beaconController!!.stopScan()
            // The returned id is what onServiceResult matches against and what onSaveInstanceState
            // stores.
            requestId = serviceHelper!!.getRequest(
                ReportLocationCommand::class.java.name,
                ReportLocationCommand.prepareParameters(requestParameter)
            )
            text = getString(R.string.reporting_location)
            // Both UI updates are posted rather than applied in place. The next animation frame
            // picks up the new text through the shared text field.
            handler.post {
                alertDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).setText(android.R.string.ok)
            }
            textView!!.post {
                textView!!.text = text
            }
        }
    }

    override fun onStopBeaconScanning() {
        LOG.logDebug(
            "onStopBeaconScanning",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.CONNECTIVITY,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the pending id, or -1, for onCreate to restore.
        outState.putLong(REPORT_LOCATION_REQUEST_ID, requestId)
    }

    override fun onServiceResult(requestId: Long, requestIntent: Intent, resultCode: Int, resultData: Bundle?, nestedRequestId: Long) {
        // The parameter shadows the field, so this.requestId is the stored one and results for
        // other requests are ignored. Resetting it before dismiss keeps onStart from treating the
        // request as pending again.
        if (this.requestId == requestId) {
            this.requestId = -1
            dismiss()
        }
    }

    override fun onMessageDialogPositive(tag: String) {
    }

    override fun onMessageDialogNegative(tag: String) {
    }

    /**
     * Registered as a property initializer, so the launcher exists before onAttach can launch it.
     */
    private val requestMultiplePermissions: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            permissions.entries.forEach {
                LOG.logInfo(
                    "request permissions: ${it.key} = ${it.value}",
                    LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.GENERAL,
                    LogUtils.getThreadName(),
                    LogSensitivity.NONSENSITIVE
                )
            }
            // An empty result map counts as not granted. If any permission is denied, no scan
            // starts and the dialog keeps showing the scanning text until the user closes it.
            val allGranted: Boolean = permissions.isNotEmpty() && permissions.values.all { it }
            if (allGranted && requestId == -1L) {
                beaconController!!.startScan(500L, BeaconController.TIME_SCAN_AGRESSIVE)
            }
        }
}
