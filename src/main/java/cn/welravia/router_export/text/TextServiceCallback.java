/*
 * Receives the String produced once a text decode finishes.
 */
package cn.welravia.router_export.text;

public interface TextServiceCallback {
    void decodeTextComplete(String content);
}
