/*
 * Lets non-suspending code ask for a pager jump by starting it as a coroutine in the receiver
 * scope.
 */
package com.obrazo.reception.ui.compose.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
private fun CoroutineScope.launchScrollToPage(pagerState: PagerState, index: Int) {
    // The returned Job is dropped, so the call returns before the jump finishes.
    launch { scrollPagerToPage(pagerState, index) }
}
