/*
 * Recursive menu tree node pairing one ClassicMenu with its child nodes.
 */
package cn.welravia.menu.bean;

import java.io.Serializable;
import java.util.List;

public class ChildMenuList implements Serializable {
    public ClassicMenu menu;
    public List<ChildMenuList> childList;

}
