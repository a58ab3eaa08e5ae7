/*
 * A tabbed alarms screen: the fragment hosts a ViewPager fed by AlarmsFragmentPagerAdapter and
 * binds a TabLayout to it so tabs and pages stay in step. The pager and tabs are wired in
 * onActivityCreated, after onCreateView has inflated the layout. The current page index is written
 * to the saved-state bundle and reapplied when the fragment is recreated. Several lifecycle
 * callbacks write debug entries through the shared logger singleton, and the options-menu hooks
 * only delegate to the superclass.
 */
package com.obrazo.reception.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.ui.adapter.AlarmsFragmentPagerAdapter;
import com.obrazo.reception.util.LogUtils;

public class AlarmsTabsFragment extends Fragment {
    /**
     * Bundle key under which the pager's current page index survives recreation.
     */
    private static final String TAB_SELECTED = "tab_selected";

    /**
     * Assigned in onCreate, so every logging call in later callbacks depends on onCreate having
     * run first.
     */
    private SkyresponseLogger LOG;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    public static AlarmsTabsFragment newInstance (){
        return new AlarmsTabsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG=SkyresponseLogger.INSTANCE;
        LOG.logDebug("onCreate",new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // Without this, the fragment receives no options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_alarms_tab, container, false);
        LOG.logDebug("onCreateView",new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
        LOG.logDebug("onResume",new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.logDebug("onPause",new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // getView is null when the view was never created or has already been destroyed, hence the
        // check.
        if(getView()!=null) {
            getView().cancelPendingInputEvents();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the pager assigned in onActivityCreated; with the second tab showing, the index
        // logged and saved is 1.
        LOG.logDebug("onSaveInstanceState,current item:"+viewPager.getCurrentItem(),new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        outState.putInt(TAB_SELECTED, viewPager.getCurrentItem());
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.logDebug("onActivityCreated",new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // getView is non-null here because onCreateView has already returned the inflated layout.
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        // The child fragment manager nests the page fragments under this fragment's lifecycle
        // rather than the activity's.
        viewPager.setAdapter(new AlarmsFragmentPagerAdapter(getChildFragmentManager(), getActivity()));
        tabLayout = (TabLayout) getView().findViewById(R.id.sliding_tabs);

        // Stays 0 on a fresh start, so the first tab is shown unless a saved index exists.
        int tabSelected =0;
        final boolean restore = savedInstanceState != null;
        if (restore) {
            tabSelected= savedInstanceState.getInt(TAB_SELECTED);
        }

        // Builds tabs from the adapter's pages, so it must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        if (restore) {
            // Reselect the saved tab once the pager has been laid out
            int finalTabSelected = tabSelected;
            // Moves the pager and selects the matching tab together so the indicator agrees with
            // the page; a saved index of 2 selects both page 2 and tab 2.
            viewPager.post(() -> {
                viewPager.setCurrentItem(finalTabSelected);
                tabLayout.getTabAt(finalTabSelected).select();
            });
        }


    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        // The item id is not used; every selection goes to the superclass, so nothing is handled
        // here.
        return super.onOptionsItemSelected(item);
    }
}
