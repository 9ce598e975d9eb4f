/*
 * Serializable holder for the single randomUri string that the random-URI endpoint returns inside
 * its Result.
 */
package cn.welravia.browser.eventShare.bean;

import java.io.Serializable;

public class RandomUri implements Serializable {

    private String randomUri;

    public String getRandomUri() {
        return randomUri;
    }

    public void setRandomUri(String randomUri) {
        this.randomUri = randomUri;
    }
}
