/*
 * Response envelope holding a status string and the list of top-level menu nodes.
 */
package cn.welravia.menu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuWrapper implements Serializable {
    public String status;
    public ArrayList<MenuLevel1> data;

    public MenuWrapper() {
        super();
    }

}
