/*
 * Shows a centered XPopup dialog with an image, a title and a message, and reports which button
 * the user pressed. The constructor only stores the values. onCreate looks up the views in the
 * layout from getImplLayoutId and fills them. onClick passes sure and cancel taps to the callback
 * before dismissing.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.lib_common_ui.R;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * 带图片、标题和文字的居中弹窗
 */
public class ImageAndTextDialog extends CenterPopupView implements
        View.OnClickListener{
    private TextView dialogTitle;
    private TextView dialogText;
    private Button dialogClose;
    /**
     * Optional; when null, the sure and cancel buttons still dismiss the dialog but notify no one.
     */
    private ImageAndTextDialog.ImageAndTextDialogCallback mImageAndTextDialogCallback;
    private Button btnSure;
    private Button btnCancel;
    /**
     * Kept from the constructor until onCreate, which copies them into the views once.
     */
    private String mTitle,mText;
    private ImageView dialogImage;
    private int mResId;

    public ImageAndTextDialog(Context context, String title,String text,int resId,
                              ImageAndTextDialogCallback imageAndTextDialogCallback) {
        super(context);
        mImageAndTextDialogCallback = imageAndTextDialogCallback;
        mTitle = title;
        mText = text;
        mResId = resId;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // The views can only be found after super.onCreate has inflated the layout, so the lookups
        // and listeners belong here and not in the constructor.
        dialogTitle =findViewById(R.id.dialog_title);
        dialogText = findViewById(R.id.dialog_text);
        dialogClose =  findViewById(R.id.dialog_close);
        btnSure = findViewById(R.id.btn_sure);
        btnCancel = findViewById(R.id.btn_cancel);
        dialogImage = findViewById(R.id.dialog_image);
        dialogClose.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        setDialogImageResource(mResId);
        setTitleText(mTitle);
        setMessage(mText);
    }

    /**
     * The setters do nothing before onCreate because the views are still null. They also leave the
     * stored fields unchanged, so onCreate then shows the constructor values instead.
     */
    public void setDialogImageResource(int resId){
        if (dialogImage != null){
            dialogImage.setImageResource(resId);
        }
    }

    public void setTitleText(String title){
        if (dialogText != null){
            dialogTitle.setText(title);
        }
    }


    public void setMessage(String message){
        if (dialogText != null){
            dialogText.setText(message);
        }
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_image_and_text;
    }
    /**
     * 按钮点击回调
     *
     */
    public interface ImageAndTextDialogCallback {
        void sure();
        void cancle();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Sure and cancel call the callback first and then dismiss; the close button dismisses
        // without any callback.
        if (viewId == R.id.btn_sure) {
            if (mImageAndTextDialogCallback != null) {
                mImageAndTextDialogCallback.sure();
            }
            dismiss();//关闭弹窗
        } else if (viewId == R.id.btn_cancel) {
            if (mImageAndTextDialogCallback != null) {
                mImageAndTextDialogCallback.cancle();
            }
            dismiss();//关闭弹窗
        } else if (viewId == R.id.dialog_close) {
            dismiss();//关闭弹窗

        }
    }




}
