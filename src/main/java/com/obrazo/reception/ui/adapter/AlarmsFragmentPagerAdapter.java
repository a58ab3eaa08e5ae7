/*
 * Backs a three-page alarms pager, one LegacyAlarmsListFragment per AlarmsTab value. The titles
 * come from string resources through the stored context. The order of the alarms array is the page
 * order, and getCount, getItem and getPageTitle all index into it. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the resumed
 * state.
 */
package com.obrazo.reception.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obrazo.reception.R;
import com.obrazo.reception.ui.fragment.LegacyAlarmsListFragment;

public class AlarmsFragmentPagerAdapter extends FragmentPagerAdapter {

  public enum AlarmsTab {
    TabAlarmMyAndNotResponded, TabAlarmResponded, TabAlarmDeactivated
  }

  private final Context context;
  /**
   * Position 0 is my-and-not-responded, 1 is responded and 2 is deactivated; reordering this array
   * reorders both pages and titles.
   */
  private final AlarmsTab[] alarms = {AlarmsTab.TabAlarmMyAndNotResponded, AlarmsTab.TabAlarmResponded, AlarmsTab.TabAlarmDeactivated};

  public AlarmsFragmentPagerAdapter(FragmentManager fm, @NonNull final Context context) {
    super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.context = context;
  }

  @Override
  public int getCount() {
    return alarms.length;
  }

  @Override
  public Fragment getItem(int position) {
    // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so each
    // tab's fragment is built once per manager.
    return LegacyAlarmsListFragment.newInstance(alarms[position]);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Stays empty only if an AlarmsTab value has no case below.
    String tabTitle = "";
    switch(alarms[position]) {
      case TabAlarmMyAndNotResponded:
        tabTitle = context.getString(R.string.alarms_my_and_not_responded);
        break;
      case TabAlarmDeactivated:
        tabTitle = context.getString(R.string.alarms_deactivated);
        break;
      case TabAlarmResponded:
        tabTitle = context.getString(R.string.alarms_responded);
        break;
    }
    return tabTitle;
  }
}
