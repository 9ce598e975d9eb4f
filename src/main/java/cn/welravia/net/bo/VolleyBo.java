/*
 * Abstract base that holds a Context for Volley-based business classes, which must implement
 * cancel().
 */
package cn.welravia.net.bo;

import android.content.Context;

/**
 *@ClassName: VolleyBo
 */
public abstract class VolleyBo {
    public Context mContext;

    public VolleyBo(Context context) {
        mContext = context;
    }

    /**
     * 取消操作
     *
     */
    public abstract void cancel();
}
