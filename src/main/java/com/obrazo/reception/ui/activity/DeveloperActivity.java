/*
 * Hosts a DeveloperFragment below a toolbar whose up button closes the activity.
 */
package com.obrazo.reception.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.obrazo.reception.R;
import com.obrazo.reception.ui.fragment.DeveloperFragment;

public class DeveloperActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, DeveloperActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            DeveloperFragment fragment = DeveloperFragment.newInstance(false);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int i = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate; it finishes the activity instead
        // of navigating to a parent.
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On pause, cancels deferred clicks and other high-level input events already posted for the
     * content's root view and its children, so none of them is delivered after the pause. Each
     * null check and the child count guard skips this when the content view or its first child is
     * missing.
     */
    @Override
    public void onPause() {
        super.onPause();
        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        if (decorView != null) {
            if (decorView.getChildCount() > 0) {
                ViewGroup rootView = (ViewGroup) decorView.getChildAt(0);
                if (rootView != null) {
                    rootView.cancelPendingInputEvents();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
