/*
 * Shows a camera's live picture for an alarm, with buttons that send camera commands and preset
 * actions to the server. onCreate reads the camera description, alarm id, theme and a flag from
 * the launching intent. It then picks a playback strategy from whichever stream paths are set, and
 * builds the command and preset tables unless the flag hides positions. Each button click starts a
 * request through server controller 0 only when none is running, and onServiceResult ends it when
 * the matching result arrives. A connectivity receiver lives from onStart to onStop and tells the
 * strategy when the network drops; onDestroy clears the strategy.
 */
package com.obrazo.reception.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.command.CameraCareCommand;
import com.obrazo.reception.command.CameraCareConfigurePresetCommand;
import com.obrazo.reception.command.CameraCareGotoPresetCommand;
import com.obrazo.reception.model.central.CentralCameraCareCommand;
import com.obrazo.reception.model.central.CentralCameraCarePreset;
import com.obrazo.reception.model.central.CentralCameraViewResponse;
import com.obrazo.reception.ui.cameracare.CameraCareStrategy;
import com.obrazo.reception.ui.cameracare.ExoPlayerCameraCareStrategy;
import com.obrazo.reception.ui.cameracare.ImageCameraCareStrategy;
import com.obrazo.reception.ui.cameracare.WebViewCameraCareStrategy;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.NetworkHelper;

import java.util.Collections;
import java.util.List;

/**
 * LOG and getServerController are neither declared nor imported here, so they come from the
 * superclass chain.
 */
public class CameraCareActivity extends BaseNFCActivity {

	/**
	 * Keys are prefixed with the canonical class name so they cannot collide with extras from
	 * other components.
	 */
	private static final String EXTRA_CAMERA_CARE = CameraCareActivity.class.getCanonicalName() + ".extra.CAMERA_CARE";
	private static final String EXTRA_ALARM_ID = CameraCareActivity.class.getCanonicalName() + ".extra.ALARM_ID";
	private static final String EXTRA_ALARM_THEME = CameraCareActivity.class.getCanonicalName() + ".extra.ALARM_THEME";
	private static final String EXTRA_REMOVE_POSITIONS = CameraCareActivity.class.getCanonicalName() + ".extra.REMOVE_POSITIONS";

	private ViewGroup cameraView;
	private ViewGroup controlsLayout;
	private TextView textViewHeaderPresets;
	private TableLayout layoutCommandControls;
	private TableLayout layoutPresetsControls;
	/**
	 * Both are read from the intent in onCreate and captured later by every click handler to build
	 * request parameters.
	 */
	private CentralCameraViewResponse cameraCare;
	private String alarmId;

	/**
	 * Stays null when the camera has no HLS, WebM or MJPEG path, so every use checks for null
	 * first.
	 */
	private CameraCareStrategy cameraCareStrategy;
	private boolean removePositions;

	/**
	 * Without the flag, onCreate falls back to false and shows the full layout with commands and
	 * presets.
	 */
	public static void startSelf(Context context, CentralCameraViewResponse cameraCare,
			String alarmId, int alarmTheme) {
		Intent intent = new Intent(context, CameraCareActivity.class);
		intent.putExtra(EXTRA_CAMERA_CARE, cameraCare);
		intent.putExtra(EXTRA_ALARM_ID, alarmId);
		intent.putExtra(EXTRA_ALARM_THEME, alarmTheme);
		context.startActivity(intent);
	}

	public static void startSelf(Context context, CentralCameraViewResponse cameraCare,
			String alarmId, int alarmTheme, boolean removePositions) {
		Intent intent = new Intent(context, CameraCareActivity.class);
		intent.putExtra(EXTRA_CAMERA_CARE, cameraCare);
		intent.putExtra(EXTRA_ALARM_ID, alarmId);
		intent.putExtra(EXTRA_ALARM_THEME, alarmTheme);
		intent.putExtra(EXTRA_REMOVE_POSITIONS, removePositions);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and setContentView so the inflated
		// views pick it up; a missing extra means R.style.AppTheme.
		int alarmTheme = getIntent().getIntExtra(EXTRA_ALARM_THEME, R.style.AppTheme);
		setTheme(alarmTheme);
		super.onCreate(savedInstanceState);
		this.removePositions = getIntent().getBooleanExtra(EXTRA_REMOVE_POSITIONS, false);
		// Code below calls methods on cameraCare with no null check, so callers must always pass a
		// camera.
		cameraCare = getIntent().getParcelableExtra(EXTRA_CAMERA_CARE);
		alarmId = getIntent().getStringExtra(EXTRA_ALARM_ID);

		if (removePositions)
			setContentView(R.layout.activity_camera_care_without_positions);
		else
			setContentView(R.layout.activity_camera_care);

		cameraView = findViewById(R.id.cameraView);
		controlsLayout = findViewById(R.id.controlsLayout);
		layoutCommandControls = findViewById(R.id.layout_command_controls);
		layoutPresetsControls = findViewById(R.id.layout_presets_controls);
		textViewHeaderPresets = findViewById(R.id.textViewHeaderPresets);

		TextView errorTextView = findViewById(R.id.textViewErrorMessage);
		ViewGroup playerTrackView = findViewById(R.id.playerTrackView);
		// HLS or WebM wins over MJPEG. For example, a camera with only an MJPEG path and type 6
		// gets the image strategy, while the same camera with another or null type gets the
		// WebView one.
		if (!TextUtils.isEmpty(cameraCare.getHlsPath()) ||
				!TextUtils.isEmpty(cameraCare.getWebmPath()) ) {
			cameraCareStrategy = new ExoPlayerCameraCareStrategy(cameraCare, playerTrackView,
					errorTextView, controlsLayout);
		} else if (!TextUtils.isEmpty(cameraCare.getMjpegPath())) {
			// The null check comes first because comparing a null Integer with 6 would unbox it
			// and throw.
			if (cameraCare.getCameraType() != null && cameraCare.getCameraType() == 6) {
				cameraCareStrategy = new ImageCameraCareStrategy(cameraCare, playerTrackView,
						errorTextView);
			} else {
				// This overwrites the field itself, so the WebView strategy gets no controls
				// layout and controlsLayout stays null for the rest of the activity.
				if (removePositions)
					controlsLayout = null;
				cameraCareStrategy = new WebViewCameraCareStrategy(cameraCare, playerTrackView,
						errorTextView, controlsLayout);
			}
		}


		// Resolved from the theme set at the top of onCreate, so the bar colour follows the alarm
		// theme.
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.defaultProgressBarColor, typedValue, true);
		@ColorInt int progressBarColor = typedValue.data;

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Not null here because setSupportActionBar has just installed the toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setTitle(cameraCare.getTitle());


		// The layout without positions is used in this case, so the tables are never filled.
		if (!removePositions) {
			initCommands();
			initPresets();
		}

		// no strategy when the camera offers no usable stream path
		if (cameraCareStrategy != null)
			cameraCareStrategy.initializePlayer(this, cameraView, progressBarColor);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because no strategy exists when the camera has no usable stream path.
		if (cameraCareStrategy != null)
			cameraCareStrategy.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// register network receiver
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onStop() {
		super.onStop();
		// unregister network receiver
		try {
			unregisterReceiver(networkReceiver);
		} catch (Exception ex) {
			LOG.logError("error in during of unregister receiver",
					new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
					LogType.GENERAL,
					LogUtils.getThreadName(),
					LogSensitivity.NONSENSITIVE,
					ex);
		}
	}

	/**
	 * Only a lost connection is reported; when the connection comes back, nothing happens here.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!NetworkHelper.isConnected(context)) {
				// no network -> inform the camera strategy
				if (cameraCareStrategy != null)
					cameraCareStrategy.onNetworkError();
			}
		}
	};


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's up arrow acts exactly like the back button.
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Sorts the command list by order in place, then lays buttons out two per row. With 5
	 * commands, pos takes 0, 2, 4: rows hold (0,1), (2,3), and command 4 alone spanning both
	 * columns.
	 */
	private void initCommands() {
		List<CentralCameraCareCommand> commands = cameraCare.getCommands();
		Collections.sort(commands, (o1, o2) -> Integer.compare(o1.getOrder(), o2.getOrder()));

		for(int pos = 0; pos < commands.size(); pos+=2)
		{
			TableRow row = new TableRow(layoutCommandControls.getContext());
			TableLayout.LayoutParams params = new TableLayout.LayoutParams();
			params.width = TableLayout.LayoutParams.FILL_PARENT;
			params.height = TableLayout.LayoutParams.FILL_PARENT;
			// Fewer than 2 commands left from pos means this is a lone last button, which then
			// spans the row.
			boolean needRowSpan = cameraCare.getCommands().size() - pos < 2;
			addCommandButton(row, commands.get(pos), needRowSpan);
			if (cameraCare.getCommands().size() - pos >= 2)
				addCommandButton(row, commands.get(pos + 1), false);

			row.setLayoutParams(params);
			layoutCommandControls.addView(row);
		}
	}

	/**
	 * Resolves a string resource from its name at runtime. getIdentifier returns 0 when none
	 * exists, and the raw name is shown instead, so unknown keys still give a visible label.
	 */
	private String getStringResourceByName(String name) {
		String packageName = getPackageName();
		int resId = getResources()
				.getIdentifier(name, "string", packageName);
		if (resId == 0) {
			return name;
		} else {
			return getString(resId);
		}
	}

	/**
	 * Presets are sorted by order; any with a negative camera preset id are skipped. Each shown
	 * preset adds two rows: a title row spanning 3 columns, then a row of buttons.
	 */
	private void initPresets() {
		List<CentralCameraCarePreset> presets = cameraCare.getPresets();
		Collections.sort(presets, (o1, o2) -> Integer.compare(o1.getOrder(), o2.getOrder()));

		for (int pos = 0; pos < presets.size(); pos++) {
			final CentralCameraCarePreset preset = presets.get(pos);
			if (preset.getCameraPresetId() < 0)
				continue;
			TableRow row = new TableRow(layoutPresetsControls.getContext());
			TableLayout.LayoutParams params = new TableLayout.LayoutParams();
			params.width = TableLayout.LayoutParams.FILL_PARENT;
			params.height = TableLayout.LayoutParams.FILL_PARENT;
			LayoutInflater inflater = LayoutInflater.from(row.getContext());
			inflater.inflate(R.layout.text_item_preset, row, true);
			TextView textView = row.findViewById(R.id.textViewPresetName);
			textView.setText(getStringResourceByName(preset.getTitleKey()));
			TableRow.LayoutParams paramsTextView = new TableRow.LayoutParams();
			paramsTextView.height = TableRow.LayoutParams.WRAP_CONTENT;
			paramsTextView.width = TableRow.LayoutParams.MATCH_PARENT;
			paramsTextView.span = 3;
			textView.setLayoutParams(paramsTextView);
			layoutPresetsControls.addView(row);


			TableRow buttonRow = new TableRow(layoutPresetsControls.getContext());
			TableLayout.LayoutParams paramsButtonRow = new TableLayout.LayoutParams();
			paramsButtonRow.width = TableLayout.LayoutParams.FILL_PARENT;
			paramsButtonRow.height = TableLayout.LayoutParams.FILL_PARENT;
			// When configuring is not allowed, a single button spans the row and sends the
			// configure command. Otherwise two equal buttons appear: one moves the camera to the
			// preset and one configures it.
			if (!preset.getAllowConfigure()) {
				Button setPreset = addPresetButton(buttonRow, preset, true);
				setPreset.setText(R.string.camera_care_preset_allow_configure);
				// The lambdas capture the final local preset, so each button sends its own preset
				// id even though the loop goes on.
				setPreset.setOnClickListener(view -> {
					// A click while another request is still running is silently dropped, so only
					// one camera request runs at a time.
					if (!getServerController(0).isRequestExecuting())
					{
						getServerController(0).startRequest(() -> {
							return getServerController(0).getServiceHelper().getRequest(
									CameraCareConfigurePresetCommand.class.getName(), CameraCareConfigurePresetCommand.prepareParameters(
											alarmId, cameraCare.getId(), preset.getCameraPresetId()));
						});
					}
				});
			} else {
				Button gotoPresetButton = addPresetButton(buttonRow, preset, false);
				gotoPresetButton.setText(R.string.camera_care_move_camera);
				gotoPresetButton.setOnClickListener(view -> {
					if(!getServerController(0).isRequestExecuting()) {
						getServerController(0).startRequest(() -> {
							return getServerController(0).getServiceHelper().getRequest(
									CameraCareGotoPresetCommand.class.getName(),
									CameraCareGotoPresetCommand.prepareParameters(
											alarmId, cameraCare.getId(),
											preset.getCameraPresetId()));
						});
					}
				});
				Button setPresetButton = addPresetButton(buttonRow, preset, false);
				setPresetButton.setText(R.string.camera_care_preset_allow_configure);
				setPresetButton.setOnClickListener(view -> {
					if (!getServerController(0).isRequestExecuting()) {
						getServerController(0).startRequest(() -> {
							return getServerController(0).getServiceHelper().getRequest(
									CameraCareConfigurePresetCommand.class.getName(),
									CameraCareConfigurePresetCommand.prepareParameters(
											alarmId, cameraCare.getId(), preset.getCameraPresetId()));
						});
					}
				});
			}
			buttonRow.setLayoutParams(paramsButtonRow);
			layoutPresetsControls.addView(buttonRow);

		}
	}

	/**
	 * With span the button covers 2 columns at full width; without it the width is 0 with weight
	 * 1, so buttons in the same row share the width equally. The preset is stored as the view tag.
	 */
	private Button addPresetButton(TableRow row, CentralCameraCarePreset preset, boolean span) {
		Button button = new Button(row.getContext());
		button.setTextColor(ContextCompat.getColor(this, R.color.button_text_color));
		button.setTag(preset);
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.height = TableRow.LayoutParams.MATCH_PARENT;
		if (span) {
			params.span = 2;
			params.width = TableRow.LayoutParams.MATCH_PARENT;
		} else {
			params.width = 0;
			params.weight = 1;
		}

		button.setLayoutParams(params);

		row.addView(button);

		return button;
	}

	/**
	 * Uses the same span and weight layout rules as preset buttons. A click sends
	 * CameraCareCommand with the alarm id, camera id and this command's id, unless a request is
	 * already running.
	 */
	private void addCommandButton(TableRow row, CentralCameraCareCommand command, boolean span) {
		Button button = new Button(row.getContext());
		button.setText(getStringResourceByName(command.getTitleKey()));
		button.setTextColor(ContextCompat.getColor(this, R.color.button_text_color));
		button.setTag(command);
		button.setOnClickListener(view -> {
			if(!getServerController(0).isRequestExecuting())
			{
				getServerController(0).startRequest(() -> {
					return getServerController(0).getServiceHelper().getRequest(
							CameraCareCommand.class.getName(), CameraCareCommand.prepareParameters(
									alarmId, cameraCare.getId(), command.getCommandId()));
				});
			}
		});
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.height = TableRow.LayoutParams.MATCH_PARENT;
		if (span) {
			params.span = 2;
			params.width = TableRow.LayoutParams.MATCH_PARENT;
		} else {
			params.width = 0;
			params.weight = 1;
		}
		button.setLayoutParams(params);

		row.addView(button);
	}

	/**
	 * Only the result whose id matches the controller's current request ends it. Results for other
	 * requests leave the busy state alone, so buttons stay blocked until their own reply arrives.
	 */
	@Override
	public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle resultData, long stateCode) {
		super.onServiceResult(requestId, intent, resultCode, resultData, stateCode);
		if(requestId == getServerController(0).getRequestId())
			getServerController(0).endRequest();
	}
}
