/*
 * Sets up NFC foreground dispatch for the screens that extend this class, so a tag scanned while
 * one of them is in front is routed to NFCForegroundActivity. onCreate fetches the default adapter
 * and builds a single-top PendingIntent aimed at that screen. onResume turns dispatch on with that
 * PendingIntent and onPause turns it off, so dispatch is live only between those two callbacks.
 * onNewIntent re-sends any NFC intent it receives to NFCForegroundActivity with its extras copied.
 * When the device has no adapter, the enable and disable calls are skipped.
 */
package com.obrazo.reception.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.Utils;

public class BaseNFCActivity extends BaseServerControllerActivity {

	/**
	 * Null on devices without NFC; onResume and onPause check it before calling the adapter.
	 */
	private NfcAdapter mAdapter;
	/**
	 * Built once in onCreate and reused on every onResume.
	 */
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The setting is only logged here; nothing below depends on it.
		LOG.logInfo("NFC isNFCBackgroundSupport:" + ObrazoCore.getInstance().getUserSettings().isNFCBackgroundSupport(),
				new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE);

			mAdapter = NfcAdapter.getDefaultAdapter(this);
			// With SINGLE_TOP, if NFCForegroundActivity is already on top it gets the tag through
			// onNewIntent instead of a second copy being stacked.
			Intent intent = new Intent(this, NFCForegroundActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
			mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0x02000000);
			IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
			// addDataType throws MalformedMimeTypeException for a badly formed type; the catch
			// logs it and rethrows, so onCreate fails instead of continuing with half-built
			// filters.
			try {
				// The wildcard type matches any MIME type.
				ndef.addDataType("*/*");
				ndef.addDataType("text/plain");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				LOG.logError("NFC onCreate exception",new LogSource(
								LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE
						, e);
				throw new RuntimeException("fail", e);
			}

			IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
			try {
				tech.addDataType("*/*");
				ndef.addDataType("text/plain");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				LOG.logError("NFC onCreate exception",new LogSource(
								LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE
						, e);
				throw new RuntimeException("fail", e);
			}

			IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
			try {
				tag.addDataType("*/*");
				ndef.addDataType("text/plain");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				LOG.logError("NFC onCreate exception",new LogSource(
								LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE
						, e);
				throw new RuntimeException("fail", e);
			}
			mFilters = new IntentFilter[]{
					tech, tag, ndef
			};
			// A tag matches a tech list when it supports every technology in one inner array; here
			// there is a single inner array.
			mTechLists = new String[][]{new String[]{
					IsoDep.class.getName(),
					NfcA.class.getName(),
					NfcB.class.getName(),
					NfcF.class.getName(),
					NfcV.class.getName(),
					Ndef.class.getName(),
					NdefFormatable.class.getName(),
					MifareClassic.class.getName(),
					MifareUltralight.class.getName()
			}};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips dispatch entirely when onCreate found no adapter.
		if (mAdapter != null) {
			LOG.logInfo("NFC isNFCBackgroundSupport:" + ObrazoCore.getInstance().getUserSettings().isNFCBackgroundSupport(),
					new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE);

				try {
					mAdapter = NfcAdapter.getDefaultAdapter(this);
					LOG.logDebug("NFC enableForegroundDispatch",
							new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE
					);
					// With null filters and tech lists, the adapter sends every discovered tag to
					// mPendingIntent while this activity is in the foreground.
					mAdapter.enableForegroundDispatch(this, mPendingIntent
							, null
							, null
					);
				} catch (UnsupportedOperationException | IllegalStateException e) {
					LOG.logError("NFC onResume exception",new LogSource(
							LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE
							, e);
				}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LOG.logInfo("Discovered tag with intent: " + intent,   new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE);
			// Only intents accepted by Utils.isNFCIntent are forwarded; any other intent is just
			// logged.
			if (intent != null && Utils.isNFCIntent(intent)) {

				// Forward the NFC intent to the foreground NFC screen
				Intent newIntent = new Intent(this, NFCForegroundActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				newIntent.setAction(intent.getAction());
				// Copying the extras carries the tag data over, and the action is copied above, so
				// the receiving screen sees the same discovery.
				newIntent.putExtras(intent);
				startActivity(newIntent);
			}

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (mAdapter != null) {
				// Pairs with the enable call in onResume; foreground dispatch has to be released
				// before the activity leaves the foreground.
				mAdapter.disableForegroundDispatch(this);
			}
			LOG.logDebug("NFC disableForegroundDispatch onPause", new LogSource(
							LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE
			);
		} catch (UnsupportedOperationException | IllegalStateException e) {
			LOG.logError("NFC disableForegroundDispatch",new LogSource(
							LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,  LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE
					, e);
		}
	}
}
