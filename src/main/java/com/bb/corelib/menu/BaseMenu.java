/*
 * Holds the data for one menu row: its text, id, normal and selected icon and text colour
 * resources, an optional numeric badge with its own colour and background, a separator flag and an
 * optional list of child menus. Each longer constructor calls a shorter one and then sets one or
 * two more fields. Any field a constructor does not take keeps the Java default of 0, false or
 * null. BaseMenuAdapter reads these values when it builds each row.
 */
package com.bb.corelib.menu;

import android.graphics.drawable.Drawable;

import java.util.List;

public class BaseMenu {
    protected boolean isSelected = false;
    protected String name;
    protected int id;
    /**
     * Drawable resource ids where 0 means none; the adapter loads iconRes only when it is greater
     * than 0.
     */
    protected int iconRes, selectedIconRes;
    protected boolean showBadge;
    /**
     * The badge count is always written into the row, but the adapter shows it only when showBadge
     * is true.
     */
    protected int badge;
    protected int textColorRes, selectedTextColorRes;
    /**
     * 0 keeps the badge layout's own text colour; any other value is looked up as a colour
     * resource.
     */
    protected int badgeTextColorRes;
    /**
     * The adapter sets this directly as the badge background, so null removes whatever background
     * the layout gave the badge.
     */
    protected Drawable badgeBackgroundDrawable;
    /**
     * The adapter draws a separator item from its own layout and ignores every other field.
     */
    protected boolean isSeparator;
    /**
     * Stored and returned as the same reference, so later changes the caller makes to the list
     * show through; it is null until set.
     */
    protected List<BaseMenu> children;

    public BaseMenu() {
    }

    public BaseMenu(int id) {
        this.id = id;
    }

    public BaseMenu(String name) {
        this.name = name;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public boolean isSeparator() {
        return isSeparator;
    }

    public void setSeparator(boolean separator) {
        isSeparator = separator;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public void setTextColorRes(int textColorRes) {
        this.textColorRes = textColorRes;
    }

    public int getSelectedTextColorRes() {
        return selectedTextColorRes;
    }

    public void setSelectedTextColorRes(int selectedTextColorRes) {
        this.selectedTextColorRes = selectedTextColorRes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public BaseMenu(String name, int id) {
        this(name);
        this.id = id;
    }

    public BaseMenu(String name, int id, boolean showBadge, int badge) {
        this(name);
        this.id = id;
        this.showBadge = showBadge;
        this.badge = badge;
    }

    public BaseMenu(String name, int id, int iconRes) {
        this(name, id);
        this.iconRes = iconRes;
    }

    /**
     * Calls the badge constructor and then adds the icon, giving the three-argument icon
     * constructor's fields plus a badge.
     */
    public BaseMenu(String name, int id, int iconRes, boolean showBagde, int badge) {
        this(name, id, showBagde, badge);
        this.iconRes = iconRes;
    }

    public BaseMenu(String name, int id, int iconRes, boolean showBadge, int badge, int badgeTextColorRes) {
        this(name, id, iconRes, showBadge, badge);
        this.badgeTextColorRes = badgeTextColorRes;
    }

    public BaseMenu(String name, int id, int iconRes, boolean showBadge, int badge, int badgeTextColorRes, Drawable badgeBackgroundDrawable) {
        this(name, id, iconRes, showBadge, badge, badgeTextColorRes);
        this.badgeBackgroundDrawable = badgeBackgroundDrawable;
    }

    /**
     * Builds on the icon constructor only, so the badge fields stay at their defaults.
     */
    public BaseMenu(String name, int id, int iconRes, int selectedIconRes) {
        this(name, id, iconRes);
        this.selectedIconRes = selectedIconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public void setSelectedIconRes(int selectedIconRes) {
        this.selectedIconRes = selectedIconRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<BaseMenu> getChildren() {
        return children;
    }

    public void setChildren(List<BaseMenu> children) {
        this.children = children;
    }
}
