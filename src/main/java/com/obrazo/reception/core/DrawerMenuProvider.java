package com.obrazo.reception.core;

import android.content.Context;

import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter;
import com.obrazo.reception.ui.adapter.MenuItems;

import java.util.List;

public interface DrawerMenuProvider {
    /**
     * Builds the drawer entries (groups with their children) for the given menu input.
     */
    List<DrawerExpandableListAdapter.DrawerMenuItem> getDrawerMenuItems(Context context, MenuItems menuItems);
}
