/*
 * Carries the server's failure description as its message, which HttpObserver passes to onFailure.
 */
package cn.welravia.net.retrofit.exception;

public class ServiceError extends Throwable{

    public ServiceError(String detailMessage) {
        super(detailMessage);
    }
}
