/*
 * Feeds a two-level drawer menu to an expandable list: groups are the top-level DrawerMenuItems
 * and children are each item's children list. The items are rebuilt from the current MenuItems by
 * DrawerMenuProvider in the constructor and in setMenuItems, into a list the adapter owns. The
 * highlighted entry is chosen by a type and title pair set through setSelectedMenuItem. Group and
 * child views colour text, icon, arrow and background from that match. Ids are plain positions and
 * hasStableIds returns false.
 */
package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.core.DrawerMenuProvider;

import java.util.ArrayList;
import java.util.List;

public class DrawerExpandableListAdapter extends BaseExpandableListAdapter {
    private MenuItems menuItems;
    private Context context;
    private DrawerMenuProvider drawerMenuProvider;
    /**
     * Holds the provider's result; every position used by the group and child methods indexes this
     * list.
     */
    private List<DrawerMenuItem> drawerMenuItems = new ArrayList<>();
    /**
     * Selection is kept as a title plus a type rather than as an item, so it still applies after
     * setMenuItems rebuilds the list.
     */
    private String selectedMenuItemTitle;
    private DrawerMenuItemType selectedMenuItemType;

    public DrawerExpandableListAdapter(Context context, MenuItems menuItems, DrawerMenuProvider drawerMenuProvider) {
        this.context = context;
        this.menuItems = menuItems;
        this.drawerMenuProvider = drawerMenuProvider;
        // Runs before the adapter can be attached, since getGroupCount reads the list built here.
        updateDrawerMenuItems();
    }

    public MenuItems getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(MenuItems menuItems) {
        this.menuItems = menuItems;
        // Rebuilds before notifying so the redraw sees the new items.
        updateDrawerMenuItems();
        notifyDataSetChanged();
    }

    public void setSelectedMenuItem(String selectedMenuItemTitle, DrawerMenuItemType selectedMenuItemType) {
        this.selectedMenuItemTitle = selectedMenuItemTitle;
        this.selectedMenuItemType = selectedMenuItemType;
        // Only redraws; the list is unchanged and each view recomputes whether it is highlighted.
        notifyDataSetChanged();
    }

    /**
     * Top-level item at a group position; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public DrawerMenuItem getDrawerMenuItem(int position) {
        return this.drawerMenuItems.get(position);
    }

    private void updateDrawerMenuItems() {
        // Clears and refills instead of reassigning, keeping the same list object.
        drawerMenuItems.clear();
        drawerMenuItems.addAll(drawerMenuProvider.getDrawerMenuItems(context, menuItems));
    }

    @Override
    public int getGroupCount() {
        return drawerMenuItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Relies on children being non-null; DrawerMenuItem starts with an empty list.
        return drawerMenuItems.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return drawerMenuItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return drawerMenuItems.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within their group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DrawerMenuItem drawerMenuItem = (DrawerMenuItem) getGroup(groupPosition);

        // Reuses a recycled row when one is given; every visual property below is set on each call
        // so nothing carries over from the previous item.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.drawer_list_parent_item, parent, false);
        }
        TextView textViewTitle = convertView.findViewById(R.id.title);
        textViewTitle.setText(drawerMenuItem.title);
        Drawable arrow = null;
        // An arrow appears only for items with children, pointing up when expanded and down when
        // collapsed.
        if (!drawerMenuItem.children.isEmpty()) {
            arrow = ContextCompat.getDrawable(context, isExpanded ? R.drawable.ic_keyboard_arrow_up_black : R.drawable.ic_keyboard_arrow_down_black);
        }
        Drawable icon = null;
        if (drawerMenuItem.drawerIconId != null) {
            icon = ContextCompat.getDrawable(context, drawerMenuItem.drawerIconId);
        }
        int textColor;
        int backgroundColor;
        // Highlighted only when both type and title match; TextUtils.equals treats two null titles
        // as equal.
        if (drawerMenuItem.getDrawerMenuItemType() == selectedMenuItemType && TextUtils.equals(drawerMenuItem.getTitle(), this.selectedMenuItemTitle)) {
            textColor = ContextCompat.getColor(context, R.color.drawer_menu_item_selected);
            backgroundColor = ContextCompat.getColor(context, R.color.drawer_menu_item_background_selected);
        } else {
            textColor = ContextCompat.getColor(context, R.color.drawer_menu_item_normal);
            backgroundColor = ContextCompat.getColor(context, R.color.drawer_menu_item_background_normal);
        }
        textViewTitle.setTextColor(textColor);
        if (icon != null) {
            // Icon and arrow take the same tint as the text, so they follow the selected or normal
            // colour.
            DrawableCompat.setTint(icon, textColor);
        }
        if (arrow != null) {
            DrawableCompat.setTint(arrow, textColor);
        }
        // Icon goes left and arrow right of the title; passing null clears a side a recycled row
        // may still show.
        textViewTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, arrow, null);
        textViewTitle.setBackgroundColor(backgroundColor);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Same colouring rule as group rows, but with no arrow.
        DrawerMenuItem drawerMenuItem = (DrawerMenuItem) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.drawer_list_child_item, parent, false);
        }
        TextView textViewTitle = convertView.findViewById(R.id.title);
        textViewTitle.setText(drawerMenuItem.title);
        Drawable icon = null;
        if (drawerMenuItem.drawerIconId != null) {
            icon = ContextCompat.getDrawable(context, drawerMenuItem.drawerIconId);
        }
        int textColor;
        int backgroundColor;
        if (drawerMenuItem.getDrawerMenuItemType() == selectedMenuItemType && TextUtils.equals(drawerMenuItem.getTitle(), this.selectedMenuItemTitle)) {
            textColor = ContextCompat.getColor(context, R.color.drawer_menu_item_selected);
            backgroundColor = ContextCompat.getColor(context, R.color.drawer_menu_item_background_selected);
        } else {
            textColor = ContextCompat.getColor(context, R.color.drawer_menu_item_normal);
            backgroundColor = ContextCompat.getColor(context, R.color.drawer_menu_item_background_normal);
        }
        textViewTitle.setTextColor(textColor);
        if (icon != null) {
            DrawableCompat.setTint(icon, textColor);
        }
        textViewTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        textViewTitle.setBackgroundColor(backgroundColor);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be clicked.
        return true;
    }

    /**
     * One drawer entry: a title, an optional icon resource, a type used for selection, nested
     * children, an obj payload of any type and openReference, a callback that receives a Context.
     */
    public static final class DrawerMenuItem {
        public Object obj;

        /**
         * Nullable; null means no icon is drawn.
         */
        public Integer drawerIconId;
        public String title;
        public DrawerMenuItemType drawerMenuItemType;
        /**
         * Must stay non-null: getChildrenCount and getGroupView call size and isEmpty on it.
         */
        public List<DrawerMenuItem> children = new ArrayList<>();
        public DrawerMenuItemOpenInterface openReference;

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }

        public Integer getDrawerIconId() {
            return drawerIconId;
        }

        public void setDrawerIconId(Integer drawerIconId) {
            this.drawerIconId = drawerIconId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public DrawerMenuItemType getDrawerMenuItemType() {
            return drawerMenuItemType;
        }

        public void setDrawerMenuItemType(DrawerMenuItemType drawerMenuItemType) {
            this.drawerMenuItemType = drawerMenuItemType;
        }

        public List<DrawerMenuItem> getChildren() {
            return children;
        }

        public void setChildren(List<DrawerMenuItem> children) {
            this.children = children;
        }

        @FunctionalInterface
        public interface DrawerMenuItemOpenInterface {
            void open(Context context);
        }
    }

    /**
     * Compared with == against the stored selection type to decide which entry is highlighted.
     */
    public enum DrawerMenuItemType {
        DrawerMenuItemAlarms,
        DrawerMenuItemObject,
        DrawerMenuItemObjectChild,
        DrawerMenuItemOtherRespondents,
        DrawerMenuItemResponseCenterMenu,
        DrawerMenuItemResources,
        DrawerMenuItemMyGroups,
        DrawerMenuItemSettings,
        DrawerMenuItemMyDetails,
        DrawerMenuItemLogout,
        DrawerMenuItemAbout,
        DrawerMenuItemDeveloper,
        DrawerMenuItem1Flavor,
        DrawerMenuItemCorridor,
        DrawerMenuItemSearch,
    }
}
