/*
 * Serializable data holder with no setters; Gson fills its six private string fields by
 * reflection, and each stays null when the JSON lacks a matching key.
 */
package cn.welravia.browser.bean;

import java.io.Serializable;

/**
 * 身份证扫描服务返回的 "result"（JSON），由 Gson 按字段名填充
 */
public class IdCardReadResult implements Serializable {

    private String name;
    private String sex;
    private String nation;
    private String birth;
    private String address;
    private String cardNumber;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getBirth() {
        return birth;
    }

    public String getAddress() {
        return address;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
