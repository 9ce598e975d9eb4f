/*
 * Serializable pair of a menu label and an int icon value. The constructor sets both, and each can
 * be changed later through its setter.
 */
package cn.welravia.main.model.bean;

import java.io.Serializable;

public class BlueMine implements Serializable {
    private String menuName;
    private int headIcon;

    public BlueMine(String menuName, int headIcon) {
        this.menuName = menuName;
        this.headIcon = headIcon;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(int headIcon) {
        this.headIcon = headIcon;
    }
}
