/*
 * Two-level read-only wrapper: getData and then getPositionList reach the list of PositionListBean
 * entries, with no setters at either level.
 */
package cn.welravia.login.activity.bean;

import java.util.List;

/**
 * 岗位接口 api/v4/common/getPositionByPara.json 的返回体
 * {"status":0,"data":{"positionList":[{"positionCode":..,"positionName":..}]}}
 */
public class PositionByPara {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<PositionListBean> positionList;

        public List<PositionListBean> getPositionList() {
            return positionList;
        }
    }
}
