/*
 * Selectable organization row whose natural order puts larger backlog counts first. backlogCount
 * is a string, so compareTo parses it on every comparison. Anything that does not parse becomes -1
 * and sorts after every real count, including 0.
 */
package cn.welravia.login.activity.org.bean;

/**
 * 组织选择列表项：code 为组织 id，value 为组织编码，text 为组织名称。
 * 排序按待办数从多到少，待办数未知（空或"未知"）的排在最后。
 */
public class WidgetItem implements Comparable<WidgetItem> {

    private String code;
    private String value;
    private String text;
    private String orgPath;
    /** 待办数，"未知" 表示查询失败，空表示查询中 */
    private String backlogCount;
    /** 是否为选中项 */
    private boolean check;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOrgPath() {
        return orgPath;
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;
    }

    public String getBacklogCount() {
        return backlogCount;
    }

    public void setBacklogCount(String backlogCount) {
        this.backlogCount = backlogCount;
    }

    public boolean getCheck() {
        return check;
    }

    @Override
    public int compareTo(WidgetItem o) {
        // The arguments are swapped for descending order: counts "5" and "2" give compare(2,5) <
        // 0, so the "5" item comes first.
        return Integer.compare(o.countValue(), countValue());
    }

    private int countValue() {
        try {
            // parseInt throws on null, empty or non-numeric text, including "未知", and every such
            // case maps to -1 here.
            return Integer.parseInt(backlogCount);
        } catch (Exception e) {
            return -1;
        }
    }
}
