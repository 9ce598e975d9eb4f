package cn.welravia.browser.bean;

import java.io.Serializable;

/**
 * Time picker parameters; times are long values bounding the selectable range.
 */
public class ParamPickTime implements Serializable {

    public boolean isDialog;// 是否是集联选择

    public String timeFormat;// 时间格式 yyyy-MM-dd HH:mm:ss.S a hh:mm:ss.S a zzz

    public long initTime;// 初始显示时间
    public long startTime;// 可选时间的开始时间
    public long endTime;// 可选时间的结束时间
}
