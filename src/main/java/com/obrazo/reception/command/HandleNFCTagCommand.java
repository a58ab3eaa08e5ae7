/*
 * Handles a scanned NFC tag id: for each stored alarm with an NFC trigger for that tag, it queues
 * a SendCommandCommand for the first command whose trigger identifier equals the tag. If no
 * command matched, the tag is reported as a location through ReportLocationCommand instead.
 */
package com.obrazo.reception.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.database.greeendao.Alarm;

import commandexecutorservice.Command;
import commandexecutorservice.ServiceHelper;

import java.util.List;

public class HandleNFCTagCommand extends Command
{
	public final static String EXTRA_VALUE_TAG_ID = HandleNFCTagCommand.class.getPackage().getName() + ".TAG_ID";

	private final String tagId;

	public HandleNFCTagCommand(Context context, Intent intent)
	{
		super(context, intent);
		tagId = intent.getStringExtra(EXTRA_VALUE_TAG_ID);
	}

	public static Bundle prepareParameters(String tagId)
	{
		Bundle bundle = Command.prepareParameters();
		bundle.putString(EXTRA_VALUE_TAG_ID, tagId);
		return bundle;
	}

	@Override
	public void doWork()
	{
		// An empty or missing tag id queues nothing but still posts a result.
		if(!TextUtils.isEmpty(tagId))
		{
			ServiceHelper serviceHelper = ObrazoCore.getInstance().getServiceHelper();
			boolean isHandled = false;

			List<Alarm> alarms = ObrazoCore.getInstance().getRepository().findAlarmsWithTrigger(tagId, "NFC");
			if(alarms != null && alarms.size() > 0)
			{
				for(Alarm alarm: alarms)
				{
					for(com.obrazo.reception.storage.database.greeendao.Command command: alarm.getCommandList())
					{
						if(TextUtils.equals(command.getTriggerIdentifier(), tagId))
						{
							serviceHelper.getRequest(SendCommandCommand.class.getName(), SendCommandCommand.prepareParameters(alarm.getServerId(), command.getCommandId(), command
									.getTriggerArgs()));
							isHandled = true;
							// Leaves only the inner loop, so each matching alarm can send one
							// command.
							break;
						}
					}
				}
			}
			if(!isHandled)
			{
				serviceHelper.getRequest(ReportLocationCommand.class.getName(), ReportLocationCommand.prepareParameters(tagId));
			}
		}
		// Posted whether or not anything was queued.
		postResult(0, null);
	}
}
