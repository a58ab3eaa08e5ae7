package com.obrazo.reception.ui.adapter

import android.view.View

/**
 * Click on a list item's view, with the item's adapter position.
 */
interface OnItemClickListener {
    fun onItemClick(view: View?, position: Int)
}
