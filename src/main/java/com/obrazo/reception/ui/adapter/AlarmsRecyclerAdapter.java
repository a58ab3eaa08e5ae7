/*
 * Binds a list of Alarm records to RecyclerView rows. Each row uses one of four layouts, chosen
 * from the alarm category and whether planning mode is on. Rows are coloured with theme resources
 * looked up by category, presence flag and alarm type. Row taps go to OnAlarmItemClickListener,
 * and tapping the respondent area opens RespondentActivity for that respondent id. The list passed
 * in is kept by reference and changed in place by clear and setAlarmsList. Turning planning mode
 * on or off rebinds every row, and views absent from a layout are left null and checked before
 * use.
 */
package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.User;
import com.obrazo.reception.ui.activity.RespondentActivity;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.ThemeUtils;
import com.obrazo.reception.util.Utils;

import java.util.Date;
import java.util.List;

public class AlarmsRecyclerAdapter extends RecyclerView.Adapter {
  /**
   * Shared logger singleton, used for the construction log and the respondent-click log.
   */
  private final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    /**
     * Receives the Alarm bound to the tapped row.
     */
    public interface OnAlarmItemClickListener {
    void onItemClick(Alarm item);
  }

  private final Context context;

  /**
   * Planning mode: selects the scheduled layouts, prefers planned time over server time, and shows
   * the planned-time group and task type.
   */
  private boolean isShowingPlanningAlarmsEnabled;

  /**
   * The constructor keeps the caller's list instance, so clear and setAlarmsList also change the
   * caller's list.
   */
  private List<Alarm> alarmsList;

  /**
   * May be null; the row lambda reads this field at click time, so a later setItemClickListener
   * also applies to rows already bound.
   */
  private OnAlarmItemClickListener itemClickListener;

  public AlarmsRecyclerAdapter(@NonNull Context context, @NonNull List<Alarm> alarmsList, OnAlarmItemClickListener itemClickListener, boolean isShowingPlanningAlarmsEnabled) {
    this.context = context;
    this.alarmsList = alarmsList;
    this.itemClickListener = itemClickListener;
    this.isShowingPlanningAlarmsEnabled = isShowingPlanningAlarmsEnabled;
    LOG.logInfo("AlarmsRecyclerAdapter isShowingPlanningAlarmsEnabled:"+isShowingPlanningAlarmsEnabled,
            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
  }

  public void setItemClickListener(OnAlarmItemClickListener listener) {
    this.itemClickListener = listener;
  }

  /**
   * Does nothing, not even a notify, when no list is held.
   */
  public void clear() {
    if (alarmsList != null) {
      alarmsList.clear();
      notifyDataSetChanged();
    }
  }

  @Override
  public int getItemViewType(int position) {
    // For example, a responded alarm in planning mode gets view type 2 (0 + 2), and 2 % 2 = 0
    // selects the scheduled layout with initials.
    Alarm alarm = getItem(position);
    AlarmCategory alarmCategory = AlarmCategory.fromInteger(alarm.getCategory());

    // View type 0 uses the layout with respondent initials; every other category, including
    // unknown ones, gets type 1 with the responder count. Planning mode adds 2 so rows built for
    // the other mode are not rebound; onCreateViewHolder picks the layout from the remainder.
    switch(alarmCategory) {
      case AlarmResponded:
      case AlarmDeactivated:
      case AlarmMyResponsibility:
        return isShowingPlanningAlarmsEnabled ? 2 : 0; //alarm with respondent
      case AlarmAssigned:
      case AlarmNotResponded: return isShowingPlanningAlarmsEnabled ? 3 : 1; //alarm with list of responsible users
      default: return isShowingPlanningAlarmsEnabled ? 3 : 1;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = null;
    // The scheduled-versus-plain choice reads the current flag, which agrees with the view type
    // because getItemViewType read the same flag when it computed it.
    switch(viewType % 2) {
      case 0: {
        view = isShowingPlanningAlarmsEnabled ? LayoutInflater.from(context).inflate(R.layout.item_alarm_scheduled_with_responded_initial, parent, false) :
                LayoutInflater.from(context).inflate(R.layout.item_alarm_with_responded_initial, parent, false);
        break;
      }
      case 1: {
        view = isShowingPlanningAlarmsEnabled ? LayoutInflater.from(context).inflate(R.layout.item_alarm_scheduled, parent, false) :
                LayoutInflater.from(context).inflate(R.layout.item_alarm, parent, false);
        break;
      }
    }

    return new ViewHolder(view);
  }

  /**
   * A full notify makes every row ask for its view type again, so rows are recreated with the
   * other layout family and not rebound into the old one.
   */
  public void setShowingPlanningAlarmsEnabled(boolean enabled) {
    this.isShowingPlanningAlarmsEnabled = enabled;
    notifyDataSetChanged();
  }

  /**
   * Replaces the contents in place instead of swapping the reference, so the list instance held
   * since construction keeps tracking the shown data.
   */
  public void setAlarmsList(@NonNull List<Alarm> list)  {
    alarmsList.clear();
    alarmsList.addAll(list);
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ViewHolder viewHolder = (ViewHolder) holder;
    final Alarm item = getItem(position);

    final AlarmCategory alarmCategory = AlarmCategory.fromInteger(item.getCategory());

    // Both stay null for categories missing from the switch, so setBackground later clears any
    // background left over from a recycled row.
    Drawable background = null;
    Drawable backgroundLeft = null;

    switch(alarmCategory) {
      case AlarmNotResponded: {
        // Each case resolves its drawable and text colour through ThemeUtils from the alarm type
        // plus a resource base name, so colours vary by type as well as by category.
        background = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, item.getType(), "circle_not_responded"));
        viewHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, item.getType(), "primary_not_responded_alarm")));// for texts color
        break;
      }
      case AlarmResponded: {
          // Presence is a nullable Boolean; null is treated like false and gives the non-presence
          // styling.
          if (item.getPresence() != null && item.getPresence()) {
              background = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, item.getType(), "circle_responded_presence"));
              viewHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, item.getType(), "primary_responded_presence_alarm")));// for texts color
              backgroundLeft = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, item.getType(), "circle_initials_presence_responded_alarm"));
          } else {
              background = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, item.getType(), "circle_responded"));
              viewHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, item.getType(), "primary_responded_alarm")));// for texts color
              backgroundLeft = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, item.getType(), "circle_initials_responded_alarm"));
          }
        break;
      }
      case AlarmAssigned: {
          background = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, item.getType(), "circle_assigned"));
          viewHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, item.getType(), "primary_assigned_alarm")));// for texts color
          backgroundLeft = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, item.getType(), "circle_initials_assigned_alarm"));
          break;
      }
      case AlarmDeactivated: {
          background = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, item.getType(), "circle_deactivated"));
          viewHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, item.getType(), "primary_deactivated_alarm")));// for texts color
          backgroundLeft = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, item.getType(), "circle_initials_deactivated_alarm"));
          break;
      }
      // Same presence split as AlarmResponded, using the my-alarm resource names.
      case AlarmMyResponsibility:
          if (item.getPresence() != null && item.getPresence()) {
              background = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, item.getType(), "circle_my_presence_alarm"));
              viewHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, item.getType(), "primary_my_presence_alarm")));// for texts color
              backgroundLeft = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, item.getType(), "circle_initials_presence_my_alarm"));
          } else {
              background = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, item.getType(), "circle_my_alarm"));
              viewHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, item.getType(), "primary_my_alarm")));// for texts color
              backgroundLeft = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, item.getType(), "circle_initials_my_alarm"));
          }
          break;
    }

    viewHolder.imageViewAlarmType.setBackground(background);

    // Reattached on every bind because holders are recycled; the lambda captures this position's
    // item, not the holder's earlier one.
    viewHolder.layoutItemAlarm.setOnClickListener(view -> {
      if (itemClickListener != null) {
        itemClickListener.onItemClick(item);
      }
    });

    // The name view is cleared when no user is linked, so a recycled row does not keep the
    // previous alarm's name.
    final User respondent = item.getUser();
    if (respondent != null) {
      viewHolder.textViewAlarmName.setText(respondent.getName());
    } else {
      viewHolder.textViewAlarmName.setText(null);
    }

    // Deactivated rows show the deactivation time. Other rows show server time, or planned time
    // when planning mode is on and one is set. A missing server time blanks both fields even if a
    // planned time exists.
    if (alarmCategory == AlarmCategory.AlarmDeactivated) {
        if (item.getDeactivatedAlarmTime() != null) {
                viewHolder.textViewAlarmDate.setText(BusinessLogicRules.getDateStringByDate(new Date(item.getDeactivatedAlarmTime().getTime())));
                viewHolder.textViewAlarmTime.setText(BusinessLogicRules.getTimeStringByDate(new Date(item.getDeactivatedAlarmTime().getTime())));
        } else {
                viewHolder.textViewAlarmDate.setText(null);
                viewHolder.textViewAlarmTime.setText(null);
        }
    }
    else  {
      if (item.getServerAlarmTime() != null) {
              Date date;
              if (isShowingPlanningAlarmsEnabled && item.getPlannedTime() != null ) {
                      date = new Date(item.getPlannedTime().getTime());
              }
              else {
                      date = new Date(item.getServerAlarmTime().getTime());
              }

              viewHolder.textViewAlarmDate.setText(BusinessLogicRules.getDateStringByDate(date));
              viewHolder.textViewAlarmTime.setText(BusinessLogicRules.getTimeStringByDate(date));
      } else {
              viewHolder.textViewAlarmDate.setText(null);
              viewHolder.textViewAlarmTime.setText(null);
      }
    }

    // These three categories use the initials layout. The right area is hidden and disabled when
    // the respondent id is empty, while the initials text stays visible and shows "-" when no
    // initials are stored.
    if (alarmCategory == AlarmCategory.AlarmResponded || alarmCategory == AlarmCategory.AlarmDeactivated || alarmCategory == AlarmCategory.AlarmMyResponsibility) {
      if (viewHolder.textViewInitialsOfRespondent != null) {
        if (TextUtils.isEmpty(item.getRespondentId())) {
          viewHolder.layoutRight.setVisibility(View.GONE);
          viewHolder.layoutRight.setEnabled(false);
        } else {
          viewHolder.layoutRight.setVisibility(View.VISIBLE);
          viewHolder.layoutRight.setEnabled(true);
        }
        viewHolder.textViewInitialsOfRespondent.setVisibility(View.VISIBLE);
        viewHolder.textViewInitialsOfRespondent.setText(TextUtils.isEmpty(item.getRespondentInitials()) ? "-" : item.getRespondentInitials());
        viewHolder.layoutRight.setOnClickListener(view -> {
                LOG.logInfo("onclick layout right, respondent id:"+item.getRespondentId(),
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION,LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
          RespondentActivity.start(context, item.getRespondentId());
        });
      }
    } else if (alarmCategory == AlarmCategory.AlarmAssigned) {
      // Assigned alarms hide the person icon and the count; the null check covers layouts that
      // lack these views.
      if (viewHolder.imageViewMan != null) {
        viewHolder.imageViewMan.setVisibility(View.GONE);
        viewHolder.textViewAlarmCount.setVisibility(View.GONE);
      }
    } else {
      // Not-responded and any unknown category show the respondents count in the person-icon area.
      if (viewHolder.imageViewMan != null) {
        viewHolder.imageViewMan.setVisibility(View.VISIBLE);
        viewHolder.textViewAlarmCount.setVisibility(View.VISIBLE);
        viewHolder.textViewAlarmCount.setText(String.valueOf(item.getRespondentsCount()));
      }
    }

    // Get drawable id by dynamic name for alarm type icon
    String alarmIconDrawableName = String.format("ic_alarm_%s", item.getIconRef());

    // Looks up "ic_alarm_<iconRef>" by name in the package that owns this app's resources, taken
    // from a known resource id. getIdentifier returns 0 when no drawable matches; a null iconRef
    // becomes "ic_alarm_null" through String.format.
    int drawableResourceId = this.context.getResources().getIdentifier(alarmIconDrawableName
            , "drawable", this.context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));

    if (drawableResourceId != 0) {

      Drawable drawable = ContextCompat.getDrawable(context, drawableResourceId);

      viewHolder.imageViewAlarmType.setImageDrawable(drawable);

    } else {
      // Get drawable id by dynamic name for alarm type icon - fallback
      String alarmIconFallbackDrawableName = String.format("ic_alarm_%s", item.getIconRefFallback());

      // Second attempt with the fallback reference; if that name is also missing, the row gets
      // ic_alarm_0.
      int drawableResourceFallbackId = this.context.getResources().getIdentifier(alarmIconFallbackDrawableName
              , "drawable", this.context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));

      if (drawableResourceFallbackId != 0) {

        Drawable drawable = ContextCompat.getDrawable(context, drawableResourceFallbackId);

        viewHolder.imageViewAlarmType.setImageDrawable(drawable);

      } else {
        viewHolder.imageViewAlarmType.setImageResource(R.drawable.ic_alarm_0);
      }

    }

    // Applied after the category switch; for not-responded or unknown categories backgroundLeft is
    // null, which clears the circle.
    if (viewHolder.textViewInitialsOfRespondent != null) {
            viewHolder.textViewInitialsOfRespondent.setBackground(backgroundLeft);
    }

    if (!TextUtils.isEmpty(item.getLastlocation())) {
      // The location takes the same colour state list as the name, so it follows the category
      // colour chosen above.
      viewHolder.textViewLocation.setTextColor(viewHolder.textViewAlarmName.getTextColors());
      viewHolder.textViewLocation.setText(item.getLastlocation());
      viewHolder.textViewLocation.setVisibility(View.VISIBLE);
    } else {
      viewHolder.textViewLocation.setVisibility(View.GONE);
    }

    // Room mode switches all three texts to room styles; these appearances are not set back in
    // other modes.
    if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
      viewHolder.textViewAlarmName.setTextAppearance(this.context, R.style.RoomAlarmNameInList);
      viewHolder.textViewAlarmDate.setTextAppearance(this.context, R.style.RoomAlarmDateTimeInList);
      viewHolder.textViewAlarmTime.setTextAppearance(this.context, R.style.RoomAlarmDateTimeInList);
    }
    if (isShowingPlanningAlarmsEnabled) {
      // Without a planned time the group goes INVISIBLE rather than GONE, so it still takes its
      // space and rows stay aligned. With one, deactivated alarms hide only the timer icon.
      if (!(item.getPlannedTime() == null)) {
        viewHolder.plannedTimeViewGroup.setVisibility(View.VISIBLE);// visible group
        if (alarmCategory == AlarmCategory.AlarmDeactivated) {
          viewHolder.imageViewTimePlannedAlarmIndicator.setVisibility(View.GONE);//no timer indicator for deactivated alarms
        }else{
          viewHolder.imageViewTimePlannedAlarmIndicator.setVisibility(View.VISIBLE);//timer indicator for other alarms
        }
      }else{
        viewHolder.plannedTimeViewGroup.setVisibility(View.INVISIBLE);// taking space but invisible
        viewHolder.imageViewTimePlannedAlarmIndicator.setVisibility(View.INVISIBLE);// the same
      }
      // The task type is shown after Utils adds whitespace to its elements; when it is empty, both
      // the label and the value are removed from layout.
      if(!TextUtils.isEmpty(item.getTaskType())){
        viewHolder.textViewProductAlarmValue.setVisibility(View.VISIBLE);
        viewHolder.textViewProductAlarm.setVisibility(View.VISIBLE);

        viewHolder.textViewProductAlarmValue.setText(Utils.AddWhitespacesToStringElements(item.getTaskType()));
      } else{
        viewHolder.textViewProductAlarmValue.setVisibility(View.GONE);
        viewHolder.textViewProductAlarm.setVisibility(View.GONE);
      }

    }else{//if mode was turned off plannedTimeViewGroup and  imageViewTimePlannedAlarmIndicator are absent on viewholder,so we need to check elements for null
      // Only the group is null-checked; the three other planned-mode views are assumed to be
      // present whenever the group is.
      if(viewHolder.plannedTimeViewGroup != null) {
        viewHolder.plannedTimeViewGroup.setVisibility(View.GONE);
        viewHolder.imageViewTimePlannedAlarmIndicator.setVisibility(View.GONE);
        viewHolder.textViewProductAlarm.setVisibility(View.GONE);
        viewHolder.textViewProductAlarmValue.setVisibility(View.GONE);
      }

    }
  }

  /**
   * No bounds check: an index outside the list throws IndexOutOfBoundsException from List.get.
   */
  public Alarm getItem(int index) {
    return alarmsList.get(index);
  }

  @Override
  public int getItemCount() {
    return alarmsList.size();
  }

  /**
   * Caches the row's views once per inflation. findViewById returns null for ids the inflated
   * layout lacks, which is why bind null-checks imageViewMan, textViewInitialsOfRespondent and
   * plannedTimeViewGroup.
   */
  private class ViewHolder extends RecyclerView.ViewHolder {

    final View layoutItemAlarm;

    final TextView textViewAlarmName;

    final TextView textViewLocation;

    final TextView textViewAlarmTime;

    final TextView textViewAlarmDate;

    final ImageView imageViewAlarmType;

    final ImageView imageViewMan;

    final View layoutRight;

    final TextView textViewAlarmCount;

    final TextView textViewInitialsOfRespondent;

    // Planned alarm time
    @Nullable final Group plannedTimeViewGroup;
    @Nullable final TextView textViewProductAlarm;
    @Nullable final TextView textViewProductAlarmValue;
    @Nullable final ImageView imageViewTimePlannedAlarmIndicator;//timer icon of alarm when mode is visible

    public ViewHolder(View view) {
      super(view);

      this.layoutItemAlarm = view.findViewById(R.id.layoutItemAlarm);
      this.textViewAlarmName = view.findViewById(R.id.textViewAlarmName);
      this.textViewLocation = view.findViewById(R.id.textViewAlarmLocation);
      this.textViewAlarmTime = view.findViewById(R.id.textViewAlarmTime);
      this.textViewAlarmDate = view.findViewById(R.id.textViewAlarmDate);
      this.imageViewAlarmType = view.findViewById(R.id.imageViewAlarmType);
      this.imageViewMan = view.findViewById(R.id.imageViewMan);
      this.layoutRight = view.findViewById(R.id.layoutRight);
      this.textViewAlarmCount = view.findViewById(R.id.textViewAlarmCount);
      this.textViewInitialsOfRespondent = view.findViewById(R.id.textViewInitialsOfRespondent);
      this.plannedTimeViewGroup  = view.findViewById(R.id.groupPlannedView);
      this.textViewProductAlarm = view.findViewById(R.id.textViewAlarmProduct);
      this.textViewProductAlarmValue = view.findViewById(R.id.textViewAlarmProductValue);
      this.imageViewTimePlannedAlarmIndicator = view.findViewById(R.id.imageViewTimePlannedIndicator);
    }
    }

}
