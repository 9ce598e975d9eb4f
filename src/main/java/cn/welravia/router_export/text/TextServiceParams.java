/*
 * Holds TEXT_REQUEST_CODE, a request code constant for text service results.
 */
package cn.welravia.router_export.text;

public class TextServiceParams {
    public static final int TEXT_REQUEST_CODE = 12001;
}
