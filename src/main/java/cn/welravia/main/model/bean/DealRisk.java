/*
 * Serializable holder for a single string value, read and written only through its getter and
 * setter. It is null until set.
 */
package cn.welravia.main.model.bean;

import java.io.Serializable;

public class DealRisk implements Serializable {
    private String dealRisk;

    public String getDealRisk() {
        return dealRisk;
    }

    public void setDealRisk(String dealRisk) {
        this.dealRisk = dealRisk;
    }
}
