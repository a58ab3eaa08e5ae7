package com.obrazo.reception.ui.fragment

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.obrazo.reception.ui.ServerController
import commandexecutorservice.ServiceHelper

/*
* ServerController of the object search itself (shows progress and errors of the search)
* */

internal class SearchObjectServerController(
    fragment: SearchObjectFragment, activity: FragmentActivity?,
    serviceHelper: ServiceHelper, fragmentManager: FragmentManager
) : ServerController(
    activity, serviceHelper, fragmentManager, 0, fragment
)
