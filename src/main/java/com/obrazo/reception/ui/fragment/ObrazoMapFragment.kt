/*
 * Draws a map showing the device's own position and, depending on the arguments, either the people
 * assigned to an alarm's group plus the alarm spot, or one respondent taken from the activity's
 * view model. onCreate reads the arguments and loads the alarm and current respondent.
 * onActivityCreated either closes the screen for a missing alarm or gets location permission and
 * calls initMap. Fused location fixes flow through locationCallback into onLocationChanged and
 * updateUI. updateUI redraws every marker, records marker ids in shared fields for onMarkerClick,
 * and fits the camera on the first draw only; nothing is drawn until both googleMap and
 * mCurrentLocation are set.
 */
package com.obrazo.reception.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.RespondentViewModel
import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.storage.Repository
import com.obrazo.reception.storage.UserSettings
import com.obrazo.reception.storage.database.greeendao.Alarm
import com.obrazo.reception.storage.database.greeendao.Respondent
import com.obrazo.reception.ui.dialog.MessageDialogFragment
import com.obrazo.reception.ui.dialog.MessageDialogFragment.OnMessageDialogListener
import com.obrazo.reception.ui.events.AlarmPressedEvent
import com.obrazo.reception.ui.events.CurrentUserNamePressedEvent
import com.obrazo.reception.ui.events.RespondedPressedEvent
import com.obrazo.reception.util.LatLngBoundsUtils
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.MapUtils
import com.obrazo.reception.util.Utils
import org.koin.androidx.viewmodel.ext.android.getActivityViewModel
import kotlin.jvm.JvmStatic

/**
 * Built through newInstance (alarm mode) or newInstanceForRespondent (respondent mode). It serves
 * as its own location listener, marker tap listener and permission dialog listener, so all three
 * callbacks share the fields below.
 */
class ObrazoMapFragment : SupportMapFragment(), LocationListener, OnMarkerClickListener, OnMessageDialogListener {
    /**
     * Null until the getMapAsync callback in initMap runs, and null again after onDestroy;
     * updateUI does nothing while it is null.
     */
    private var googleMap: GoogleMap? = null

    // Variables
    private var alarm: Alarm? = null
    /**
     * Set on the first updateCameraPosition call and kept true for the life of this instance, so
     * later redraws keep whatever pan and zoom the user chose.
     */
    private var updateCameraPositionAlready: Boolean = false
    /**
     * Id of the alarm marker from the latest redraw; onMarkerClick and updateCameraPosition
     * compare marker ids against it.
     */
    private var alarmMarkerId: String? = null
    private var currentRespondent: Respondent? = null
    /**
     * Id of the device-position marker from the latest redraw, used by onMarkerClick.
     */
    private var currentUserMarkerId: String? = null
    /**
     * Stays 0 when the arguments carry no alarm id, because getLong falls back to 0; a value above
     * 0 means alarm mode.
     */
    private var alarmInnerId: Long = 0
    /**
     * A snapshot of the view model's value taken in onCreate, and only in respondent mode;
     * updateUI reads it only when alarm is null.
     */
    private var respondent: SdkCentralRespondent? = null
    /**
     * Latest fix from onLocationChanged; updateUI returns without drawing until it is set.
     */
    protected var mCurrentLocation: Location? = null
    protected var mLocationRequest: LocationRequest? = null
    protected var mRequestingLocationUpdates: Boolean? = null
    /**
     * A value above 0 selects respondent mode; the id is only logged, and the respondent itself
     * comes from the view model.
     */
    private var respondentInnerId: Long = 0

    // Data manager
    private lateinit var repository: Repository
    /**
     * Supplies the username for the own-position label when there is no current respondent, and
     * for the self check in respondent mode.
     */
    private var userSettings: UserSettings? = null
    private lateinit var respondentViewModel: RespondentViewModel

    // Markers (map, group)
    private val markers = mutableListOf<Marker?>()
    /**
     * Maps marker id to respondent serverId for group markers only. onMarkerClick gets null for
     * any other marker.
     */
    private val respondentMarkerIds = mutableMapOf<String, String>()

    /**
     * Reset to normal in onCreate, flipped by the menu item, and applied again by initMap once the
     * map exists.
     */
    private var isSatellite = false

    private var LOG = SkyresponseLogger

    /**
     * Created lazily in startLocationUpdates and set to null in onStop, so each onStart gets a
     * fresh client.
     */
    private var locationProvider: FusedLocationProviderClient? = null

    // Received when a location update is available.
    private val locationCallback: LocationCallback = object : LocationCallback() {
        // Forwards the newest fix to onLocationChanged, so provider updates and direct listener
        // calls take the same path into updateUI.
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            onLocationChanged(locationResult.lastLocation!!)
        }
    }

    /**
     * Arguments are read with requireArguments, which throws when the fragment has no arguments,
     * so it must be created through the companion factories.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isSatellite = false
        LOG = SkyresponseLogger

        LOG.logDebug("onCreate", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        // Must run before startLocationUpdates, which dereferences mLocationRequest with !!.
        createLocationRequest()

        // Without this flag onCreateOptionsMenu is not called and the map type toggle never
        // appears.
        setHasOptionsMenu(true)

        // Respondent to show, if any
        respondentInnerId = requireArguments().getLong(KEY_RESPONDENT_INNER_ID, 0)

        mRequestingLocationUpdates = true
        // The key string must match the literal used by newInstance.
        alarmInnerId = requireArguments().getLong("key_alarm_inner_id", 0)
        repository = ObrazoCore.getInstance().repository

        // The lookup runs even when alarmInnerId is 0; onActivityCreated acts on a null result
        // only when an id above 0 was passed.
        alarm = repository.getAlarmById(alarmInnerId)

        userSettings = ObrazoCore.getInstance().userSettings
        // May be null; updateUI then labels the own marker with the stored username instead of a
        // display name.
        currentRespondent = BusinessLogicRules.getCurrentRespondent()

        // RespondentInnerId set: take the respondent from the activity's view model
        if (respondentInnerId > 0) {
            // getActivityViewModel returns the instance scoped to the host activity, so the
            // respondent must already be set there by the caller.
            respondentViewModel = getActivityViewModel()
            respondent = respondentViewModel.respondent.value
            LOG.logInfo("onCreate,respondentInnerId:" + respondentInnerId + " respondentId: " + respondent?.respondentId, LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        }

        currentRespondent?.let {
            LOG.logInfo("onCreate,currentRespondent.serverId:" + it.serverId + ",currentRespondent.innerId:" + it.id, LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        }
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment reaches
     * CREATED. A denial that can still be asked again gets a rationale dialog wired to this
     * fragment. A permanent denial gets a plain message with no listener.
     */
    private val requestLocationPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
        if (isGranted) {
            // Both steps are needed after a late grant: initMap gives the map its settings, and
            // startLocationUpdates had returned early in onStart without permission.
            initMap()
            startLocationUpdates()
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            //Denied (with no "Don't ask again")
            val messageDialog = MessageDialogFragment.newInstance(REQUEST_CODE_ASK_LOCATION_PERMISSIONS.toString(), getString(R.string.you_need_access_to_location), true)
            // onMessageDialogPositive then relaunches the request and onMessageDialogNegative
            // shows the denied message. onStart and onStop re-attach and detach this listener by
            // tag across recreation.
            messageDialog.setMessageDialogListener(this@ObrazoMapFragment)
            messageDialog.isCancelable = false
            messageDialog.show(parentFragmentManager, REQUEST_CODE_ASK_LOCATION_PERMISSIONS.toString())
        } else {
            //Denied (with "Don't ask again")
            val messageDialog = MessageDialogFragment.newInstance(REQUEST_CODE_ASK_LOCATION_PERMISSIONS.toString(), getString(R.string.location_permission_denied), false)
            messageDialog.isCancelable = false
            messageDialog.show(parentFragmentManager, REQUEST_CODE_ASK_LOCATION_PERMISSIONS.toString())
        }
    }

    /**
     * The callback stores the map first, so googleMap is set even when the permission check then
     * returns before any settings are applied.
     */
    private fun initMap() {
        getMapAsync(OnMapReadyCallback { googleMap ->
            LOG.logInfo("map is ready", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            this@ObrazoMapFragment.googleMap = googleMap
            // Either fine or coarse permission lets setup continue; with neither, the map keeps
            // default settings and no marker listener.
            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            } else {
                LOG.logWarn("return by permission callback in onMapReady", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
                return@OnMapReadyCallback
            }
            // The built-in location layer is off; the device position is shown by the custom
            // marker that updateUI draws.
            googleMap.isMyLocationEnabled = false
            with(googleMap) {
                uiSettings.isMyLocationButtonEnabled = true
                uiSettings.isCompassEnabled = true
                uiSettings.isRotateGesturesEnabled = true
                uiSettings.isZoomControlsEnabled = true
            }
            with(googleMap) {
                setOnMarkerClickListener(this@ObrazoMapFragment)
            }
            // Applies a toggle the user made before the map was ready, since the menu handler only
            // changes the flag while googleMap is null.
            if (isSatellite) {
                this@ObrazoMapFragment.googleMap!!.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
            } else {
                this@ObrazoMapFragment.googleMap!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
            }
            // Draws right away only if a fix already arrived; otherwise the first fix from
            // locationCallback triggers the drawing.
            updateUI()
        })
    }

    /**
     * Sets up the location request: high accuracy updates every
     * [UPDATE_INTERVAL_IN_MILLISECONDS], never faster than
     * [FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS].
     */
    protected fun createLocationRequest() {
        Log.d("MAP", "createLocationRequest")
        // The request is kept in a field and reused on every startLocationUpdates call.
        mLocationRequest = LocationRequest()

        // Sets the desired interval for active location updates.
        mLocationRequest!!.interval = UPDATE_INTERVAL_IN_MILLISECONDS

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value
        mLocationRequest!!.fastestInterval = FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS
        // With the constants below, this asks for a fix about every 10000 ms and accepts them no
        // closer than 5000 ms apart.
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    /**
     * Stops location updates.
     */
    protected fun stopLocationUpdates() {
        // A no-op before the first start and after onStop, when the client is null.
        if (locationProvider != null) {
            LOG.logDebug("stopLocationUpdates", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            locationProvider!!.removeLocationUpdates(locationCallback)
        }
    }

    /**
     * The lint warning is silenced because the method checks the permissions itself before
     * requesting updates.
     */
    @SuppressLint("MissingPermission")
    protected fun startLocationUpdates() {
        if (locationProvider == null) {
            LOG.logDebug("startLocationUpdates creating locationProvider", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            locationProvider = LocationServices.getFusedLocationProviderClient(requireContext())
        }
        LOG.logDebug("startLocationUpdates before permission check", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        // Returns without registering when neither permission is granted; the permission result
        // callback calls this method again after a grant.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Both onStart and the permission result call this method, so the callback's existing
        // registration is cleared before requesting again.
        stopLocationUpdates()

        LOG.logDebug("startLocationUpdates after permission check", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        // Fixes arrive on the main looper, so updateUI can change the map directly.
        locationProvider!!.requestLocationUpdates(mLocationRequest!!, locationCallback, Looper.getMainLooper())
    }

    /**
     * An alarm id whose record is missing ends the screen with a toast. Otherwise the title is set
     * and the map is set up or permission is asked for.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LOG.logDebug("onActivityCreated", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)

        if (alarmInnerId > 0 && alarm == null) {
            LOG.logInfo("onActivityCreated alarm does not exist,alarmInnerId:" + alarmInnerId, LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            Toast.makeText(getActivity(), R.string.alarm_does_not_exist, Toast.LENGTH_LONG).show()
            requireActivity().finish()
        } else {
            // The !! means the host must be an AppCompatActivity with a support action bar, or
            // this throws.
            val supportActionBar = (getActivity() as AppCompatActivity?)!!.supportActionBar
            supportActionBar!!.setTitle(getString(R.string.map))
            // Only fine permission is checked here, so a device with only coarse permission
            // granted still sees the request.
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            } else {
                initMap()
            }
        }
    }

    /**
     * Runs its body once per instance. With an alarm marker, the camera centers on it at zoom 11.
     * Otherwise it fits every marker with map_offset padding. Example with no alarm: own marker
     * plus two group markers gives bounds enclosing all three points.
     */
    private fun updateCameraPosition() {
        if (!updateCameraPositionAlready) {
            updateCameraPositionAlready = true
            val alarmMarkersList = mutableListOf<LatLng>()
            val boundsBuilder = LatLngBounds.Builder()
            var alarmMarkerPosition: LatLng? = null
            // updateUI always adds the own marker before calling this, so the no-alarm branch
            // builds bounds from at least one point.
            for (marker in markers) {
                // The test is on alarmMarkerId rather than on the marker, so every iteration takes
                // the same branch; it is null in respondent mode.
                if (!TextUtils.isEmpty(alarmMarkerId)) {
                    alarmMarkersList.add(marker!!.position)
                    if (TextUtils.equals(marker.id, alarmMarkerId)) {
                        alarmMarkerPosition = marker.position
                    }
                } else {
                    boundsBuilder.include(marker!!.position)
                }
            }
            // Bounds come from the alarm position and all marker positions when the alarm marker
            // was found, otherwise from the builder.
            val bounds: LatLngBounds = if (alarmMarkerPosition != null) {
                LatLngBoundsUtils.fromCenterAndPositions(alarmMarkerPosition, alarmMarkersList)
            } else {
                boundsBuilder.build()
            }
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, resources.getDimensionPixelSize(R.dimen.map_offset))
            if (alarmMarkerPosition != null) {
                googleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(alarmMarkerPosition,11f))
            } else {
                googleMap!!.moveCamera(cameraUpdate)
            }
        }
    }

    /**
     * Restarts updates with a new client, since onStop dropped the old one. It restores the marker
     * listener onStop removed, and re-attaches a permission dialog the fragment manager restored.
     */
    override fun onStart() {
        super.onStart()
        LOG.logDebug("onStart", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        startLocationUpdates()
        if (googleMap != null) {
            googleMap!!.setOnMarkerClickListener(this)
        }
        val messageDialogFragment = parentFragmentManager.findFragmentByTag(REQUEST_CODE_ASK_LOCATION_PERMISSIONS.toString()) as MessageDialogFragment?
        if (messageDialogFragment != null) {
            messageDialogFragment.setMessageDialogListener(this)
        }
    }

    /**
     * Removes every marker and clears the id map, so nothing is shown until the next fix after
     * onStart redraws everything.
     */
    override fun onStop() {
        super.onStop()
        LOG.logDebug("onStop", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        markers.clear()
        respondentMarkerIds.clear()
        if (googleMap != null) {
            googleMap!!.setOnMarkerClickListener(null)
            googleMap!!.clear()
        }
        stopLocationUpdates()
        // Forces startLocationUpdates to create a new client on the next onStart.
        locationProvider = null
        // Detaching prevents a dialog that outlives the view from calling back into this stopped
        // fragment.
        val messageDialogFragment = parentFragmentManager.findFragmentByTag(REQUEST_CODE_ASK_LOCATION_PERMISSIONS.toString()) as MessageDialogFragment?
        if (messageDialogFragment != null) {
            messageDialogFragment.setMessageDialogListener(null)
        }
    }

    override fun onResume() {
        super.onResume()
        LOG.logDebug("onResume", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
    }

    override fun onPause() {
        super.onPause()
        LOG.logDebug("onPause", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
    }

    /**
     * Drops the map reference so later code skips drawing through the null checks.
     */
    override fun onDestroy() {
        super.onDestroy()
        googleMap = null
    }

    /**
     * Callback that fires when the location changes.
     */
    override fun onLocationChanged(location: Location) {
        // Every fix clears and redraws all markers, including repository lookups and any address
        // lookup for the alarm.
        mCurrentLocation = location
        LOG.logDebug("onLocationChanged", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        updateUI()
    }

    /**
     * Returns the text up to the first space. "Anna Maria Lee" gives "Anna", a text starting with
     * a space gives "", and one without spaces comes back unchanged.
     */
    private fun getFirstWord(text: String): String {
        return if (text.indexOf(' ') > -1) { // Check if there is more than one word.
            text.substring(0, text.indexOf(' '))
        } else text // Text is the first word itself.
    }

    /**
     * Updates map
     */
    private fun updateUI() {
        LOG.logDebug("updateUI", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        // Both the map and a fix are required; the first of initMap or the first fix to find the
        // other already present does the drawing.
        if (googleMap != null && mCurrentLocation != null) {
            Log.d("MAP", "googleMap != null && mCurrentLocation != null")
            // Clearing the map and the list together keeps markers in step with what is drawn, so
            // repeated fixes do not stack duplicates.
            googleMap!!.clear()
            markers.clear()
            val markerOptions = MarkerOptions()
            // The own marker label is the stored username when there is no current respondent,
            // otherwise the first word of that respondent's display name.
            markerOptions.position(LatLng(mCurrentLocation!!.latitude, mCurrentLocation!!.longitude)).icon(BitmapDescriptorFactory
                    .fromBitmap(
                            MapUtils.getBitmapMarker(
                                    getActivity(),
                                    R.drawable.ic_map_user,
                                    if (currentRespondent == null) userSettings!!.username else getFirstWord(BusinessLogicRules.getRespondentDisplayName(currentRespondent!!)),
                                    ContextCompat.getColor(requireContext(), R.color.map_current_user_color)

                            )
                    )
            )
                    .anchor(0.5f, 0.5f)
            markerOptions.visible(true)
            val markerCurrentUser = googleMap!!.addMarker(markerOptions)
            // Read by onMarkerClick to recognise taps on the own marker.
            currentUserMarkerId = markerCurrentUser!!.id
            markers.add(markerCurrentUser)
            // Cleared with the markers, since the old marker ids no longer exist on the cleared
            // map.
            respondentMarkerIds.clear()
            if (alarm != null) {
                var isLocationSet = false
                var markerOptionsResponded: MarkerOptions? = null
                // Alarm mode: group members are drawn first, then the alarm spot; an empty group
                // id skips the group query.
                if (!TextUtils.isEmpty(alarm!!.respondentGroupId)) {
                    val respondedsAssignedOnGroup = repository.getRespondentsAssignedOnGroup(alarm!!.respondentGroupId)
                    if (respondedsAssignedOnGroup != null && respondedsAssignedOnGroup.size > 0) {
                        for (respondedsAssignedOnGroup in respondedsAssignedOnGroup) {
                            // The current respondent is already shown at the device position, so
                            // its group entry is skipped when the ids match.
                            if (currentRespondent != null && currentRespondent!!.id != null && respondedsAssignedOnGroup.id != null && currentRespondent!!.id == respondedsAssignedOnGroup.id) {
                                continue
                            }
                            // Members without both coordinates cannot be placed and are left off
                            // the map.
                            if (respondedsAssignedOnGroup.latitude == null || respondedsAssignedOnGroup.longitude == null) {
                                continue
                            }
                            val markerOptionsRespondedsAssignedOnGroup = MarkerOptions()
                            markerOptionsRespondedsAssignedOnGroup.position(LatLng(respondedsAssignedOnGroup.latitude!!, respondedsAssignedOnGroup.longitude!!)).icon(
                                    BitmapDescriptorFactory
                                            .fromBitmap(
                                                    MapUtils.getBitmapMarker(
                                                            getActivity(), R.drawable.ic_map_other_responded,
                                                            getFirstWord(BusinessLogicRules.getRespondentDisplayName(respondedsAssignedOnGroup)
                                                            ), ContextCompat.getColor(
                                                            requireContext(), R.color.map_responded_user_color))
                                            )).anchor(
                                    0.5f,
                                    0.5f
                            )
                            markerOptionsRespondedsAssignedOnGroup.visible(true)
                            val markerOnGroup = googleMap!!.addMarker(markerOptionsRespondedsAssignedOnGroup)
                            // Lets a tap on this marker post the member's serverId.
                            respondentMarkerIds[markerOnGroup!!.id] = respondedsAssignedOnGroup.serverId
                            markers.add(markerOnGroup)
                        }
                    }
                }
                // Stored coordinates win. Only when both are null is the address tried, and only
                // if it is over 3 characters after trimming. Example: "  12 " trims to "12",
                // length 2, so no lookup happens.
                if (alarm!!.latitude != null && alarm!!.longitude != null) {
                    markerOptionsResponded = MarkerOptions()
                    markerOptionsResponded.position(LatLng(alarm!!.latitude!!, alarm!!.longitude!!))
                    isLocationSet = true
                } else if (alarm!!.latitude == null && alarm!!.longitude == null && !TextUtils.isEmpty(alarm!!.address) && alarm!!.address.trim { it <= ' ' }.length > 3) {
                    // No coordinates: resolve the alarm address instead
                    val latLng = Utils.getLocationFromAddress(getActivity(), alarm!!.address)
                    // A failed address lookup leaves isLocationSet false and no alarm marker is
                    // drawn.
                    if (latLng != null) {
                        markerOptionsResponded = MarkerOptions()
                        markerOptionsResponded.position(latLng)
                        isLocationSet = true
                    }
                }
                val user = alarm!!.user
                // The alarm marker needs both a position and a user, since the user's name is its
                // label; the extra 30f argument is passed only for this marker.
                if (isLocationSet && user != null) {
                    val bitmap = MapUtils.getBitmapMarker(
                            getActivity(), R.drawable.ic_map_alarm, user.name,
                            ContextCompat.getColor(requireContext(), R.color.primary), 30f)

                    markerOptionsResponded!!.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(0.5f, 0.5f)
                    markerOptionsResponded.visible(true)
                    val markerRespondedUser = googleMap!!.addMarker(markerOptionsResponded)
                    // Read by updateCameraPosition on this same pass, so the alarm marker is added
                    // before the camera call below.
                    alarmMarkerId = markerRespondedUser!!.id
                    markers.add(markerRespondedUser)
                }
            } else if (respondent != null) {
                // Respondent mode: skipped when there is no latitude, or when the respondent has
                // the signed-in username and would duplicate the own marker.
                if (respondent!!.latitude != null && !TextUtils.equals(userSettings!!.username, respondent!!.username)) {
                    // Any exception while building this marker is logged and the rest of the
                    // redraw carries on.
                    try {
                        val markerOptionsResponded = MarkerOptions()
                        markerOptionsResponded.position(LatLng(respondent!!.latitude!!, respondent!!.longitude!!)).icon(
                                BitmapDescriptorFactory
                                        .fromBitmap(MapUtils.getBitmapMarker(
                                                getActivity(), R.drawable.ic_map_other_responded,
                                                getFirstWord(BusinessLogicRules.getRespondentName(this.respondent)),
                                                ContextCompat.getColor(requireContext(), R.color.map_responded_user_color)
                                        ))).anchor(0.5f, 0.5f)
                        markerOptionsResponded.visible(true)
                        val markerRespondedUser = googleMap!!.addMarker(markerOptionsResponded)
                        markers.add(markerRespondedUser)
                    } catch (e: Exception) {
                        LOG.logError("Unable to set marker for respondent ", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.USERINTERACTION, LogUtils.threadName, LogSensitivity.NONSENSITIVE, e)
                    }
                }
            }
            // Runs after all markers exist; after the first call this has no effect.
            updateCameraPosition()
            LOG.logInfo("markers.size:" + markers.size, LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        }
    }


    /**
     * The item's icon and title name the type a tap switches to. Returning false leaves the click
     * unconsumed, so it still reaches onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_map, menu)
        val item = menu.findItem(R.id.switchMap)
        item.setOnMenuItemClickListener { item ->
            isSatellite = !isSatellite
            if (isSatellite) {
                // The safe call lets the flag change before the map exists; initMap applies the
                // flag later.
                googleMap?.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
                item.setIcon(R.drawable.ic_menu_map)
                item.setTitle(R.string.map)
            } else {
                googleMap?.setMapType(GoogleMap.MAP_TYPE_NORMAL)
                item.setIcon(R.drawable.ic_satellite)
                item.setTitle(R.string.satellite)
            }
            false
        }
    }

    /**
     * Passes every item to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return super.onOptionsItemSelected(item)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LOG.logDebug("onSaveInstanceState", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
    }

    /**
     * Posts a bus event by marker kind. Each branch returns true, which stops the map's default
     * tap handling. Markers not in respondentMarkerIds, such as the one in respondent mode, post a
     * null id.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        if (TextUtils.equals(marker.id, currentUserMarkerId)) {
            ObrazoCore.getInstance().bus.post(CurrentUserNamePressedEvent())
        } else if (TextUtils.equals(marker.id, alarmMarkerId)) {
            ObrazoCore.getInstance().bus.post(AlarmPressedEvent())
        } else {
            ObrazoCore.getInstance().bus.post(RespondedPressedEvent(respondentMarkerIds[marker.id]))
            return true
        }
        return true
    }

    /**
     * The denied message uses the class name as its tag, so this method and the onStart lookup do
     * not treat it as the permission dialog.
     */
    override fun onMessageDialogNegative(tag: String) {
        if (TextUtils.equals(tag, REQUEST_CODE_ASK_LOCATION_PERMISSIONS.toString())) {
            val messageDialog = MessageDialogFragment.newInstance(MessageDialogFragment::class.java.name, getString(R.string.location_permission_denied), false)
            messageDialog.isCancelable = false
            messageDialog.show(parentFragmentManager, MessageDialogFragment::class.java.name)
        }
    }

    /**
     * Asks the system again after the user accepts the rationale.
     */
    override fun onMessageDialogPositive(tag: String) {
        if (TextUtils.equals(tag, REQUEST_CODE_ASK_LOCATION_PERMISSIONS.toString())) {
            requestLocationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    companion object {

        /**
         * Argument key shared by newInstanceForRespondent and onCreate.
         */
        const val KEY_RESPONDENT_INNER_ID = "KEY_RESPONDENT_INNER_ID"

        /**
         * The desired interval for location updates. Inexact. Updates may be more or less frequent.
         */
        const val UPDATE_INTERVAL_IN_MILLISECONDS: Long = 10000

        /**
         * The fastest rate for active location updates. Updates will never be more frequent
         * than this value.
         */
        const val FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2

        /**
         * Only used, as its string form, for the permission dialog tag and to match that tag in
         * callbacks.
         */
        private const val REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 11

        /**
         * Alarm mode: the id is stored under the key that onCreate reads.
         */
        @JvmStatic
        fun newInstance(alarmInnerId: Long): ObrazoMapFragment {
            val fragment = ObrazoMapFragment()
            val args = Bundle()
            args.putLong("key_alarm_inner_id", alarmInnerId)
            fragment.arguments = args
            return fragment
        }

        /**
         * Respondent mode: the id only needs to be above 0, since the respondent data comes from
         * the host activity's view model.
         */
        fun newInstanceForRespondent(respondentInnerId: Long): ObrazoMapFragment {
            val fragment = ObrazoMapFragment()
            val args = Bundle()
            args.putLong(KEY_RESPONDENT_INNER_ID, respondentInnerId)
            fragment.arguments = args
            return fragment
        }
    }
}
