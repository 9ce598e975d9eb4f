/*
 * Third tree level: a Menu with its level-four children.
 */
package cn.welravia.menu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuLevel3 implements Serializable{
    public Menu menu;
    public ArrayList<MenuLevel4> childList;
}
