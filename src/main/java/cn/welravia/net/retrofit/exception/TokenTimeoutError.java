/*
 * Error with no message that marks a server-reported token timeout.
 */
package cn.welravia.net.retrofit.exception;

public class TokenTimeoutError extends Throwable{

    public TokenTimeoutError() {
        super();
    }
}
