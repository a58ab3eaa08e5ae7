/*
 * Keeps the local greenDAO database in step with server data (central lists, detailed alarm
 * responses and push messages) and hands that data back to the app. Most writes follow one
 * pattern. Each entity is looked up by its server id, created if absent, filled from the received
 * fields, then inserted or updated. Full-list saves then delete local rows whose server ids were
 * not received, removing their child rows first. Per-alarm detail tables are replaced wholesale on
 * every save. Readers reset greenDAO's cached to-many lists before returning them, so callers see
 * what the database holds now.
 */
package com.obrazo.reception.storage;

import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroup;
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroupList;
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.model.Push;
import com.obrazo.reception.model.central.CentralAlarm;
import com.obrazo.reception.model.central.CentralResource;
import com.obrazo.reception.model.central.CentralRespondent;
import com.obrazo.reception.model.central.CentralRespondentGroup;
import com.obrazo.reception.model.central.CentralUserNote;
import com.obrazo.reception.model.response.AlarmLogEntry;
import com.obrazo.reception.model.response.CameraCare;
import com.obrazo.reception.model.response.Item;
import com.obrazo.reception.model.response.LabelStringElement;
import com.obrazo.reception.storage.database.greeendao.Action;
import com.obrazo.reception.storage.database.greeendao.ActionDao;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.AlarmDao;
import com.obrazo.reception.storage.database.greeendao.AlarmDetails;
import com.obrazo.reception.storage.database.greeendao.AlarmDetailsDao;
import com.obrazo.reception.storage.database.greeendao.AlarmLog;
import com.obrazo.reception.storage.database.greeendao.AlarmLogDao;
import com.obrazo.reception.storage.database.greeendao.AlarmNotification;
import com.obrazo.reception.storage.database.greeendao.AlarmNotificationDao;
import com.obrazo.reception.storage.database.greeendao.Command;
import com.obrazo.reception.storage.database.greeendao.CommandDao;
import com.obrazo.reception.storage.database.greeendao.Contact;
import com.obrazo.reception.storage.database.greeendao.ContactDao;
import com.obrazo.reception.storage.database.greeendao.DaoSession;
import com.obrazo.reception.storage.database.greeendao.Reason;
import com.obrazo.reception.storage.database.greeendao.ReasonDao;
import com.obrazo.reception.storage.database.greeendao.Reply;
import com.obrazo.reception.storage.database.greeendao.ReplyDao;
import com.obrazo.reception.storage.database.greeendao.Resource;
import com.obrazo.reception.storage.database.greeendao.ResourceDao;
import com.obrazo.reception.storage.database.greeendao.Respondent;
import com.obrazo.reception.storage.database.greeendao.RespondentDao;
import com.obrazo.reception.storage.database.greeendao.RespondentGroup;
import com.obrazo.reception.storage.database.greeendao.RespondentGroupDao;
import com.obrazo.reception.storage.database.greeendao.RespondentInGroup;
import com.obrazo.reception.storage.database.greeendao.RespondentInGroupDao;
import com.obrazo.reception.storage.database.greeendao.Transfer;
import com.obrazo.reception.storage.database.greeendao.TransferDao;
import com.obrazo.reception.storage.database.greeendao.User;
import com.obrazo.reception.storage.database.greeendao.UserDao;
import com.obrazo.reception.storage.database.greeendao.UserDetails;
import com.obrazo.reception.storage.database.greeendao.UserDetailsDao;
import com.obrazo.reception.storage.database.greeendao.UserNote;
import com.obrazo.reception.storage.database.greeendao.UserNoteDao;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Its instance state is the DaoSession and the shared logger. Methods that touch several tables
 * run their work through runInTx or callInTx, so an exception part-way leaves those tables as they
 * were before the call.
 */
public class Repository {

    /**
     * Codes written into Message.what by checkRespondentGroupsToChange: 0 means there are several
     * groups to choose between, 1 means exactly one non-forced group exists and travels in
     * Message.obj, and 2 means there is nothing to change.
     */
    private static final int RESPONDENT_GROUP_IS_EXISTED_TO_CHANGE = 0;
    public static final int RESPONDENT_GROUP_IS_EXISTED_TO_CHANGE_ONLY_ONE = 1;
    public static final int RESPONDENT_GROUP_IS_NOT_EXISTED_TO_CHANGE = 2;
    private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;
    /**
     * Every query, insert, update and delete in this class goes through this one session.
     * Relations and cached lists resolved on the entities are therefore tied to it.
     */
    private DaoSession daoSession;

    public Repository(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Syncs groups from the central list into RespondentGroup rows inside one transaction. A null
     * list wipes all groups and memberships. Otherwise each group is inserted or updated by server
     * id, and any stored group missing from the list is deleted together with its membership rows.
     * An empty but non-null list therefore removes every group one by one, with its logging,
     * instead of taking the deleteAll path.
     */
    public void saveCentralRespondentGroups(List<CentralRespondentGroup> respondentGroups) {
        RespondentGroupDao respondentGroupDao = daoSession.getRespondentGroupDao();
        RespondentInGroupDao respondentInGroupDao = daoSession.getRespondentInGroupDao();

        daoSession.runInTx(() -> {
            // Null and empty lists are handled differently. Null takes the bulk deleteAll branch
            // below, while an empty list reaches the per-group removal loop with an empty
            // received-id set.
            if (respondentGroups != null) {
                Set<String> receivedRespondentGroupServerIdSet = new HashSet<>();
                for (CentralRespondentGroup respondentGroupElement : respondentGroups) {
                    // A group with an empty description is skipped before its id enters the
                    // received set. If such a group is already stored, the removal loop below
                    // deletes it.
                    if (TextUtils.isEmpty(respondentGroupElement.getDescription())) {
                        continue;
                    }
                    // Server ids are stored as strings, so the numeric group id is turned into
                    // text both here and for the lookup. The received set and the stored ServerId
                    // column must use the same text form for the removal check to match.
                    receivedRespondentGroupServerIdSet.add(String.valueOf(respondentGroupElement.getRespondentGroupId()));
                    boolean insertFlag = false;
                    RespondentGroup respondentGroup = getRespondentGroupByServerId(String.valueOf(respondentGroupElement.getRespondentGroupId()));
                    if (respondentGroup == null) {
                        insertFlag = true;
                        respondentGroup = new RespondentGroup();
                        respondentGroup.setServerId(String.valueOf(respondentGroupElement.getRespondentGroupId()));
                    }

                    // Skips the write when every copied field already matches the stored row. The
                    // stored usingPlanningView must also be non-null, so a row saved without that
                    // flag is always rewritten once to fill it in.
                    if (!insertFlag && Objects.equals(respondentGroup.getForced(), respondentGroupElement.isForced()) && TextUtils.equals(respondentGroup.getDescription(), respondentGroupElement.getDescription()) && Objects.equals(respondentGroup.getSelected(), respondentGroupElement.isSelected()) && Objects.equals(respondentGroup.getActiveRespondents(), respondentGroupElement.getActiveRespondents()) && Objects.equals(respondentGroup.getTotalRespondents(), respondentGroupElement.getTotalRespondents()) && respondentGroup.getUsingPlanningView() != null && respondentGroup.getUsingPlanningView() == respondentGroupElement.getUsingPlanningView()) {
                        continue;
                    }
                    respondentGroup.setDescription(respondentGroupElement.getDescription());
                    respondentGroup.setSelected(respondentGroupElement.isSelected());
                    respondentGroup.setForced(respondentGroupElement.isForced());
                    respondentGroup.setActiveRespondents(respondentGroupElement.getActiveRespondents());
                    respondentGroup.setTotalRespondents(respondentGroupElement.getTotalRespondents());
                    respondentGroup.setUsingPlanningView(respondentGroupElement.getUsingPlanningView());
                    if (insertFlag) {
                        respondentGroupDao.insert(respondentGroup);
                        LOG.logInfo("saveRespondentGroups insert new respondentGroup with name:" + respondentGroup.getDescription() + ",selected:" + respondentGroup.getSelected() + ",usingPlanningView:" + respondentGroup.getUsingPlanningView(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    } else {
                        LOG.logInfo("saveRespondentGroups update respondentGroup with name:" + respondentGroup.getDescription() + ",selected:" + respondentGroup.getSelected() + ",usingPlanningView:" + respondentGroup.getUsingPlanningView(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        respondentGroupDao.update(respondentGroup);
                    }
                }

                // Runs after all upserts, so groups inserted above are in the loaded list. Their
                // server ids are in the received set, so they are kept.
                List<RespondentGroup> persistedRespondentGroups = respondentGroupDao.loadAll();
                for (RespondentGroup persistedRespondentGroup : persistedRespondentGroups) {
                    if (!receivedRespondentGroupServerIdSet.contains(persistedRespondentGroup.getServerId())) {
                        // Membership rows point at the group's local id, so they are deleted
                        // before the group itself. Otherwise they would keep a dangling
                        // RespondentGroupId.
                        List<RespondentInGroup> respondentInGroupList = respondentInGroupDao.queryBuilder()
                                .where(RespondentInGroupDao.Properties.RespondentGroupId.eq(persistedRespondentGroup.getId()))
                                .list();
                        for (RespondentInGroup respondentInGroup : respondentInGroupList) {
                            respondentInGroupDao.delete(respondentInGroup);
                        }
                        LOG.logInfo("saveRespondentGroups, delete respondentGroup desc:" + persistedRespondentGroup.getDescription() + ", selected:" + persistedRespondentGroup.getSelected(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        respondentGroupDao.delete(persistedRespondentGroup);
                    }
                }
            } else {
                LOG.logInfo("saveCentralRespondentGroups delete allinitializeClientWithSimId respondent groups", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                respondentGroupDao.deleteAll();
                respondentInGroupDao.deleteAll();
            }
        });
    }

    /**
     * Copies locally stored groups into the shared settings store, sorted by description, but only
     * while that store has no group list yet. If no local groups exist, nothing is written and the
     * store stays null, so a later call tries again.
     */
    public void migrateRespondentGroupsToSharedSettings() {
        final List<RespondentGroup> respondentGroups = daoSession.getRespondentGroupDao().queryBuilder().orderAsc(RespondentGroupDao.Properties.Description).list();
        SettingsRepository settingsRepository = ObrazoCore.getInstance().getSharedSettings();
        if (settingsRepository.getCentralRespondentGroups() == null) {
            if (!respondentGroups.isEmpty()) {
                final ArrayList<SdkCentralRespondentGroup> sdkgroups = new ArrayList<>();
                respondentGroups.forEach(respondentGroup -> {
                    SdkCentralRespondentGroup sdkcentralRespondentGroup = new SdkCentralRespondentGroup();
                    // Groups without a server id are left out of the copy. The copy parses the id
                    // with Long.parseLong, so a stored id that is not a decimal number throws
                    // NumberFormatException and stops the whole migration before anything is
                    // saved.
                    if (respondentGroup.getServerId() != null) {
                        sdkcentralRespondentGroup.setRespondentGroupId(Long.parseLong(respondentGroup.getServerId()));
                        // Null fields are replaced with neutral values (empty text, false, 0)
                        // because the SDK model takes primitives.
                        sdkcentralRespondentGroup.setDescription(respondentGroup.getDescription() != null ? respondentGroup.getDescription() : "");
                        sdkcentralRespondentGroup.setForced(respondentGroup.getForced() != null ? respondentGroup.getForced() : false);
                        sdkcentralRespondentGroup.setSelected(respondentGroup.getSelected() != null ? respondentGroup.getSelected() : false);
                        sdkcentralRespondentGroup.setActiveRespondents(respondentGroup.getActiveRespondents() != null ? respondentGroup.getActiveRespondents() : 0);
                        sdkcentralRespondentGroup.setTotalRespondents(respondentGroup.getTotalRespondents() != null ? respondentGroup.getTotalRespondents() : 0);
                        sdkcentralRespondentGroup.setUsingPlanningView(respondentGroup.getUsingPlanningView() != null ? respondentGroup.getUsingPlanningView() : false);
                        sdkgroups.add(sdkcentralRespondentGroup);
                    }
                });
                SdkCentralRespondentGroupList sdkCentralRespondentGroupList = new SdkCentralRespondentGroupList();
                sdkCentralRespondentGroupList.setSdkCentralRespondentGroupList(sdkgroups);
                settingsRepository.setCentralRespondentGroups(sdkCentralRespondentGroupList);
            }
        }

    }

    /**
     * Same sync as saveCentralRespondentGroups but for the response model. Its differences: the id
     * is already a string, groups with an empty description are not skipped, usingPlanningView is
     * neither compared nor copied, and updates are not logged.
     */
    public void saveRespondentGroups(List<com.obrazo.reception.model.response.RespondentGroup> respondentGroups) {
        RespondentGroupDao respondentGroupDao = daoSession.getRespondentGroupDao();
        RespondentInGroupDao respondentInGroupDao = daoSession.getRespondentInGroupDao();

        daoSession.runInTx(() -> {
            if (respondentGroups != null) {
                Set<String> receivedRespondentGroupServerIdSet = new HashSet<>();
                for (com.obrazo.reception.model.response.RespondentGroup respondentGroupElement : respondentGroups) {
                    receivedRespondentGroupServerIdSet.add(respondentGroupElement.getId());
                    boolean insertFlag = false;
                    RespondentGroup respondentGroup = getRespondentGroupByServerId(respondentGroupElement.getId());
                    if (respondentGroup == null) {
                        insertFlag = true;
                        respondentGroup = new RespondentGroup();
                        respondentGroup.setServerId(respondentGroupElement.getId());
                    }

                    if (!insertFlag && Objects.equals(respondentGroup.getForced(), respondentGroupElement.isForced()) && TextUtils.equals(respondentGroup.getDescription(), respondentGroupElement.getDescription()) && Objects.equals(respondentGroup.getSelected(), respondentGroupElement.isSelected()) && Objects.equals(respondentGroup.getActiveRespondents(), respondentGroupElement.getActiveRespondents()) && Objects.equals(respondentGroup.getTotalRespondents(), respondentGroupElement.getTotalRespondents())) {
                        continue;
                    }
                    respondentGroup.setDescription(respondentGroupElement.getDescription());
                    respondentGroup.setSelected(respondentGroupElement.isSelected());
                    respondentGroup.setForced(respondentGroupElement.isForced());
                    respondentGroup.setActiveRespondents(respondentGroupElement.getActiveRespondents());
                    respondentGroup.setTotalRespondents(respondentGroupElement.getTotalRespondents());
                    if (insertFlag) {
                        respondentGroupDao.insert(respondentGroup);
                        LOG.logInfo("saveRespondentGroups insert new respondentGroup with name:" + respondentGroup.getDescription() + ",selected:" + respondentGroup.getSelected(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    } else
                        respondentGroupDao.update(respondentGroup);
                }

                List<RespondentGroup> persistedRespondentGroups = respondentGroupDao.loadAll();
                for (RespondentGroup persistedRespondentGroup : persistedRespondentGroups) {
                    if (!receivedRespondentGroupServerIdSet.contains(persistedRespondentGroup.getServerId())) {
                        List<RespondentInGroup> respondentInGroupList = respondentInGroupDao.queryBuilder()
                                .where(RespondentInGroupDao.Properties.RespondentGroupId.eq(persistedRespondentGroup.getId()))
                                .list();
                        for (RespondentInGroup respondentInGroup : respondentInGroupList) {
                            respondentInGroupDao.delete(respondentInGroup);
                        }
                        LOG.logInfo("saveRespondentGroups, delete respondentGroup desc:" + persistedRespondentGroup.getDescription() + ", selected:" + persistedRespondentGroup.getSelected(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        respondentGroupDao.delete(persistedRespondentGroup);
                    }
                }
            } else {
                LOG.logInfo("saveRespondentGroups delete allinitializeClientWithSimId respondent groups", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                respondentGroupDao.deleteAll();
                respondentInGroupDao.deleteAll();
            }
        });
    }

    /**
     * Returns the first row with this server id, or null when none exists. No uniqueness is
     * enforced here, so if duplicates existed the database's row order would decide which is
     * returned.
     */
    public RespondentGroup getRespondentGroupByServerId(String serverRespondentGroupId) {
        List<RespondentGroup> list = daoSession.getRespondentGroupDao().queryBuilder()
                .where(RespondentGroupDao.Properties.ServerId.eq(serverRespondentGroupId))
                .list();
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Decides whether the user has a group choice. Example: two non-forced groups give code 0. One
     * non-forced group plus at least one forced and selected group also gives 0. One non-forced
     * group with no forced-selected group gives code 1, with that group in obj. No non-forced
     * group gives code 2.
     */
    public Message checkRespondentGroupsToChange() {
        RespondentGroupDao respondentGroupDao = daoSession.getRespondentGroupDao();
        long countNotForcedRespondentGroups = respondentGroupDao.queryBuilder()
                .where(RespondentGroupDao.Properties.Forced.eq(false))
                .buildCount()
                .count();
        // Despite the variable name, this counts groups that are forced AND selected. The decision
        // below uses that count.
        long countNotForcedSelectedRespondentGroups = respondentGroupDao.queryBuilder()
                .where(RespondentGroupDao.Properties.Forced.eq(true), RespondentGroupDao.Properties.Selected.eq(true))
                .buildCount()
                .count();
        Message msg = new Message();
        if (countNotForcedRespondentGroups > 1 || ((countNotForcedRespondentGroups == 1) && (countNotForcedSelectedRespondentGroups > 0))) {
            msg.what = RESPONDENT_GROUP_IS_EXISTED_TO_CHANGE;
        } else if (countNotForcedRespondentGroups == 1 && countNotForcedSelectedRespondentGroups == 0) {
            msg.what = RESPONDENT_GROUP_IS_EXISTED_TO_CHANGE_ONLY_ONE;
            // A third query fetches the single non-forced group. The count of exactly 1 above
            // makes get(0) safe as long as nothing changes the table between the queries.
            msg.obj = respondentGroupDao.queryBuilder()
                    .where(RespondentGroupDao.Properties.Forced.eq(false))
                    .list()
                    .get(0);
        } else msg.what = RESPONDENT_GROUP_IS_NOT_EXISTED_TO_CHANGE;
        return msg;
    }


    /**
     * unique() returns null when no alarm has this server id. greenDAO throws if more than one row
     * matches, so server ids are expected to be unique in the Alarm table.
     */
    public Alarm getAlarmByServerId(String serverAlarmId) {
        Alarm alarm = daoSession.getAlarmDao()
                .queryBuilder()
                .where(AlarmDao.Properties.ServerId.eq(serverAlarmId))
                .unique();

        return alarm;
    }

    /**
     * Joins Command rows on their AlarmId to the alarm's primary key and keeps alarms owning a
     * command with both this trigger identifier and this trigger type.
     */
    public List<Alarm> findAlarmsWithTrigger(String triggerIdentifier, String triggerType) {
        QueryBuilder<Alarm> qb = daoSession.getAlarmDao().queryBuilder();
        qb.join(Command.class, CommandDao.Properties.AlarmId).where(CommandDao.Properties.TriggerIdentifier.eq(triggerIdentifier), CommandDao.Properties.TriggerType.eq(triggerType));
        List<Alarm> alarms = qb.list();
        return alarms;
    }

    /**
     * An empty or null server id returns null without querying. Callers then create a new User for
     * it.
     */
    private User getUserByServerId(String serverUserId) {
        if (!TextUtils.isEmpty(serverUserId)) {
            List<User> list = daoSession.getUserDao().queryBuilder()
                    .where(UserDao.Properties.ServerUserId.eq(serverUserId))
                    .list();
            if (!list.isEmpty()) {
                return list.get(0);
            }
        }
        return null;
    }


    /**
     * Full sync of the central alarm list inside one transaction. A null list does nothing, unlike
     * the group sync, which wipes its tables. Each alarm is upserted by server id together with
     * its caller user. Stored alarms absent from the list are deleted with their child rows, and
     * finally users left with no alarms are deleted.
     */
    public void saveCentralAlarms(List<CentralAlarm> alarms) {
        if (alarms != null) {
            AlarmDao alarmDao = daoSession.getAlarmDao();
            UserDao userDao = daoSession.getUserDao();

            daoSession.runInTx(() -> {
                Set<String> receivedAlarmServerIdSet = new HashSet<>();
                for (CentralAlarm centralAlarm : alarms) {
                    // Duplicate alarm ids in one list are ignored after the first occurrence, so
                    // the first entry's values are the ones saved.
                    if (receivedAlarmServerIdSet.contains(centralAlarm.getAlarmId())) {
                        continue;
                    }
                    receivedAlarmServerIdSet.add(centralAlarm.getAlarmId());
                    boolean insertFlag = false;
                    Alarm alarm = getAlarmByServerId(centralAlarm.getAlarmId());
                    if (alarm == null) {
                        insertFlag = true;
                        alarm = new Alarm();
                        alarm.setServerId(centralAlarm.getAlarmId());
                    }

                    alarm.setActive(centralAlarm.getActive());
                    alarm.setIconRef(String.valueOf(centralAlarm.getIconRef()));
                    alarm.setIconRefFallback(String.valueOf(centralAlarm.getIconRefFallback()));
                    alarm.setServerAlarmTime(centralAlarm.getServerAlarmTime());
                    alarm.setPresence(centralAlarm.getPresence());
                    alarm.setLastlocation(centralAlarm.getLastLocation());
                    alarm.setUseSound(centralAlarm.getUseSound());
                    alarm.setReadonly(centralAlarm.getReadonly());
                    // The deactivation time is only overwritten when the central data carries one.
                    // A value stored earlier, for example by updateAlarmCategory, survives a sync
                    // that sends none.
                    if (centralAlarm.getDeactivatedAlarmTime() != null) {
                        alarm.setDeactivatedAlarmTime(centralAlarm.getDeactivatedAlarmTime());
                    }
                    alarm.setCode(centralAlarm.getAlarmCode());

                    alarm.setAlarmText(centralAlarm.getAlarmText());

                    alarm.setRespondentId(centralAlarm.getRespondentId());
                    alarm.setRespondentInitials(centralAlarm.getRespondentInitials());
                    alarm.setRespondentGroupId(centralAlarm.getRespondentGroup());
                    alarm.setOwn(centralAlarm.getRespondentOwn());
                    alarm.setRespondentsCount(0);
                    // The alarm counts as still being called only while the call is unanswered.
                    // Example: called true and answered false gives true; called true and answered
                    // true gives false; called false gives false.
                    alarm.setCalled(centralAlarm.getCalled() && !centralAlarm.getCalledAnswered());
                    alarm.setRespondentsCount(centralAlarm.getRespondentCount());
                    alarm.setType(centralAlarm.getAlarmTypeCode());

                    alarm.setLevel(centralAlarm.getLevel());
                    alarm.setPriority(centralAlarm.getPriority());
                    alarm.setPlannedTime(centralAlarm.getPlannedTime());
                    alarm.setTaskType(centralAlarm.getTaskType());

                    // The category is derived from the central alarm's fields by
                    // BusinessLogicRules. The category queries in this class depend on it.
                    alarm.setCategory(BusinessLogicRules.getAlarmCategory(centralAlarm));

                    boolean insertNewUserFlag = false;
                    // The caller user is matched by server user id across all alarms, so several
                    // alarms from the same user share one User row. Its name and phone are
                    // overwritten with this alarm's values.
                    User user = getUserByServerId(String.valueOf(centralAlarm.getUserId()));
                    if (user == null) {
                        insertNewUserFlag = true;
                        user = new User();
                        user.setServerUserId(String.valueOf(centralAlarm.getUserId()));
                    }
                    user.setPhoneNumber(centralAlarm.getCallbackTelephoneNumber());
                    user.setName(centralAlarm.getName());
                    if (insertNewUserFlag)
                        userDao.insert(user);
                    else userDao.update(user);
                    // The user is inserted or updated first so it has a local id when the alarm's
                    // user link is set and written.
                    alarm.setUser(user);
                    if (insertFlag) {
                        LOG.logInfo("saveAlarms insert new alarm with id:" + alarm.getServerId() + ",alarm time:" + alarm.getServerAlarmTime(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        alarmDao.insert(alarm);
                    } else {
                        // For an existing alarm, reading the notification list here loads it
                        // lazily. The actual update follows in the separate check just below.
                        LOG.logInfo("saveAlarms update alarm with id:" + alarm.getServerId() + ", level:" + alarm.getLevel() + ", category:" + alarm.getCategory() + ", notification size:" + alarm.getAlarmNotificationList().size(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

                    }
                    if (!insertFlag) {
                        alarmDao.update(alarm);
                    }

                }

                // Stale alarms are found by server id after all upserts. Their details, log,
                // actions, reasons, contacts, transfers and replies are deleted before the alarm
                // row. Notification rows are not touched here.
                List<Alarm> persistedAlarms = alarmDao.loadAll();
                AlarmDetailsDao alarmDetailsDao = daoSession.getAlarmDetailsDao();
                AlarmLogDao alarmLogDao = daoSession.getAlarmLogDao();
                ActionDao actionDao = daoSession.getActionDao();
                ReasonDao reasonDao = daoSession.getReasonDao();
                ContactDao contactDao = daoSession.getContactDao();
                TransferDao transferDao = daoSession.getTransferDao();
                ReplyDao replyDao = daoSession.getReplyDao();
                for (Alarm persistedAlarm : persistedAlarms) {
                    if (!receivedAlarmServerIdSet.contains(persistedAlarm.getServerId())) {
                        for (AlarmDetails details : persistedAlarm.getAlarmDetailsList()) {
                            alarmDetailsDao.delete(details);
                        }
                        for (AlarmLog log : persistedAlarm.getAlarmLogList()) {
                            alarmLogDao.delete(log);
                        }
                        for (Action action : persistedAlarm.getActionList()) {
                            actionDao.delete(action);
                        }
                        for (Reason reason : persistedAlarm.getReasonList()) {
                            reasonDao.delete(reason);
                        }
                        for (Contact contact : persistedAlarm.getContactList()) {
                            contactDao.delete(contact);
                        }
                        for (Transfer transfer : persistedAlarm.getTransferList()) {
                            transferDao.delete(transfer);
                        }
                        for (Reply reply : persistedAlarm.getReplyList()) {
                            replyDao.delete(reply);
                        }
                        LOG.logInfo("saveAlarms remove alarm with id:" + persistedAlarm.getServerId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        alarmDao.delete(persistedAlarm);
                    }
                }

                // Each user's cached alarm list is reset so it is reloaded after the deletions
                // above. A user whose reloaded list is empty is deleted.
                List<User> users = daoSession.getUserDao().loadAll();
                for (User user : users) {
                    user.resetAlarmList();
                    if (user.getAlarmList().isEmpty()) {
                        LOG.logInfo("saveAlarms remove user", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        daoSession.delete(user);
                    }
                }
            });
        }
    }

    /**
     * All alarms, oldest server alarm time first.
     */
    public List<Alarm> getAlarms() {
        return daoSession.getAlarmDao().queryBuilder()
                .orderAsc(AlarmDao.Properties.ServerAlarmTime)
                .list();
    }

    /**
     * Alarms that are in either the my-responsibility or the responded category and also have
     * presence set, ordered by server alarm time.
     */
    public List<Alarm> getPresenceAlarms() {
        QueryBuilder<Alarm> qb = daoSession.getAlarmDao()
                .queryBuilder()
                .orderAsc(AlarmDao.Properties.ServerAlarmTime);
        List<Alarm> list =
                qb.where(
                                qb.or(AlarmDao.Properties.Category.eq(AlarmCategory.AlarmMyResponsibility.getValue()),
                                        AlarmDao.Properties.Category.eq(AlarmCategory.AlarmResponded.getValue())),
                                AlarmDao.Properties.Presence.eq(true)
                        )
                        .list();

        for (int i = 0; i < list.size(); i++) {
            Alarm alarm = list.get(i);
            // touch the user relation so it is loaded before the list is handed out
            alarm.getUser();
        }
        return list;
    }

    /**
     * Returns alarms in any of the given categories. Results are sorted by category and then by
     * server alarm time, except that a lone deactivated category is sorted by newest deactivation
     * time first. No categories, or a null array, returns every alarm in the same
     * category-then-time order. The query is built differently for one, two or more categories.
     */
    public List<Alarm> getAlarmsWithTypes(AlarmCategory... typeVals) {
        List<Alarm> list;

        if (typeVals == null || typeVals.length == 0) {
            list = daoSession.getAlarmDao()
                    .queryBuilder()
                    .orderAsc(AlarmDao.Properties.Category)
                    .orderAsc(AlarmDao.Properties.ServerAlarmTime)
                    .list();
        } else {
            if (typeVals.length == 1) {
                //if deactivated show them with latest deactivatedAlarmTime on top
                if (typeVals[0].getValue() == AlarmCategory.AlarmDeactivated.getValue()) {
                    list = daoSession.getAlarmDao().queryBuilder()
                            .orderAsc(AlarmDao.Properties.Category)
                            .orderDesc(AlarmDao.Properties.DeactivatedAlarmTime)
                            .where(
                                    AlarmDao.Properties.Category.eq(typeVals[0].getValue())
                            )
                            .list();
                } else {
                    list = daoSession.getAlarmDao().queryBuilder()
                            .orderAsc(AlarmDao.Properties.Category)
                            .orderAsc(AlarmDao.Properties.ServerAlarmTime)
                            .where(
                                    AlarmDao.Properties.Category.eq(typeVals[0].getValue())
                            )
                            .list();
                }
            } else if (typeVals.length == 2) {
                // Two categories are combined with whereOr as a single OR condition.
                list = daoSession.getAlarmDao().queryBuilder()
                        .orderAsc(AlarmDao.Properties.Category)
                        .orderAsc(AlarmDao.Properties.ServerAlarmTime)
                        .whereOr(
                                AlarmDao.Properties.Category.eq(typeVals[0].getValue())
                                , AlarmDao.Properties.Category.eq(typeVals[1].getValue())
                        )
                        .list();
            } else {
                QueryBuilder<Alarm> qb = daoSession.getAlarmDao().queryBuilder();
                qb.orderAsc(AlarmDao.Properties.Category)
                        .orderAsc(AlarmDao.Properties.ServerAlarmTime);

                // For three or more categories the OR condition is nested from the left. Example:
                // categories A, B, C produce or(or(A, B), C). A fourth category D would wrap that
                // again as or(…, D).
                WhereCondition whereCondition = qb.or(AlarmDao.Properties.Category.eq(typeVals[0].getValue()),
                        AlarmDao.Properties.Category.eq(typeVals[1].getValue()));
                for (int index = 2; index < typeVals.length; index++) {
                    whereCondition = qb.or(whereCondition, AlarmDao.Properties.Category.eq(typeVals[index].getValue()));
                }

                qb.where(whereCondition);

                list = qb.list();

            }
        }

        for (int i = 0; i < list.size(); i++) {
            Alarm alarm = list.get(i);
            // touch the user relation so it is loaded before the list is handed out
            alarm.getUser();
        }
        return list;
    }

    /**
     * Selects, from the given categories, alarms that have no notification record yet and whose
     * level is not 0. Example: level null with no notifications is included; level 0 is excluded;
     * level 2 with one notification is excluded.
     */
    public List<Alarm> getAlarmsWithTypesWithoutNotifications(AlarmCategory... categories) {
        List<Alarm> alarms = getAlarmsWithTypes(categories);
        List<Alarm> alarmsWithoutNotifications = new ArrayList<Alarm>();

        for (int i = 0; i < alarms.size(); i++) {
            Alarm alarm = alarms.get(i);
            // The cached notification list is reset first so notifications created or removed
            // since the alarm was loaded are counted.
            alarm.resetAlarmNotificationList();
            if (alarm.getCategory() != null && (alarm.getCategory().equals(AlarmCategory.AlarmNotResponded.getValue()) || alarm.getCategory().equals(AlarmCategory.AlarmAssigned.getValue()))) {
                LOG.logInfo("getAlarmsWithTypesWithoutNotifications alarm.id:" + alarm.getServerId() + ", alarm notifications size:" + alarm.getAlarmNotificationList().size() + ", level:" + alarm.getLevel(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            }
            // level 0 means the alarm must not notify
            if (alarm.getAlarmNotificationList().isEmpty() && (alarm.getLevel() == null || alarm.getLevel() != 0)) {
                alarmsWithoutNotifications.add(alarm);
            }
        }

        return alarmsWithoutNotifications;
    }


    /**
     * Creates one uncanceled notification record per alarm and inserts them all in one batch
     * transaction. The returned records are the inserted entities. A null server id on any alarm
     * throws before the insert.
     */
    public List<AlarmNotification> createNotificationRecordsForAlarms(List<Alarm> alarms) {
        AlarmNotificationDao alarmNotificationDao = daoSession.getAlarmNotificationDao();

        List<AlarmNotification> res = new ArrayList<AlarmNotification>();
        LOG.logInfo("createNotificationRecordsForAlarms, alarmsWithoutNotifications.size():" + alarms.size(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        for (Alarm alarm : alarms) {

            AlarmNotification alarmNotification = new AlarmNotification();
            // The notification id is the hash code of the alarm's server id, so the same server
            // alarm always maps to the same id across saves.
            alarmNotification.setAndroidNotificationId(alarm.getServerId().hashCode());
            alarmNotification.setAlarm(alarm);
            alarmNotification.setCanceled(false);

            res.add(alarmNotification);
            LOG.logInfo("createNotificationRecordsForAlarms, alarm id:" + alarm.getServerId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
        alarmNotificationDao.insertInTx(res);
        return res;
    }

    /**
     * Returns the first notification record linked to this local alarm id, or null.
     */
    public AlarmNotification getAlarmNotificationByAlarmId(long alarmId) {
        List<AlarmNotification> list = daoSession.getAlarmNotificationDao().queryBuilder()
                .where(AlarmNotificationDao.Properties.AlarmId.eq(alarmId))
                .list();
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Records not yet marked canceled, including those whose alarm has been deleted.
     */
    public List<AlarmNotification> getAllNotCanceledAlarmNotifications() {
        return daoSession.getAlarmNotificationDao().queryBuilder()
                .where(AlarmNotificationDao.Properties.Canceled.eq(false))
                .list();
    }

    /**
     * Finds the stored record by the given record's alarm id, not by its own id, and copies only
     * the canceled flag onto it. If no stored record matches, nothing happens.
     */
    public void updateAlarmNotification(AlarmNotification alarmNotification) {
        List<AlarmNotification> list = daoSession.getAlarmNotificationDao().queryBuilder()
                .where(AlarmNotificationDao.Properties.AlarmId.eq(alarmNotification.getAlarmId()))
                .list();
        if (!list.isEmpty()) {
            AlarmNotification alarmNotificationElement = list.get(0);
            alarmNotificationElement.setCanceled(alarmNotification.getCanceled());
            daoSession.getAlarmNotificationDao().updateInTx(alarmNotificationElement);
        }
    }

    /**
     * Batch form of updateAlarmNotification. Records without an alarm id are skipped, because they
     * cannot be matched. Each remaining record costs one query, and all matches are written in a
     * single updateInTx.
     */
    public void updateAlarmNotificationList(List<AlarmNotification> alarmNotificationList) {
        AlarmNotificationDao alarmNotificationDao = daoSession.getAlarmNotificationDao();
        List<AlarmNotification> updateList = new ArrayList<>();
        for (AlarmNotification alarmNotification : alarmNotificationList) {
            Long alarmNotificationAlarmId = alarmNotification.getAlarmId();
            if (alarmNotificationAlarmId == null) {
                continue;
            }
            LOG.logInfo("updateAlarmNotificationList for alarm with id:" + alarmNotificationAlarmId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            List<AlarmNotification> list = alarmNotificationDao.queryBuilder()
                    .where(AlarmNotificationDao.Properties.AlarmId.eq(alarmNotificationAlarmId)).list();
            if (!list.isEmpty()) {
                AlarmNotification alarmNotificationElement = list.get(0);
                alarmNotificationElement.setCanceled(alarmNotification.getCanceled());
                updateList.add(alarmNotificationElement);
            }
        }
        alarmNotificationDao.updateInTx(updateList);
    }

    /**
     * Loads by local primary key and returns null when no such row exists.
     */
    public Alarm getAlarmById(long id) {
        return daoSession.getAlarmDao().load(id);
    }


    /**
     * Changes the category of the alarm with this server id and applies the side effects tied to
     * it. My-responsibility marks the alarm own and no longer called. Deactivated marks it
     * inactive and stamps the current time. Any other category clears own. Nothing is written when
     * the category is unchanged or the alarm is unknown.
     */
    public void updateAlarmCategory(String serverId, AlarmCategory category) {
        List<Alarm> l = daoSession.getAlarmDao().queryBuilder()
                .where(AlarmDao.Properties.ServerId.eq(serverId))
                .list();
        if (!l.isEmpty()) {
            Alarm alarm = l.get(0);
            if (alarm.getCategory() != category.getValue()) {
                alarm.setCategory(category.getValue());

                if (category == AlarmCategory.AlarmMyResponsibility) {
                    alarm.setOwn(true);
                    alarm.setCalled(false);
                } else if (category == AlarmCategory.AlarmDeactivated) {
                    alarm.setActive(false);
                    alarm.setDeactivatedAlarmTime(new Date());
                } else {
                    alarm.setOwn(false);
                }
                daoSession.getAlarmDao().updateInTx(alarm);
            }
        }
    }

    /**
     * Stores the detailed server response for an alarm already known by server id; unknown ids are
     * ignored. Inside one transaction every detail collection (details, the user's details, log,
     * reasons, actions, transfers, replies, contacts, commands) is deleted and rebuilt from the
     * response. Scalar fields and the category are then updated. A missing list in the response
     * leaves that collection empty rather than unchanged.
     */
    public void saveAlarmDetails(com.obrazo.reception.model.response.Alarm a) {

        List<Alarm> list = daoSession.getAlarmDao().queryBuilder().where(AlarmDao.Properties.ServerId.eq(a.getAlarmId())).list();

        if (!list.isEmpty()) {
            final Alarm alarm = list.get(0);
            LatLng latLng = null;
            // An address is geocoded only when the response has no latitude and no longitude and
            // the trimmed address is longer than 3 characters. The lookup runs before the
            // transaction opens. A SecurityException from the lookup is printed and the
            // coordinates stay unset.
            if (a.getLocation() != null && a.getLocation().getLat() == null && a.getLocation().getLon() == null && !TextUtils.isEmpty(a.getLocation().getAddress()) && a.getLocation().getAddress().trim().length() > 3) {
                try {
                    latLng = Utils.getLocationFromAddress(ObrazoCore.getInstance().getContext(), a.getLocation().getAddress());
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            // Copied into an effectively final variable so the transaction lambda can use it.
            final LatLng finalLatLng = latLng;
            daoSession.runInTx(() -> {
                AlarmDetailsDao alarmDetailsDao = daoSession.getAlarmDetailsDao();
                for (AlarmDetails details : alarm.getAlarmDetailsList()) alarmDetailsDao.delete(details);

                if (a.getAlarmView() != null) {
                    for (LabelStringElement el : a.getAlarmView()) {
                        AlarmDetails alarmDetails = new AlarmDetails();
                        alarmDetails.setAlarm(alarm);

                        alarmDetails.setLabel(el.getLabel());
                        alarmDetails.setValue(el.getValue());
                        alarmDetails.setStyle(el.getStyle());

                        alarmDetails.setType(el.getType());
                        alarmDetails.setData(el.getData());
                        alarmDetails.setThumb(el.getThumb());
                        alarmDetails.setNoteType(el.getNoteType());
                        alarmDetails.setUtc(el.getUtc());
                        alarmDetails.setInputType(el.getInputType());
                        alarmDetails.setTriggerIdentifier(el.getTriggerIdentifier());
                        // render type 1 is a camera, render type 0 with "video" style is a camera shown as a label element
                        if (el.getRenderType() == 1 || (el.getRenderType() == 0 && TextUtils.equals(el.getStyle(), "video"))) {
                            // For camera elements the whole label element is serialised to JSON
                            // with upper-camel-case field names. That JSON replaces the data value
                            // set a few lines above.
                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                            CameraCare cameraCare = new CameraCare();
                            cameraCare.setId(el.getId());
                            cameraCare.setTitle(el.getTitle());
                            cameraCare.setViewingWindowShortPeriod(el.getViewingWindowShortPeriod());
                            cameraCare.setViewingPermitted(el.isViewingPermitted());
                            cameraCare.setViewingWindowLong(el.isViewingWindowLong());
                            cameraCare.setViewingWindowLongEnd(el.getViewingWindowLongEnd());

                            String jsonInString = gson.toJson(el);
                            alarmDetails.setData(jsonInString);
                        }

                        alarmDetails.setRenderType(el.getRenderType());
                        alarmDetails.setThumb(el.getThumb());

                        alarmDetailsDao.insert(alarmDetails);
                    }
                }

                // Resetting the cached list after inserting makes the next read of this alarm's
                // details load the new rows. The same reset follows each collection below.
                alarm.resetAlarmDetailsList();


                UserDetailsDao userDetailsDao = daoSession.getUserDetailsDao();
                // User details are replaced only when the alarm has a linked user. Otherwise the
                // user view in the response is ignored.
                User user = alarm.getUser();

                if (user != null) {
                    for (UserDetails details : user.getUserDetailsList()) userDetailsDao.delete(details);

                    if (a.getUserView() != null) {
                        for (LabelStringElement el : a.getUserView()) {
                            UserDetails userDetails = new UserDetails();
                            userDetails.setUser(user);

                            userDetails.setLabel(el.getLabel());
                            userDetails.setValue(el.getValue());
                            userDetails.setStyle(el.getStyle());

                            userDetails.setData(el.getData());
                            userDetails.setThumb(el.getThumb());
                            userDetails.setUtc(el.getUtc());
                            userDetails.setNoteType(el.getNoteType());
                            userDetails.setInputType(el.getInputType());
                            userDetails.setTriggerIdentifier(el.getTriggerIdentifier());
                            userDetailsDao.insert(userDetails);
                        }
                    }

                    user.resetUserDetailsList();
                }

                AlarmLogDao alarmLogDao = daoSession.getAlarmLogDao();

                for (AlarmLog log : alarm.getAlarmLogList()) alarmLogDao.delete(log);


                if (a.getLogView() != null) {
                    for (AlarmLogEntry el : a.getLogView()) {
                        AlarmLog alarmLog = new AlarmLog();
                        alarmLog.setAlarm(alarm);
                        alarmLog.setIconRef(el.getIconRef());

                        alarmLog.setIconRefFallback(el.getIconRefFallback());
                        alarmLog.setInitials(el.getInitials());
                        // The log entry's UTC value becomes the date column, which getAlarmLog
                        // sorts on.
                        alarmLog.setDate(el.getUtc());
                        alarmLog.setMessage(el.getValue());

                        alarmLogDao.insert(alarmLog);
                    }
                }

                alarm.resetAlarmLogList();


                ReasonDao reasonDao = daoSession.getReasonDao();


                for (Reason reason : alarm.getReasonList()) reasonDao.delete(reason);


                if (a.getReasonAlternatives() != null) {
                    for (Item el : a.getReasonAlternatives()) {
                        Reason reason = new Reason();
                        reason.setAlarm(alarm);
                        reason.setValue(el.getText());


                        reasonDao.insert(reason);
                    }
                }

                alarm.resetReasonList();


                ActionDao actionDao = daoSession.getActionDao();


                for (Action action : alarm.getActionList()) actionDao.delete(action);

                if (a.getActionAlternatives() != null) {
                    for (Item el : a.getActionAlternatives()) {
                        Action action = new Action();
                        action.setAlarm(alarm);
                        action.setValue(el.getText());

                        actionDao.insert(action);
                    }
                }

                alarm.resetActionList();


                TransferDao transferDao = daoSession.getTransferDao();


                for (Transfer transfer : alarm.getTransferList()) transferDao.delete(transfer);


                if (a.getTransferAlternatives() != null) {
                    for (Item el : a.getTransferAlternatives()) {
                        Transfer transfer = new Transfer();
                        transfer.setAlarm(alarm);
                        transfer.setValue(el.getText());
                        transferDao.insert(transfer);
                    }
                }

                alarm.resetTransferList();

                ReplyDao replyDao = daoSession.getReplyDao();


                for (Reply reply : alarm.getReplyList()) replyDao.delete(reply);


                if (a.getReplyAlternatives() != null) {
                    for (Item el : a.getReplyAlternatives()) {
                        Reply reply = new Reply();
                        reply.setAlarm(alarm);
                        reply.setValue(el.getValue());
                        reply.setText(el.getText());
                        reply.setPositive(el.getPositive());

                        replyDao.insert(reply);
                    }
                }

                alarm.resetReplyList();

                ContactDao contactDao = daoSession.getContactDao();


                for (Contact contact : alarm.getContactList()) contactDao.delete(contact);


                if (a.getContacts() != null) {
                    for (LabelStringElement el : a.getContacts()) {
                        Contact contact = new Contact();
                        contact.setAlarm(alarm);
                        contact.setValue(el.getValue());
                        contact.setLabel(el.getLabel());
                        contactDao.insert(contact);
                    }
                }

                alarm.resetContactList();

                // Scalar fields are set on the entity during the transaction but only written by
                // the update at the end of the lambda.
                alarm.setActionFreeText(a.getActionFreeText());
                alarm.setPresence(a.isPresence());
                alarm.setReasonAllowed(a.getReasonAllowed());
                alarm.setReasonFreeText(a.getReasonFreeText());
                alarm.setRequireAction(a.getRequireAction());
                alarm.setRequireReason(a.getRequireReason());
                alarm.setRequireTransferComment(a.getRequireTransferComment());
                alarm.setRespondentGroupId(a.getRespondentGroupId());
                alarm.setAllowClear(a.getAllowClear());
                alarm.setAcknowledgment(a.getAcknowledgment());
                alarm.setRequiresAcknowledgment(a.getRequiresAcknowledgment());

                // Coordinates and address are taken from the response as given, which may set null
                // coordinates. The geocoded point from before the transaction overrides them only
                // under the same conditions that triggered the lookup.
                if (a.getLocation() != null) {
                    alarm.setLatitude(a.getLocation().getLat());
                    alarm.setLongitude(a.getLocation().getLon());
                    alarm.setAddress(a.getLocation().getAddress());
                    if (finalLatLng != null && a.getLocation() != null && a.getLocation().getLat() == null && a.getLocation().getLon() == null && !TextUtils.isEmpty(a.getLocation().getAddress()) && a.getLocation().getAddress().trim().length() > 3) {
                        alarm.setLatitude(finalLatLng.latitude);
                        alarm.setLongitude(finalLatLng.longitude);
                    }
                }

                // Respondent fields change only when the response includes respondent info;
                // otherwise the stored values stay.
                if (a.getRespondentInfo() != null) {
                    alarm.setRespondentId(a.getRespondentInfo().getId());
                    alarm.setRespondentName(a.getRespondentInfo().getName());
                    alarm.setRespondentInitials(a.getRespondentInfo().getInitials());
                    alarm.setOwn(a.getRespondentInfo().isOwn());
                    alarm.setCalled(a.getRespondentInfo().isCalled());
                }

                alarm.setType(a.getAlarmTypeCode());
                // Recomputed from the detailed response, so a category set earlier by a push or
                // central sync can change here.
                alarm.setCategory(BusinessLogicRules.getAlarmCategory(a));

                CommandDao commandDao = daoSession.getCommandDao();
                // Commands are always cleared and rebuilt here, even when the response has none.
                // The push path, by contrast, keeps existing commands when a push brings none.
                for (Command command : alarm.getCommandList()) commandDao.delete(command);

                if (a.getCommands() != null) {
                    for (com.obrazo.reception.model.response.Command serverCommand : a.getCommands()) {
                        Command command = new Command();
                        command.setCommandId(serverCommand.getCommandId());
                        command.setTriggerType(serverCommand.getTriggerType());
                        command.setTriggerIdentifier(serverCommand.getTriggerIdentifier());
                        command.setTriggerArgs(serverCommand.getTriggerArgs());
                        command.setInputType(serverCommand.getInputType());
                        command.setAlarm(alarm);
                        commandDao.insert(command);
                    }
                }
                alarm.resetCommandList();
                // Writes the alarm row last, after all child rows are replaced, inside the same
                // transaction.
                daoSession.update(alarm);

            });
        }
    }

    /**
     * Upserts the alarm named by the push argument and its caller user in one callInTx, then
     * returns the saved alarm. Any exception is printed and logged, and null is returned. greenDAO
     * rolls back a transaction that ends in an exception, so none of its writes persist.
     */
    public Alarm updateOrInsertAlarmByPush(Push push) {
        AlarmDao alarmDao = daoSession.getAlarmDao();
        UserDao userDao = daoSession.getUserDao();
        Alarm alarm = null;
        try {
            alarm = daoSession.callInTx(() -> {
                boolean insertFlag = false;
                Alarm alarmElement = getAlarmByServerId(push.getArgument());
                if (alarmElement == null) {
                    insertFlag = true;
                    alarmElement = new Alarm();
                    alarmElement.setServerId(push.getArgument());
                    LOG.logInfo("updateOrInsertAlarmByPush insert new alarm with id:" + push.getArgument() + ", time:" + push.getServerAlarmTime(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                }
                alarmElement.setActive(push.isActive());
                // Icon references stay null when the push has none, instead of being turned into
                // text.
                alarmElement.setIconRef(push.getIconRef() != null ? String.valueOf(push.getIconRef()) : null);
                alarmElement.setIconRefFallback(push.getIconRefFallback() != null ? String.valueOf(push.getIconRefFallback()) : null);
                alarmElement.setServerAlarmTime(push.getServerAlarmTime());
                alarmElement.setReadonly(push.isReadonly());
                // Always overwritten, so a push without a deactivation time clears a stored one.
                // saveCentralAlarms, by contrast, keeps a stored time when the central data has
                // none.
                alarmElement.setDeactivatedAlarmTime(push.getDeactivatedAlarmTime());
                alarmElement.setAlarmText(push.getAlarmText());
                alarmElement.setCallMessage(push.getCallMessage());
                alarmElement.setType(push.getAlarmTypeCode());
                // Respondent id and priority are only replaced when the push carries them. The
                // other fields are replaced even with null.
                if (push.getRespondentId() != null)
                    alarmElement.setRespondentId(push.getRespondentId());
                alarmElement.setRespondentInitials(push.getRespondentInitials());
                alarmElement.setOwn(push.isRespondentOwn());
                alarmElement.setCalled(push.isRespondentCalled());
                alarmElement.setRespondentsCount(push.getRespondentsCount());
                alarmElement.setRespondentGroupId(push.getRespondentGroup());
                alarmElement.setLevel(push.getLevel());
                if (push.getPriority() != null)
                    alarmElement.setPriority(push.getPriority());
                alarmElement.setPlannedTime(push.getPlannedTime());
                alarmElement.setTaskType(push.getTaskType());
                alarmElement.setCategory(BusinessLogicRules.getAlarmCategory(push));
                alarmElement.setPresence(push.isPresence());
                alarmElement.setLastlocation(push.getLastLocation());
                alarmElement.setUseSound(push.getUseSound());
                boolean insertNewUser = false;
                User user = getUserByServerId(push.getUserId());
                if (user == null) {
                    insertNewUser = true;
                    user = new User();
                    user.setServerUserId(push.getUserId());
                }
                user.setName(push.getName());
                user.setPhoneNumber(push.getUserTelephone());
                if (insertNewUser) {
                    userDao.insert(user);
                } else {
                    userDao.update(user);
                }
                // The user is saved before being linked so it has a local id for the alarm's user
                // column.
                alarmElement.setUser(user);
                if (insertFlag) {
                    LOG.logInfo("updateOrInsertAlarmByPush, insert alarm in db with server id:" + alarmElement.getServerId() + ", category:" + alarmElement.getCategory(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    alarmDao.insert(alarmElement);
                } else {
                    LOG.logInfo("updateOrInsertAlarmByPush, update alarm in db with server id:" + alarmElement.getServerId() + ", category:" + alarmElement.getCategory() + ", notifications size:" + alarmElement.getAlarmNotificationList().size(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    alarmDao.update(alarmElement);
                }

                // Commands are replaced only when the push carries at least one. An empty or
                // missing list leaves the stored commands in place.
                if (push.getCommands() != null && !push.getCommands().isEmpty()) { // если текущие команды не пустые
                    LOG.logInfo("updateOrInsertAlarmByPush, commands are not empty", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    CommandDao commandDao = daoSession.getCommandDao();
                    for (Command command : alarmElement.getCommandList())
                        commandDao.delete(command); // то удаляем каждую команду по порядку
                    for (com.obrazo.reception.model.response.Command serverCommand : push.getCommands()) { // а теперь перечисляем все команды принятые с пушом и сохраняем тоже
                        Command command = new Command();
                        command.setCommandId(serverCommand.getCommandId());
                        command.setTriggerType(serverCommand.getTriggerType());
                        command.setTriggerIdentifier(serverCommand.getTriggerIdentifier());
                        command.setTriggerArgs(serverCommand.getTriggerArgs());
                        command.setInputType(serverCommand.getInputType());
                        command.setAlarm(alarmElement);
                        commandDao.insert(command);
                    }
                } else {
                    LOG.logInfo("updateOrInsertAlarmByPush, commands are empty", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                }
                // Reset so the returned alarm reloads its commands from the database on the next
                // read.
                alarmElement.resetCommandList();
                return alarmElement;
            });

        } catch (Exception e) {
            e.printStackTrace();
            LOG.logError("exception in updateOrInsertAlarmByPush", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
        }
        return alarm;
    }

    /**
     * Collects notification records whose alarm can no longer be loaded. This covers records
     * detached by removeAlarm (alarm set to null) and those whose alarm row was deleted by a sync.
     * Each record is loaded from the table and checked one by one.
     */
    public List<AlarmNotification> getAlarmNotificationForDeletedAlarms() {
        List<AlarmNotification> alarmNotifications = daoSession.getAlarmNotificationDao().loadAll();
        List<AlarmNotification> result = new ArrayList<AlarmNotification>();
        for (int i = 0; i < alarmNotifications.size(); i++) {
            AlarmNotification an = alarmNotifications.get(i);
            if (an.getAlarm() == null)
                result.add(an);
        }
        LOG.logInfo("getAlarmNotificationForDeletedAlarms, result size:" + result.size() + ",alarmNotificationList size:" + alarmNotifications.size(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        return result;
    }

    /**
     * Filters the alarm's commands by trigger type, ignoring case. The given trigger type must not
     * be null, and neither may any command's trigger type it is compared with.
     */
    public List<Command> getCommandsForAlarm(Alarm alarm, String triggerType) {
        List<Command> result = new ArrayList<>();

        for (Command command : alarm.getCommandList()) {
            if (triggerType.compareToIgnoreCase(command.getTriggerType()) == 0) {
                result.add(command);
            }
        }
        return result;
    }

    /**
     * Notification records belonging to alarms in the not-new categories that BusinessLogicRules
     * supplies. Each alarm's list is reset first so the records come from the database.
     */
    public List<AlarmNotification> getAlarmNotificationForNotNewAlarms() {
        List<Alarm> alarms = getAlarmsWithTypes(BusinessLogicRules.getNotNewAlarmsCategories());
        List<AlarmNotification> alarmNotifications = new ArrayList<>();
        for (int i = 0; i < alarms.size(); i++) {
            Alarm alarm = alarms.get(i);
            alarm.resetAlarmNotificationList();
            alarmNotifications.addAll(alarm.getAlarmNotificationList());
        }
        LOG.logInfo("getAlarmNotificationForNotNewAlarms, size:" + alarmNotifications.size(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        return alarmNotifications;
    }

    /**
     * Deletes the given records in one transaction.
     */
    public void removeAlarmNotifications(List<AlarmNotification> alarmNotificationList) {
        LOG.logInfo("removeAlarmNotifications alarmNotifications.size():" + alarmNotificationList.size(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        daoSession.getAlarmNotificationDao().deleteInTx(alarmNotificationList);
    }

    /**
     * Loads by local primary key; returns null when no row exists.
     */
    public User getUserByInnerId(long id) {
        return daoSession.getUserDao().load(id);
    }

    /**
     * Queries the log rows directly, newest date first, instead of using the relation list, whose
     * order is not set here. The cached relation list is reset first as well.
     */
    public List<AlarmLog> getAlarmLog(Alarm alarm) {
        alarm.resetAlarmLogList();
        return daoSession.getAlarmLogDao()
                .queryBuilder()
                .where(AlarmLogDao.Properties.AlarmId.eq(alarm.getId()))
                .orderDesc(AlarmLogDao.Properties.Date)
                .list();
    }

    /**
     * Each of these getters resets the cached relation so the returned list is read from the
     * database at call time.
     */
    public List<AlarmDetails> getAlarmDetails(Alarm alarm) {
        alarm.resetAlarmDetailsList();
        return alarm.getAlarmDetailsList();
    }

    public List<Reply> getAlarmReplyOptions(Alarm alarm) {
        alarm.resetReplyList();
        return alarm.getReplyList();
    }

    public List<Reason> getAlarmReasons(Alarm alarm) {
        alarm.resetReasonList();
        return alarm.getReasonList();
    }

    public List<Action> getAlarmActions(Alarm alarm) {
        alarm.resetActionList();
        return alarm.getActionList();
    }

    public List<Contact> getAlarmContactList(Alarm alarm) {
        alarm.resetContactList();
        return alarm.getContactList();
    }

    /**
     * First respondent with this server id, or null with an info log line.
     */
    public Respondent getRespondentByServerId(String serverRespondentId) {
        List<Respondent> list = daoSession.getRespondentDao().queryBuilder()
                .where(RespondentDao.Properties.ServerId.eq(serverRespondentId))
                .list();

        if (!list.isEmpty()) {
            return list.get(0);
        }

        LOG.logInfo("getRespondentByServerId returns null, serverRespondentId:" + serverRespondentId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        return null;
    }

    public Respondent getRespondentByUsername(String username) {
        // LIKE is used rather than equality, so in SQLite the match ignores ASCII case, and any %
        // or _ in the username acts as a wildcard.
        List<Respondent> respondentList = daoSession.getRespondentDao().queryBuilder()
                .where(RespondentDao.Properties.Username.like(username))
                .list();

        if (!respondentList.isEmpty()) {
            return respondentList.get(0);
        }

        LOG.logInfo("getRespondentByUsername returns null, username:" + username, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        return null;
    }

    /**
     * Looks a respondent up by the stored client id, returning the first match or null.
     */
    public Respondent getRespondentByTwilioClientId(String twilioClientId) {
        List<Respondent> respondentList = daoSession.getRespondentDao().queryBuilder()
                .where(RespondentDao.Properties.TwilioClient.eq(twilioClientId))
                .list();

        if (!respondentList.isEmpty()) {
            return respondentList.get(0);
        }

        LOG.logInfo("getRespondentByTwilioClientId returns null, twilioClientId:" + twilioClientId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        return null;
    }

    /**
     * Upserts a single respondent by server id without touching group membership. Unlike
     * saveCentralRespondents, it also stores the remote id as text but does not copy location text
     * or time.
     */
    public void saveRespondent(CentralRespondent centralRespondent) {
        RespondentDao respondentDao = daoSession.getRespondentDao();
        boolean insertFlag = false;
        Respondent respondent = getRespondentByServerId(String.valueOf(centralRespondent.getRespondentId()));
        if (respondent == null) {
            insertFlag = true;
            respondent = new Respondent();
            respondent.setServerId(String.valueOf(centralRespondent.getRespondentId()));
            LOG.logInfo("saveRespondent, serverId:" + centralRespondent.getRespondentId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
        respondent.setRemoteId(String.valueOf(centralRespondent.getRemoteId()));
        respondent.setName(centralRespondent.getName());
        respondent.setUsername(centralRespondent.getUsername());
        respondent.setInitials(centralRespondent.getInitials());
        respondent.setStatus(centralRespondent.getStatus());
        respondent.setBusy(centralRespondent.isBusy());
        respondent.setLoggedIn(centralRespondent.isLoggedIn());
        respondent.setTelephone(centralRespondent.getTelephone());
        respondent.setTwilioClient(centralRespondent.getTwilioUserName());
        respondent.setLatitude(centralRespondent.getLatitude());
        respondent.setLongitude(centralRespondent.getLongitude());

        respondent.setRcDisplayName(centralRespondent.getRcDisplayName());
        respondent.setRcName(centralRespondent.getRcName());

        // Insert or update run in their own one-entity transaction, since this method has no
        // surrounding runInTx.
        if (insertFlag)
            respondentDao.insertInTx(respondent);
        else respondentDao.updateInTx(respondent);
    }

    /**
     * Joins RespondentInGroup on its RespondentId to the respondent's primary key, keeping rows
     * for this local group id.
     */
    public List<Respondent> getRespondentsAssignedOnGroup(long groupId) {
        QueryBuilder<Respondent> qb = daoSession.getRespondentDao().queryBuilder();
        qb.join(RespondentInGroup.class, RespondentInGroupDao.Properties.RespondentId)
                .where(RespondentInGroupDao.Properties.RespondentGroupId.eq(groupId));
        // Booleans are stored as 1 and 0, so descending order puts logged-in respondents first,
        // then each block is sorted by name.
        qb.orderDesc(RespondentDao.Properties.LoggedIn).orderAsc(RespondentDao.Properties.Name);

        List<Respondent> l = qb.list();

        return l;
    }

    /**
     * Returns null, not an empty list, when no group has this server id.
     */
    public List<Respondent> getRespondentsAssignedOnGroup(String serverId) {
        List<Respondent> result = null;
        RespondentGroup c = getRespondentGroupByServerId(serverId);
        if (c != null) {
            result = getRespondentsAssignedOnGroup(c.getId());
        }
        return result;
    }

    /**
     * Replaces the membership of one group in one transaction. The group is created from its
     * server id if missing, otherwise its membership rows are cleared. Each respondent in the list
     * is then upserted and linked. Respondents dropped from the group keep their Respondent row
     * and only lose the link.
     */
    public void saveCentralRespondents(String groupId, ArrayList<CentralRespondent> centralRespondentList) {
        RespondentDao respondentDao = daoSession.getRespondentDao();
        RespondentGroupDao respondentGroupDao = daoSession.getRespondentGroupDao();
        RespondentInGroupDao respondentInGroupDao = daoSession.getRespondentInGroupDao();

        daoSession.runInTx(() -> {
            RespondentGroup respondentGroup = getRespondentGroupByServerId(groupId);

            // A group created here has only its server id. Description and flags stay unset until
            // a group sync fills them.
            if (respondentGroup == null) {
                respondentGroup = new RespondentGroup();
                respondentGroup.setServerId(groupId);
                LOG.logInfo("saveRespondents insert respondent group name:" + respondentGroup.getDescription() + ",selected:" + respondentGroup.getSelected(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                respondentGroupDao.insert(respondentGroup);
            } else {
                List<Respondent> respondents = getRespondentsAssignedOnGroup(respondentGroup.getId());
                if (!respondents.isEmpty()) {
                    // The bulk delete runs as SQL without detaching entities from the session. It
                    // runs only when the join above found at least one respondent.
                    respondentInGroupDao
                            .queryBuilder()
                            .where(RespondentInGroupDao.Properties.RespondentGroupId.eq(respondentGroup.getId()))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                }
            }

            // A null or empty list leaves the group with no members after the clear above.
            if (centralRespondentList != null && !centralRespondentList.isEmpty())
                for (CentralRespondent centralRespondent : centralRespondentList) {
                    boolean insertFlag = false;
                    Respondent respondent = getRespondentByServerId(String.valueOf(centralRespondent.getRespondentId()));
                    if (respondent == null) {
                        insertFlag = true;
                        respondent = new Respondent();
                        respondent.setServerId(String.valueOf(centralRespondent.getRespondentId()));
                    }
                    respondent.setBusy(centralRespondent.isBusy());
                    respondent.setInitials(centralRespondent.getInitials());
                    respondent.setName(centralRespondent.getName());
                    respondent.setUsername(centralRespondent.getUsername());
                    respondent.setLoggedIn(centralRespondent.isLoggedIn());
                    respondent.setStatus(centralRespondent.getStatus());
                    respondent.setTelephone(centralRespondent.getTelephone());
                    respondent.setTwilioClient(centralRespondent.getTwilioUserName());
                    respondent.setLatitude(centralRespondent.getLatitude());
                    respondent.setLongitude(centralRespondent.getLongitude());
                    respondent.setLocationText(centralRespondent.getLocationText());
                    respondent.setLocationTime(centralRespondent.getLocationTime());

                    respondent.setRcDisplayName(centralRespondent.getRcDisplayName());
                    respondent.setRcName(centralRespondent.getRcName());

                    if (!insertFlag) {
                        respondentDao.update(respondent);
                    } else {
                        LOG.logInfo("saveRespondents insert respondent,id:" + respondent.getServerId() + "in group with id: " + groupId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        respondentDao.insert(respondent);
                    }

                    // Inserts the link only if this exact group-respondent pair is missing, so the
                    // same respondent listed twice still gets one membership row.
                    List<RespondentInGroup> respondentInGroupList = respondentInGroupDao.queryBuilder().where(RespondentInGroupDao.Properties.RespondentGroupId.eq(respondentGroup.getId()), RespondentInGroupDao.Properties.RespondentId.eq(respondent.getId())).list();
                    if (respondentInGroupList.isEmpty()) {
                        RespondentInGroup respondentInGroup = new RespondentInGroup();
                        respondentInGroup.setRespondent(respondent);
                        respondentInGroup.setRespondentGroup(respondentGroup);
                        respondentInGroupDao.insert(respondentInGroup);
                    }
                }
        });
    }

    /**
     * Loads by local primary key; returns null when no row exists.
     */
    public Respondent getRespondentByInnerId(long id) {
        return daoSession.getRespondentDao().load(id);
    }

    /**
     * Empties every listed table with its own deleteAll call, covering users, respondents and
     * groups, all alarm tables, menus, commands, resources and objects.
     */
    public void clear() {


        daoSession.getUserDao().deleteAll();
        daoSession.getUserDetailsDao().deleteAll();

        daoSession.getRespondentInGroupDao().deleteAll();
        daoSession.getRespondentGroupDao().deleteAll();
        daoSession.getRespondentDao().deleteAll();

        daoSession.getActionDao().deleteAll();
        daoSession.getAlarmDetailsDao().deleteAll();
        daoSession.getAlarmDao().deleteAll();
        daoSession.getAlarmLogDao().deleteAll();
        daoSession.getAlarmNotificationDao().deleteAll();
        daoSession.getContactDao().deleteAll();
        daoSession.getReasonDao().deleteAll();
        daoSession.getReplyDao().deleteAll();
        daoSession.getTransferDao().deleteAll();
        daoSession.getResponseCenterMenuDao().deleteAll();
        daoSession.getCommandDao().deleteAll();

        daoSession.getResourceDao().deleteAll();
        daoSession.getObjectDao().deleteAll();
    }

    /**
     * Deletes one alarm and its detail rows in a transaction. Notification records are detached
     * (alarm set to null) and kept. getAlarmNotificationForDeletedAlarms can then still find them,
     * while updateAlarmNotificationList skips them. An unknown server id only logs.
     */
    public void removeAlarm(String serverAlarmId) {
        LOG.logInfo("removeAlarm with server id:" + serverAlarmId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        AlarmDao alarmDao = daoSession.getAlarmDao();
        AlarmDetailsDao alarmDetailsDao = daoSession.getAlarmDetailsDao();
        AlarmLogDao alarmLogDao = daoSession.getAlarmLogDao();
        ActionDao actionDao = daoSession.getActionDao();
        ReasonDao reasonDao = daoSession.getReasonDao();
        ContactDao contactDao = daoSession.getContactDao();
        TransferDao transferDao = daoSession.getTransferDao();
        ReplyDao replyDao = daoSession.getReplyDao();
        AlarmNotificationDao alarmNotificationDao = daoSession.getAlarmNotificationDao();
        // The alarm is looked up before the transaction opens; the lambda then works on this
        // instance.
        final Alarm alarm = getAlarmByServerId(serverAlarmId);
        if (alarm != null) {
            daoSession.runInTx(() -> {
                for (AlarmDetails details : alarm.getAlarmDetailsList())
                    alarmDetailsDao.delete(details);
                for (AlarmLog log : alarm.getAlarmLogList()) alarmLogDao.delete(log);
                for (Action action : alarm.getActionList()) actionDao.delete(action);
                for (Reason reason : alarm.getReasonList()) reasonDao.delete(reason);
                for (Contact contact : alarm.getContactList()) contactDao.delete(contact);
                for (Transfer transfer : alarm.getTransferList()) transferDao.delete(transfer);
                for (Reply reply : alarm.getReplyList()) replyDao.delete(reply);
                for (AlarmNotification notification : alarm.getAlarmNotificationList()) {
                    notification.setAlarm(null);
                    alarmNotificationDao.update(notification);
                }
                alarmDao.delete(alarm);
            });
        }
    }

    /**
     * Only resources with at least one non-null telephone number are returned.
     */
    public List<Resource> getResources() {
        return daoSession.getResourceDao()
                .queryBuilder()
                .whereOr(ResourceDao.Properties.Telephone1.isNotNull(), ResourceDao.Properties.Telephone2.isNotNull(), ResourceDao.Properties.Telephone3.isNotNull()).list();
    }

    /**
     * Counts every resource, including those without a telephone that getResources leaves out.
     */
    public boolean areThereResources() {

        return daoSession.getResourceDao()
                .queryBuilder()
                .count() > 0;
    }

    /**
     * Replaces the whole resource table in one transaction with the received list.
     */
    public void saveCentralResources(ArrayList<CentralResource> centralResources) {
        daoSession.runInTx(() -> {
            ResourceDao resourceDao = daoSession.getResourceDao();
            resourceDao.deleteAll();
            for (CentralResource centralResource : centralResources) {
                Resource resource = new Resource();
                resource.setName(centralResource.getName());
                resource.setRelation(centralResource.getRelation());
                // Empty numbers are left null, so a resource whose numbers are all empty fails the
                // isNotNull filter in getResources.
                if (!TextUtils.isEmpty(centralResource.getTelephone1()))
                    resource.setTelephone1(centralResource.getTelephone1());
                if (!TextUtils.isEmpty(centralResource.getTelephone2()))
                    resource.setTelephone2(centralResource.getTelephone2());
                if (!TextUtils.isEmpty(centralResource.getTelephone3()))
                    resource.setTelephone3(centralResource.getTelephone3());
                resourceDao.insert(resource);
            }
        });
    }

    /**
     * Raises a reminder for a known alarm by updating level and sound and then deleting its
     * notification records. With no notifications, and a level not 0, the alarm again qualifies
     * for getAlarmsWithTypesWithoutNotifications. Returns false only when the server id is
     * unknown.
     */
    public boolean remindAlarm(String serverAlarmId, Integer level, String useSound) {
        AlarmDao alarmDao = daoSession.getAlarmDao();
        final Alarm alarm = getAlarmByServerId(serverAlarmId);
        if (alarm != null) {
            daoSession.runInTx(() -> {
                // A null level or an empty sound keeps the stored value.
                if (level != null) {
                    alarm.setLevel(level);
                }

                if (!TextUtils.isEmpty(useSound)) {
                    alarm.setUseSound(useSound);
                }

                alarmDao.update(alarm);
                // Reset before reading so the records deleted are the ones currently in the
                // database. Reset again afterwards so the entity stops holding the deleted rows.
                alarm.resetAlarmNotificationList();
                if (alarm.getAlarmNotificationList() != null) {
                    removeAlarmNotifications(alarm.getAlarmNotificationList());
                    alarm.resetAlarmNotificationList();
                }
            });

            return true;
        }
        return false;
    }

    /**
     * True when at least one alarm is in the my-responsibility category.
     */
    public boolean hasActiveAlarms() {
        return daoSession.getAlarmDao().queryBuilder()
                .where(AlarmDao.Properties.Category.eq(AlarmCategory.AlarmMyResponsibility.getValue()))
                .buildCount()
                .count() > 0;
    }

    /**
     * Replaces the notes of the alarm with this server id in one transaction. Old notes are always
     * deleted; new ones are inserted only when the list is not null. An unknown alarm leaves
     * everything unchanged.
     */
    public void saveUserNotesForAlarm(String serverAlarmId, List<CentralUserNote> centralUserNotes) {
        daoSession.runInTx(() -> {
            Alarm alarm = getAlarmByServerId(serverAlarmId);
            if (alarm != null) {
                UserNoteDao userNoteDao = daoSession.getUserNoteDao();
                List<UserNote> userNotes = userNoteDao.queryBuilder().where(UserNoteDao.Properties.AlarmId.eq(alarm.getId())).list();
                if (!userNotes.isEmpty()) {
                    for (UserNote userNote : userNotes) {
                        userNoteDao.delete(userNote);
                    }
                }
                if (centralUserNotes != null) {
                    for (CentralUserNote centralUserNote : centralUserNotes) {
                        UserNote userNote = new UserNote();
                        userNote.setAdminId(centralUserNote.getAdminId());
                        userNote.setAdminName(centralUserNote.getAdminName());
                        userNote.setAlarm(alarm);
                        userNote.setNote(centralUserNote.getNote());
                        userNote.setCreated(centralUserNote.getCreated());
                        userNote.setLastUpdated(centralUserNote.getLastUpdated());
                        userNote.setUid(centralUserNote.getUid());
                        // The user id is stored as text through String.valueOf.
                        userNote.setUserId(String.valueOf(centralUserNote.getUserId()));
                        userNoteDao.insert(userNote);
                    }
                    alarm.resetUserNoteList();
                }
            }
        });
    }

    /**
     * Notes in ascending local id order, which is insertion order. Returns null, not an empty
     * list, when the alarm is unknown.
     */
    public List<UserNote> getUserNotesForAlarm(String serverAlarmId) {
        final Alarm alarm = getAlarmByServerId(serverAlarmId);
        if (alarm != null) {
            return (List<UserNote>) (daoSession.getUserNoteDao().queryBuilder().where(UserNoteDao.Properties.AlarmId.eq(alarm.getId()))
                    .orderAsc(UserNoteDao.Properties.Id)
                    .list());
        }
        return null;
    }

    /**
     * Empties the alarm table and its detail and notification tables, each with its own deleteAll.
     * Users, respondents and groups are kept.
     */
    public void removeAllAlarms() {
        daoSession.getActionDao().deleteAll();
        daoSession.getAlarmDetailsDao().deleteAll();
        daoSession.getAlarmDao().deleteAll();
        daoSession.getAlarmLogDao().deleteAll();
        daoSession.getAlarmNotificationDao().deleteAll();
        daoSession.getContactDao().deleteAll();
        daoSession.getReasonDao().deleteAll();
        daoSession.getTransferDao().deleteAll();
        daoSession.getReplyDao().deleteAll();
    }
}
