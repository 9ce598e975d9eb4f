/*
 * Bridges startActivityForResult to callbacks: the launcher stores the callback under its request
 * code in the map held by StartActivityForResultHelper, and onActivityResult looks that code up,
 * calls onResult, then drops the entry.
 */
package cn.welravia.common_config.activitycall;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 转发 startActivityForResult 的结果到注册的回调
 */
public class TransferFragment extends Fragment {

    protected void startActivityForResult(int requestCode, Intent intent, Bundle options, ActivityResultCallback callback) {
        StartActivityForResultHelper.requestCodeToCallback.put(requestCode, callback);
        startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ActivityResultCallback callback = StartActivityForResultHelper.requestCodeToCallback.get(requestCode);
        if(null != callback) {
            callback.onResult(resultCode, data);
            // Removal follows the call, so a later result for this code finds no callback and is
            // ignored.
            StartActivityForResultHelper.requestCodeToCallback.remove(requestCode);
        }
    }
}
