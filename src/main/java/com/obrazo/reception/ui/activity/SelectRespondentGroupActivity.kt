/*
 * Hosts SelectRespondentGroupFragment under a toolbar titled with the available-groups string, and
 * asks ObrazoCore to check Play Services on every resume. The fragment is only added on first
 * creation, so a recreated activity keeps the fragment the system restored. Starting through
 * prepareStartIntent makes this screen the root of a fresh task.
 */
package com.obrazo.reception.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment

class SelectRespondentGroupActivity: BaseNFCActivity() {
    override fun onResume() {
        super.onResume()
        ObrazoCore.getInstance().checkPlayServices(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_respondent_group)
        if (savedInstanceState == null) {
            val fragment = SelectRespondentGroupFragment.newInstance(true)
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit()
        }

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.available_groups)
        setSupportActionBar(toolbar)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(prepareStartIntent(context))
        }

        fun prepareStartIntent(context: Context): Intent {
            val intent = Intent(context, SelectRespondentGroupActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so
            // pressing back here leaves the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }
    }
}
