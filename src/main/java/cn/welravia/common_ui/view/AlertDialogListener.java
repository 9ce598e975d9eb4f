/*
 * Callback for dialog button clicks; it receives the dialog and a button index.
 */
package cn.welravia.common_ui.view;

import android.content.DialogInterface;

public interface AlertDialogListener {
    public void onClick(DialogInterface dialog, int which);
}
