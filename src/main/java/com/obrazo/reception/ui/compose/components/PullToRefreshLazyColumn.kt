/*
 * Wraps a LazyColumn in Material 3's PullToRefreshBox. The caller owns the refreshing flag, so it
 * must set isRefreshing back to false after onRefresh finishes, or the indicator stays visible.
 */
package com.obrazo.reception.ui.compose.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A lazy column that calls onRefresh when pulled down; the indicator shows while isRefreshing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PullToRefreshLazyColumn(
    content: LazyListScope.() -> Unit,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier
) {
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier
    ) {
        // The column fills the whole box, so a pull works anywhere over the list area even when
        // there are only a few rows.
        LazyColumn(modifier = Modifier.fillMaxSize(), content = content)
    }
}
