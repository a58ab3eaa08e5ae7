/*
 * Applies one alarm push to the stored alarms and decides whether alarm notifications need
 * refreshing. It snapshots the alarm's category and user name, lets the repository update or
 * insert the alarm, queues a delivery confirmation for assigned alarms, and then refreshes
 * notifications unless an existing alarm kept both its category and its user. The work runs under
 * GetAlarmsCommand.LOCK so it cannot interleave with a full alarm download.
 */
package com.obrazo.reception.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.model.Push;
import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.util.LogUtils;

import commandexecutorservice.Command;
import commandexecutorservice.ServiceHelper;

public class HandlePushAlarmCommand extends Command
{
	public final static String EXTRA_VALUE_PUSH_ALARM = HandlePushAlarmCommand.class.getPackage().getName() + "EXTRA_VALUE_PUSH_ALARM";

	private Repository repository;
	private Push push;

	public HandlePushAlarmCommand(Context context, Intent intent)
	{
		super(context, intent);
		push = intent.getParcelableExtra(EXTRA_VALUE_PUSH_ALARM);
		repository = ObrazoCore.getInstance().getRepository();
	}

	public static Bundle prepareParameters(Push push)
	{
		Bundle bundle = Command.prepareParameters();
		bundle.putParcelable(EXTRA_VALUE_PUSH_ALARM, push);
		return bundle;
	}

	/**
	 * Stores the push plus the nested command class, its extras and the cancel flag under the
	 * command executor's extra keys.
	 */
	public static Bundle prepareParameters(Push push, String nestedCommandClass, Bundle nestedCommandExtra, boolean cancelTheSameRequest)
	{
		Bundle bundle = prepareParameters(push);
		bundle.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClass);
		bundle.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtra);
		bundle.putBoolean("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CANCEL_THE_SAME_REQUEST", cancelTheSameRequest);
		return bundle;
	}

	@Override
	public void doWork()
	{
		synchronized(GetAlarmsCommand.LOCK)
		{
			// The push argument is looked up as the alarm's server id; when no alarm is stored
			// yet, both pre-push values stay null.
			Alarm sourceAlarm = repository.getAlarmByServerId(push.getArgument());

			Integer prePushCategory = null;
			String prePushCurrentUser = null;
			if(sourceAlarm != null)
			{
				prePushCategory = sourceAlarm.getCategory();
				prePushCurrentUser = sourceAlarm.getUser() != null ? sourceAlarm.getUser().getName() : null;
			}

			Alarm alarm = repository.updateOrInsertAlarmByPush(push);

			// A confirmation is queued for every push that leaves the alarm in AlarmAssigned, not
			// only when it first enters that category.
			if(alarm != null && AlarmCategory.fromInteger(alarm.getCategory()) == AlarmCategory.AlarmAssigned)
			{
				ServiceHelper serviceHelper = ObrazoCore.getInstance().getServiceHelper();
				serviceHelper.getRequest(SendAssignedAlarmDeliveryConfirmationCommand.class.getName(), SendAssignedAlarmDeliveryConfirmationCommand.prepareParameters(alarm.getServerId()), false, false);
			}

			// Example: same category and same user name before and after skips the refresh; a user
			// changing from none to a name, a new alarm, or a null update result all refresh.
			boolean needUpdateNotifications = true;
			if(sourceAlarm != null && alarm != null)
			{
				String currentUser = (alarm.getUser() != null ? alarm.getUser().getName() : null);
				if(alarm.getCategory().compareTo(prePushCategory) == 0 && TextUtils.equals(currentUser, prePushCurrentUser))
				{
					needUpdateNotifications = false;
				}
			}
			LOG.logInfo("needUpdateNotifications:" + needUpdateNotifications, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

			if(needUpdateNotifications)
				AlarmNotificationService.updateAlarmNotifications(getContext());

			// Posted inside the lock, after any notification refresh has been triggered.
			postResult(0, null);
		}
	}
}
