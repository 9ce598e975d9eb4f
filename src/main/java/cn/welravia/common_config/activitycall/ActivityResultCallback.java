/*
 * Receives an activity's result code and data, or an error message.
 */
package cn.welravia.common_config.activitycall;

import android.content.Intent;

public interface ActivityResultCallback {
    void onResult(int resultCode, Intent data);
    void onError(String error);
}
