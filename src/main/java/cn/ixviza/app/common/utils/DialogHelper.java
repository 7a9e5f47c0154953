/*
 * Builds AlertDialog builders without showing them: a message with an OK button, and a
 * confirmation that reuses it and adds a title and a Cancel button. Callers show or customise the
 * returned builder.
 */
package cn.ixviza.app.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogHelper {

    /**
     * 消息对话框，带确定按钮
     */
    public static AlertDialog.Builder getMessageDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, onClickListener);
        return builder;
    }

    /**
     * 确认对话框，带确定和取消按钮
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener onOkClickListener) {
        AlertDialog.Builder builder = getMessageDialog(context, message, onOkClickListener);
        builder.setTitle(title);
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder;
    }
}
