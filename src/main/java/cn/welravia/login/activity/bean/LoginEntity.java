/*
 * Read-only model of the login response in three levels: top-level status and desc, a Data with
 * resultCode, two string flags and the user, and a UserInfo with profile fields and the
 * organization list. There are no setters; every field is reached through getters. A successful
 * request (status 0) can still carry a failed login in resultCode, so both values need checking.
 */
package cn.welravia.login.activity.bean;

import java.util.List;

/**
 * 登录接口 zhsq/v4/index/login.json 的返回体（Gson 解析）
 * {"status":0,"desc":"","data":{"resultCode":0,"isGansuLeader":"","userFlag":"",
 * "userInfo":{"userId":..,"partyName":..,"orgEntityList":[{"orgId":..}]}}}
 */
public class LoginEntity {

    /** 0 为请求成功 */
    private int status;
    private String desc;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /** 0 登录成功，1-7 为各类失败 */
        private int resultCode;
        /** 是否甘肃领导 */
        private String isGansuLeader;
        /** "1" 表示需要修改密码 */
        private String userFlag;
        private UserInfo userInfo;

        public int getResultCode() {
            return resultCode;
        }

        public String getIsGansuLeader() {
            return isGansuLeader;
        }

        public String getUserFlag() {
            return userFlag;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

    /**
     * Profile of the logged-in user; every field except the organization list is a String, so
     * values such as userId are kept as text.
     */
    public static class UserInfo {
        private String userId;
        private String partyName;
        private String verifyMobile;
        private String gender;
        private String idcard;
        private String tokenKey;
        private String photo;
        /** 职务 */
        private String duty;
        /** 用户所属组织 */
        private List<OrgEntity> orgEntityList;

        public String getUserId() {
            return userId;
        }

        public String getPartyName() {
            return partyName;
        }

        public String getVerifyMobile() {
            return verifyMobile;
        }

        public String getGender() {
            return gender;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getTokenKey() {
            return tokenKey;
        }

        public String getPhoto() {
            return photo;
        }

        public String getDuty() {
            return duty;
        }

        public List<OrgEntity> getOrgEntityList() {
            return orgEntityList;
        }
    }
}
