package com.obrazo.reception.ui.fragment

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.obrazo.reception.ui.ServerController
import commandexecutorservice.ServiceHelper

/*
* ServerController that reports its service results to the search fragment
* */

internal class SearchObjectRequestServerController(
    fragment: SearchObjectFragment, activity: FragmentActivity?,
    serviceHelper: ServiceHelper, fragmentManager: FragmentManager
) : ServerController(
    activity, serviceHelper, fragmentManager, 0, fragment
)
