/*
 * Second tree level: a Menu with its level-three children.
 */
package cn.welravia.menu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuLevel2 implements Serializable {
    public Menu menu;
    public ArrayList<MenuLevel3> childList;
}
