/*
 * An HTTP failure that carries an integer code. Each constructor passes its arguments straight to
 * BaseException. The class constants name the codes in hex, so they are not consecutive in
 * decimal: IO_EXCEPTION is 9, while EXCEPTION (0x10) is 16 and UNKNOWN_HOST_EXCEPTION (0x11) is
 * 17.
 */
package cn.welravia.net.exception;

public class HttpException extends BaseException {

    private static final long serialVersionUID = 1L;

    public HttpException(int code, String detailMessage, Throwable throwable) {
        super(code, detailMessage, throwable);
    }

    public HttpException(int code, Throwable throwable) {
        super(code, throwable);
    }

    public HttpException(int code, String detailMessage) {
        super(code, detailMessage);
    }

    public HttpException(int code) {
        super(code);
    }

    // 服务器关闭
    public final static int SERVER_CLOSED_EXCEPTION = 0x01;
    // 未连接
    public final static int CONNECT_EXCEPTION = 0x02;
    // 网络错误
    public final static int SOCKET_EXCEPTION = 0x03;
    // 绑定错误
    public final static int BIND_EXCEPTION = 0x04;
    // 客户端在指定时间内未连接上服务器
    public final static int CONNECT_TIMEOUT_EXCEPTION = 0x05;
    // 不支持的编码
    public final static int UNSUPPORTED_ENCODEING_EXCEPTION = 0x06;
    // 网络连接超时
    public final static int SOCKET_TIMEOUT_EXCEPTION = 0x07;
    // Http协议错误
    public final static int CLIENT_PROTOL_EXCEPTION = 0x08;
    // 网络请求IO异常
    public final static int IO_EXCEPTION = 0x09;
    //未知
    public final static int EXCEPTION = 0x10;
    // 未知主机
    public final static int UNKNOWN_HOST_EXCEPTION = 0x11;
}
