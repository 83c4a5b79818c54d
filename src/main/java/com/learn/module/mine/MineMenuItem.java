/*
 * Plain holder for one menu row: an icon resource, a title, and a type that MineAdapter reads to
 * choose its trailing widgets. The two-argument constructor leaves type at 0.
 */
package com.learn.module.mine;

public class MineMenuItem {
    private int iconRes;
    private String title;
    private int type;

    public MineMenuItem() {

    }

    public MineMenuItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public MineMenuItem(int iconRes, String title, int type) {
        this.iconRes = iconRes;
        this.title = title;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

}
