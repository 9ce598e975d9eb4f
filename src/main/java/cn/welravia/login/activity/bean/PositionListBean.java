/*
 * Mutable position record of a code and a name.
 */
package cn.welravia.login.activity.bean;

/**
 * 岗位（职位）
 */
public class PositionListBean {

    private String positionCode;
    private String positionName;

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    /**
     * Prints both fields; for example code "01" and name "A" give
     * PositionListBean{positionCode='01', positionName='A'}, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "PositionListBean{positionCode='" + positionCode + "', positionName='" + positionName + "'}";
    }
}
