package com.obrazo.reception.ui.fragment

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.obrazo.reception.ui.ServerController
import commandexecutorservice.ServiceHelper

/*
* ServerController of the object search itself (shows errors of the search; its progress is the
* fragment's own pull-to-refresh spinner, which the fragment stops on every path)
* */

internal class SearchObjectServerController(
    fragment: SearchObjectFragment, activity: FragmentActivity?,
    serviceHelper: ServiceHelper, fragmentManager: FragmentManager
) : ServerController(
    activity, serviceHelper, fragmentManager, 0, fragment, 0,
    object : ServerController.ProgressCallback() {
        override fun showProgress() = fragment.showSwipeProgress(true)
        override fun hideProgress() = fragment.showSwipeProgress(false)
    }
)
