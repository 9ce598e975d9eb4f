/*
 * Serializable list response whose rows list Gson fills; getRows returns null when the key is
 * absent.
 */
package cn.welravia.common_config.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 信息公开列表接口（findReleaseListData）的返回体，rows 为每条信息
 */
public class CommonInfoOpen implements Serializable {

    private List<CommonInfoOpenData> rows;

    public List<CommonInfoOpenData> getRows() {
        return rows;
    }
}
