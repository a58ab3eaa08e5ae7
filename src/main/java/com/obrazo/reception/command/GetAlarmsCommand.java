/*
 * Downloads the full alarm list from the central API with the stored auth token, saves it through
 * the repository, refreshes alarm notifications and records the server's LastPushDate header. All
 * of this runs inside LOCK, which HandlePushAlarmCommand also takes, so a push update cannot
 * interleave with a full refresh.
 */
package com.obrazo.reception.command;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.api.central.CentralApiClient;
import com.obrazo.reception.api.central.CentralApiService;
import com.obrazo.reception.command.exception.EmptyAuthTokenException;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.central.CentralAlarm;
import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.util.LogUtils;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit.client.Header;
import retrofit.client.Response;

public class GetAlarmsCommand extends HttpCommand
{
	public final static Object LOCK = new Object();
	private UserSettings userSettings;

	public GetAlarmsCommand(Context context, Intent intent)
	{
		super(context, intent);
		userSettings = ObrazoCore.getInstance().getUserSettings();
	}

	@Override
	protected void doAndHandleHttpRequest() throws Exception
	{
		synchronized(LOCK)
		{

			String authToken = this.userSettings.getAuthToken();
			// Fails before any network call when no token is stored.
			if(TextUtils.isEmpty(authToken))
				throw new EmptyAuthTokenException();

			Response apiResponse;
			CentralApiService service = CentralApiClient.getRestApiClient(getContext());
			// The planning view selects the endpoint variant that also returns scheduled alarms;
			// both send the authorization value as token type, a space, then the token.
			if(ObrazoCore.getInstance().getSharedSettings().checkIfPlanningViewIsEnabled())
			{
				apiResponse = service.getAlarmsWithScheduledAlarms(String.format("%s %s", userSettings.getAuthTokenType(), authToken), false, "scheduledview");
			}
			else
			{
				apiResponse = service.getAlarms(String.format("%s %s", userSettings.getAuthTokenType(), authToken), false);
			}
			// The anonymous TypeToken subclass keeps the generic element type so Gson builds
			// CentralAlarm objects rather than maps.
			Type listType = new TypeToken<ArrayList<CentralAlarm>>()
			{
			}.getType();
			List<CentralAlarm> centralAlarms = CentralApiClient.getGson().fromJson(new InputStreamReader(apiResponse.getBody().in()), listType);

			repository.saveCentralAlarms(centralAlarms);
			AlarmNotificationService.updateAlarmNotifications(getContext());

			// The trailing Z is a quoted literal, so the zone must be set to UTC explicitly or the
			// time would be read in the device zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));

			for(Header header: apiResponse.getHeaders())
			{
				// Header names match case-insensitively; a header with an empty value is skipped,
				// and the first non-empty one is saved before the loop stops. A value not matching
				// the pattern throws ParseException after the alarms were already saved.
				if(header.getName().equalsIgnoreCase("LastPushDate"))
				{
					if(!TextUtils.isEmpty(header.getValue()))
					{
						Date lastPushDate = format.parse(header.getValue());
						LOG.logInfo("lastPushDate parsed date:" + lastPushDate + ",value:" + header.getValue(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
						userSettings.saveAlarmsLastUpdatedDate(lastPushDate);
						break;
					}
				}
			}
		}
	}
}
