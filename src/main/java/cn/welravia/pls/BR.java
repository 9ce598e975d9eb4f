/*
 * Holds a single int constant, _all, set to zero, and an empty constructor.
 */
package cn.welravia.pls;

public class BR {
    public static final int _all = 0;
    public BR() {
    }
}
