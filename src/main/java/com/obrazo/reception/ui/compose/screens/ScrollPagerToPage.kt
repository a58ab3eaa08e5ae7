/*
 * Suspends until the pager has jumped straight to the given page, with no scroll animation.
 */
package com.obrazo.reception.ui.compose.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun scrollPagerToPage(pagerState: PagerState, index: Int) {
    pagerState.scrollToPage(index)
}
