/*
 * Receives the running byte count that CountingOutputStream reports after each write.
 */
package cn.welravia.net.listener;

public interface ProgressListener {

    void transferred(long num);
}
