/*
 * Host activity for the connect flow: it sets up the toolbar layout, supplies its Dagger
 * injection, router and empty view state to the base class, and routes both the toolbar's up arrow
 * and the system back key into presenter.pressBack(), leaving the presenter to disconnect and to
 * pop or finish.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseActivity;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di.ConnectToDosellActivityModule;

/**
 * Finds and connects a Dosell, then hands over to its configuration or its menu.
 */
public class ConnectToDosellActivity extends DosellLoadBaseActivity<ConnectToDosellContract.View, ConnectToDosellViewState,
        ConnectToDosellContract.Router, ConnectToDosellContract.Presenter<ConnectToDosellViewState>> implements ConnectToDosellContract.View {

    /**
     * Needs only a Context; no extras are passed, so the flow starts with no input.
     */
    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, ConnectToDosellActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dosell_content);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables comes back as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(new ConnectToDosellActivityModule()).inject(this);
    }

    @Override
    protected ConnectToDosellContract.Router initRouter() {
        return new ConnectToDosellRouter(this);
    }

    @Override
    protected ConnectToDosellViewState createViewState() {
        return new ConnectToDosellViewState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            presenter.pressBack();
            // Returning true consumes the event so the default up navigation does not run as well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key does not finish the activity by itself; the
        // router decides between popping a fragment and finishing.
        presenter.pressBack();
    }
}
