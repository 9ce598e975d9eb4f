/*
 * Checked exception that carries an int code beside the usual message and cause. Every constructor
 * sets the code, and getCode returns it.
 */
package cn.welravia.net.exception;

/**
 * 带异常码的异常基类
 */
public class BaseException extends Exception {

    private static final long serialVersionUID = 1L;

    private int code;

    public BaseException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }

    public BaseException(int code, Throwable throwable) {
        super(throwable);
        this.code = code;
    }

    public BaseException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    /**
     * With only a code given, getMessage returns null.
     */
    public BaseException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
