/*
 * Top level of a fixed-depth menu tree: one Menu plus its level-two children.
 */
package cn.welravia.menu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuLevel1 implements Serializable {
    public Menu menu;
    public ArrayList<MenuLevel2> childList;

    public MenuLevel1() {
        super();
    }

}
