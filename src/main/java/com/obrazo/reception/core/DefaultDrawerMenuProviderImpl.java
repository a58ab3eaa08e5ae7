/*
 * Builds the ordered list of navigation drawer entries in a single pass, and the order of the adds
 * is the display order. Fixed entries are alarms, logout and about, so the list always holds at
 * least three items. Other entries appear only when their condition holds at call time: the
 * operating mode or feature rules, boolean resources, flags and lists in MenuItems, or user
 * settings. Each call returns a new list, so a change in any of these only shows once the menu is
 * rebuilt.
 */
package com.obrazo.reception.core;

import android.content.Context;
import android.text.TextUtils;

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralMenuItem;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumActivity;
import com.obrazo.reception.storage.database.greeendao.ObjectAction;
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter;
import com.obrazo.reception.ui.adapter.MenuItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DefaultDrawerMenuProviderImpl implements DrawerMenuProvider {

    @Override
    public List<DrawerExpandableListAdapter.DrawerMenuItem> getDrawerMenuItems(Context context, MenuItems menuItems) {

        List<DrawerExpandableListAdapter.DrawerMenuItem> groups = new ArrayList<DrawerExpandableListAdapter.DrawerMenuItem>();
        // One variable is reused, but each block assigns a new instance before adding it, so no
        // two entries share an object.
        DrawerExpandableListAdapter.DrawerMenuItem group;

        // corridor menu item will be the top menu item in Corridor mode
        if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Corridor) {
            group = new DrawerExpandableListAdapter.DrawerMenuItem();
            group.drawerIconId = R.drawable.ic_tablet_black_24;
            group.title = context.getString(R.string.drawer_corridor);
            group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemCorridor;
            groups.add(group);
        }

        group = new DrawerExpandableListAdapter.DrawerMenuItem();
        // Alarms has no condition. It follows the corridor entry in Corridor mode and is first
        // otherwise.
        group.drawerIconId = R.drawable.nav_alarm;
        group.title = context.getString(R.string.drawer_alarms);
        group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemAlarms;
        groups.add(group);

        if (BusinessLogicRules.isDosellSupport()) {
            group = new DrawerExpandableListAdapter.DrawerMenuItem();
            group.drawerIconId = R.drawable.ic_tablet_black_24;
            group.title = context.getString(R.string.dosell_premium);
            group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItem1Flavor;
            // This is the only entry here that sets openReference. It stores a method reference
            // for whoever handles the entry, instead of relying on the type alone.
            group.openReference = DosellPremiumActivity::startSelf;
            groups.add(group);
        }

        // The value comes from resources, so it can differ between resource configurations.
        if (context.getResources().getBoolean(R.bool.showsearchobjects)) {
            group = new DrawerExpandableListAdapter.DrawerMenuItem();
            group.drawerIconId = R.drawable.ic_search_white;
            group.title = context.getString(R.string.search_object);
            group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemSearch;
            groups.add(group);
        }

        // A null or empty object list adds nothing here.
        if (menuItems.objects != null && !menuItems.objects.isEmpty()) {
            for (com.obrazo.reception.storage.database.greeendao.Object object : menuItems.objects) {
                group = new DrawerExpandableListAdapter.DrawerMenuItem();
                // Each object becomes one expandable group, with one child per object action, kept
                // in action order.
                group.title = object.getTitle();
                group.drawerIconId = R.drawable.ic_person;
                group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemObject;
                for (ObjectAction objectAction : object.getObjectActions()) {
                    DrawerExpandableListAdapter.DrawerMenuItem child = new DrawerExpandableListAdapter.DrawerMenuItem();
                    String key = objectAction.getTranslationKey();
                    if (!TextUtils.isEmpty(key)) {
                        // The key is normalised to resource-name form. For example, " Call Guard "
                        // becomes "Call Guard", then "Call_Guard", then "call_guard". Only spaces
                        // are replaced, and Locale.ROOT keeps the lowercasing independent of the
                        // device language.
                        key = key.trim().replace(" ", "_")
                                .toLowerCase(Locale.ROOT);
                    }

                    // getIdentifier returns 0 when no string resource has that name. An empty or
                    // null key skips the lookup and uses 0 directly.
                    int translationID = TextUtils.isEmpty(key) ? 0 : context.getResources().getIdentifier(
                            key, "string",
                            context.getPackageName());
                    if (translationID == 0) {
                        // The fallback shows the raw, untransformed translation key, which may
                        // itself be empty or null.
                        child.title = objectAction.getTranslationKey();
                    } else {
                        child.title = context.getString(translationID);
                    }
                    // Child rows carry no icon, only a title and a type.
                    child.drawerIconId = null;
                    child.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemObjectChild;
                    child.obj = objectAction; // reference back to menu action
                    group.children.add(child);
                }
                groups.add(group);
            }
        }
        if (context.getResources().getBoolean(R.bool.visibleotherrespondents)) {
            group = new DrawerExpandableListAdapter.DrawerMenuItem();
            group.drawerIconId = R.drawable.nav_respondents;
            group.title = context.getString(R.string.drawer_other_respondents);
            group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemOtherRespondents;
            groups.add(group);
        }

        // The call list entry depends only on this flag, which the caller computes.
        if (menuItems.areThereResources) {
            group = new DrawerExpandableListAdapter.DrawerMenuItem();
            group.drawerIconId = R.drawable.ic_contact_phone_black;
            group.title = context.getString(R.string.drawer_call_list);
            group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemResources;
            groups.add(group);
        }

        if (menuItems.responseCenterMenuItems != null && !menuItems.responseCenterMenuItems.isEmpty()) {
            // Each response centre item becomes its own childless group, and the SDK item is kept
            // in obj for whoever handles the entry.
            for (SdkCentralMenuItem sdkCentralMenuItem : menuItems.responseCenterMenuItems) {
                group = new DrawerExpandableListAdapter.DrawerMenuItem();
                group.drawerIconId = R.drawable.ic_open_in_browser;
                group.title = sdkCentralMenuItem.getTitle();
                group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemResponseCenterMenu;
                group.obj = sdkCentralMenuItem;
                groups.add(group);
            }
        }

        if (menuItems.needShowMyGroups) {
            group = new DrawerExpandableListAdapter.DrawerMenuItem();
            group.drawerIconId = R.drawable.ic_list_black;
            group.title = context.getString(R.string.my_groups);
            group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemMyGroups;
            groups.add(group);
        }

        if (BusinessLogicRules.isShowSettings()) {
            group = new DrawerExpandableListAdapter.DrawerMenuItem();
            group.drawerIconId = R.drawable.nav_settings;
            group.title = context.getString(R.string.drawer_settings);
            group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemSettings;
            groups.add(group);
        }

        if (context.getResources().getBoolean(R.bool.showmydetails)) {
            // Two conditions must both hold: the resource flag must be set and the stored URL must
            // be non-empty.
            if (!TextUtils.isEmpty(ObrazoCore.getInstance().getUserSettings().getMyDetailsUrl())) {
                group = new DrawerExpandableListAdapter.DrawerMenuItem();
                group.drawerIconId = R.drawable.ic_account_circle_black;
                group.title = context.getString(R.string.my_details);
                group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemMyDetails;
                groups.add(group);
            }
        }

        // Logout and about come after every conditional entry, except the developer entry, which
        // may follow them.
        group = new DrawerExpandableListAdapter.DrawerMenuItem();
        group.drawerIconId = R.drawable.nav_logout;
        group.title = context.getString(R.string.drawer_logout);
        group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemLogout;
        groups.add(group);

        group = new DrawerExpandableListAdapter.DrawerMenuItem();
        group.drawerIconId = R.drawable.ic_info_outline_black;
        group.title = context.getString(R.string.title_about);
        group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemAbout;
        groups.add(group);

        // Developer mode is read at build time, so enabling it only adds this last entry once the
        // menu is built again.
        if (ObrazoCore.getInstance().getUserSettings().isDeveloperModeEnabled()) {
            group = new DrawerExpandableListAdapter.DrawerMenuItem();
            group.drawerIconId = R.drawable.ic_build_black;
            group.title = context.getString(R.string.title_developer);
            group.drawerMenuItemType = DrawerExpandableListAdapter.DrawerMenuItemType.DrawerMenuItemDeveloper;
            groups.add(group);
        }

        return groups;

    }
}
