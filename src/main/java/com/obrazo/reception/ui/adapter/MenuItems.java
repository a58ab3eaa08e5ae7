/*
 * Holds the inputs handed to DrawerMenuProvider to build the drawer menu: central menu items,
 * objects and two flags.
 */
package com.obrazo.reception.ui.adapter;

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralMenuItem;

import java.util.ArrayList;
import java.util.List;

public final class MenuItems {
    public List<SdkCentralMenuItem> responseCenterMenuItems = new ArrayList<>();
    public boolean areThereResources;
    public List<com.obrazo.reception.storage.database.greeendao.Object> objects = new ArrayList<>();
    public boolean needShowMyGroups;
}
