/*
 * Organization record with four string fields, id, code, name and path, exposed through getters
 * only.
 */
package cn.welravia.login.activity.bean;

/**
 * 用户所属组织（登录返回 userInfo.orgEntityList 的元素，也以 JSON 存于 "userOrgs"）
 */
public class OrgEntity {

    private String orgId;
    private String orgCode;
    private String orgName;
    private String orgPath;

    public String getOrgId() {
        return orgId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgPath() {
        return orgPath;
    }
}
