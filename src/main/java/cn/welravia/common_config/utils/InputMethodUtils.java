/*
 * Hides or shows the soft keyboard through InputMethodManager, either for the focused view of an
 * Activity or for a given EditText, and reports whether the input method is active.
 */
package cn.welravia.common_config.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘（输入法）管理工具类
 */
public class InputMethodUtils {
    /**
     * 关闭软键盘（输入法）
     */
    public static void closeInput(Context context){
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context must be an Activity or the cast throws. With no focused view, nothing
        // happens.
        if(((Activity)context).getCurrentFocus()!=null){
            try{
                manager.hideSoftInputFromWindow(((Activity)context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception el){};
        }
    }

    /**
     * 关闭软键盘（输入法），弹出Dialog的方法
     */
    public static void closeInputDialog(Context context, EditText editText){
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token is null until the EditText is attached to a window, and then nothing is
        // hidden.
        if(editText.getWindowToken()!=null){
            try{
                manager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception el){};
        }
    }

    /**
     * 打开输入法，软键盘始终显示
     */
    public static void showSoftInputFromWindow(Window dialog){
        // The keyboard is requested whenever this window gains focus, not only once.
        dialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 输入法是否处于激活状态
     */
    public static boolean isActive(Context context){
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager.isActive();
    }
}
