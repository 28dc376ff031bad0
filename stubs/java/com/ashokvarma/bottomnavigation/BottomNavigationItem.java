// Stand-in for BottomNavigationItem of ashokvarma's bottom-navigation-bar: new (icon, title) with the
// selected icon, setInactiveIconResource = the unselected icon, setBadgeItem = the badge.
package com.ashokvarma.bottomnavigation;

public class BottomNavigationItem {
    final int iconRes;
    final String title;
    int inactiveIconRes;
    BadgeItem badgeItem;

    public BottomNavigationItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public BottomNavigationItem setInactiveIconResource(int inactiveIconRes) {
        this.inactiveIconRes = inactiveIconRes;
        return this;
    }

    public BottomNavigationItem setBadgeItem(BadgeItem badgeItem) {
        this.badgeItem = badgeItem;
        return this;
    }
}
