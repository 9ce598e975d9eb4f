/*
 * Adds page UI on top of the upload-handling chrome client. Loading progress drives the
 * swipe-refresh spinner, and JavaScript alert and confirm become native dialogs. HTML5 full-screen
 * video hides the WebView's grandparent container, adds the video view to the container above it,
 * and switches to landscape. onShowCustomView and onHideCustomView share mCustomView and
 * mCustomViewCallback. A show request that arrives while a callback is held only releases that
 * callback, and a hide undoes the layout and orientation changes.
 */
package cn.welravia.jsbridge.webviewclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.welravia.common_ui.view.LoadingView;
import cn.welravia.web.jsbridge.BridgeWebView;

import com.blankj.utilcode.util.ScreenUtils;

public class MainWebChromeClient extends JSBridgeWebChromeClient {

    /**
     * Used for screen orientation and the window's fullscreen flag.
     */
    private FragmentActivity mContext;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private LoadingView loadigView;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Its grandparent is the container hidden during full-screen video, and that container's
     * parent receives the video view.
     */
    private BridgeWebView mWebView;

    public MainWebChromeClient(BridgeWebView webView, LoadingView loadigView, SwipeRefreshLayout mSwipeLayout, FragmentActivity activity, Fragment mFragment){
        super(mFragment, activity);
        this.mWebView = webView;
        this.mContext = activity;
        this.loadigView = loadigView;
        this.mSwipeLayout = mSwipeLayout;
    }

    /**
     * h5页面加载进度
     * @param view
     * @param newProgress
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the spinner stops; below that the loading view stays hidden and the swipe spinner
        // stands in, started only if not already running.
        if (newProgress == 100) {
            loadigView.setVisibility(View.GONE);
            mSwipeLayout.setRefreshing(false);
        } else {
            loadigView.setVisibility(View.GONE);
            if (!mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(true);
            }
        }
        super.onProgressChanged(view, newProgress);
    }


    @Override
    public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
        dialog.setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null);

        // 不需要绑定按键事件
        // 屏蔽keycode等于84之类的按键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming every key, back included, leaves the OK button as the only way to
                // close the dialog.
                return true;
            }
        });
        // 禁止响应按back键的事件
        dialog.setCancelable(false);
        dialog.create().show();
        result.confirm();// 因为没有绑定事件，需要强行confirm,否则页面会变黑显示不了内容。
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        // The page's script waits until result is confirmed or cancelled: OK confirms, and the
        // neutral button cancels.
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                view.getContext());
        dialog.setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        result.confirm();
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        result.cancel();
                    }
                });
        // 不需要绑定按键事件
        // 屏蔽keycode等于84之类的按键
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Any dismissal through cancel also answers cancel, so the page is not left
                // waiting.
                result.cancel();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes all keys, so the back key never reaches the dialog.
                return true;
            }
        });
        AlertDialog alertdialog = dialog.create();
        alertdialog.show();
        return true;
    }

    /**
     * 全屏显示视频：隐藏网页容器并横屏
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);

        // While a callback is still held, the new view is not shown: the earlier callback is told
        // it was hidden, cleared, and the method returns.
        if (this.mCustomViewCallback != null) {
            this.mCustomViewCallback.onCustomViewHidden();

            this.mCustomViewCallback = null;
            return;
        }

        ScreenUtils.setLandscape(mContext);
        mContext.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN );

        // The casts require the WebView to sit two levels below the container to hide and three
        // below the layout that takes the video.
        ViewGroup parent = (ViewGroup) mWebView.getParent().getParent();
        parent.setVisibility(View.GONE);
        ViewGroup nonVideoLayout = (ViewGroup) parent.getParent();
        ViewGroup.LayoutParams cover_layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions lets the video cover that layout.
        nonVideoLayout.addView(view, cover_layoutParams);
        mCustomView = view;
        mCustomViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Nothing to undo when no custom view was shown.
        if (mCustomView == null) {
            return;
        }

        ScreenUtils.setPortrait(mContext);

        if (this.mCustomViewCallback != null) {
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }


        mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mCustomView != null && mCustomView.getParent() != null) {
            ViewGroup nonVideoLayout = (ViewGroup) mCustomView.getParent();
            nonVideoLayout.removeView(mCustomView);
            // The WebView container is restored only if the WebView is still attached two levels
            // down.
            if(mWebView.getParent().getParent() != null) {
                ViewGroup parent = (ViewGroup) mWebView.getParent().getParent();
                parent.setVisibility(View.VISIBLE);
            }
        }

        mCustomView = null;
    }

}
