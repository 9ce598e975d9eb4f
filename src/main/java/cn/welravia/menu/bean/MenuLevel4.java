/*
 * Fourth tree level, whose children are plain Menu leaves.
 */
package cn.welravia.menu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuLevel4 implements Serializable{
    public Menu menu;
    public ArrayList<Menu> childList;
}
