/*
 * Serializable holder for a single close-prompt message, set once through the constructor and read
 * by getMessage.
 */
package cn.welravia.browser.bean;

import java.io.Serializable;

/**
 * 页面 hookClose 传来的关闭提示语，关闭页面时用它弹窗确认
 */
public class HookCloseResult implements Serializable {

    private String message;

    public HookCloseResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
