package cn.welravia.menu.bean;

import java.io.Serializable;

/**
 * 重新取值
 */

public class RefreshMenu implements Serializable {
}
