/*
 * Shares an image. It parses ShareContent, downloads imageUrl through Glide on an IO thread, and
 * copies the result to a timestamped jpg in a shareTemp folder on external storage. Then, on the
 * main thread, the user picks QQ or WeChat in a bottom sheet and NativeShareTool receives the
 * copy. A loading dialog covers the download and is dismissed on both success and error, and
 * parasException turns errors into the message sent to onFail.
 */
package cn.welravia.file.systemShare;

import android.app.Activity;
import android.os.Environment;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.file.systemShare.bean.ShareApp;
import cn.welravia.file.systemShare.bean.ShareContent;
import cn.welravia.file.systemShare.callback.SelectAppCallBack;
import cn.welravia.file.systemShare.utils.NativeShareTool;
import cn.welravia.file.systemShare.utils.ShareBottomSheetDialogUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ImageShare implements IShare {
    @Override
    public void share(Activity activity, String content, SystemShare.CallBack callBack) {

        ShareContent shareContent = null;

        try {
            shareContent = GsonUtils.fromJson(content, ShareContent.class);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail("数据解析异常");
            }
            return;
        }

        // A null result or an empty imageUrl both end in onFail without starting a download.
        if (shareContent != null && !StringUtils.isEmpty(shareContent.getImageUrl())) {
            downLoadImage(activity, shareContent.getImageUrl(), callBack);
        } else {
            if (callBack != null) {
                callBack.onFail("未配置图片链接");
            }
        }
    }

    /**
     * 选择分享的app
     * @param activity
     * @param selectAppCallBack
     */
    @Override
    public void showShareTye(Activity activity, SelectAppCallBack selectAppCallBack) {
        ShareBottomSheetDialogUtils.showDialog(activity, selectAppCallBack);
    }

    /**
     * 加载图片
     * @param imageUrl
     */
    private void downLoadImage(Activity activity, String imageUrl, SystemShare.CallBack callBack) {
        LoadDialog.showLoadingDialog(activity, "加载图片中...");
        // Glide's get() blocks until the download finishes, so this body runs on Schedulers.io().
        // Any exception thrown inside it reaches the error consumer below.
        Observable.create(emitter -> {
            File file = Glide.with(activity).load(imageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            //存到sd卡
            File sdcardTool = Environment.getExternalStorageDirectory();
            File saveDir = new File(sdcardTool, "shareTemp");
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }

            // Each share writes a new file named by the current millisecond, e.g.
            // 1700000000000.jpg, so earlier copies are not overwritten.
            String fileName = System.currentTimeMillis() + ".jpg";
            File saveFile = new File(saveDir, fileName);
            copy(file, saveFile);
            emitter.onNext(saveFile);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    LoadDialog.dismiss();
                    // onSuccess fires only after a QQ or WECHAT selection; any other value is
                    // ignored and no callback is made.
                    showShareTye(activity, selectedApp -> {
                        if (selectedApp == ShareApp.QQ) {
                            new NativeShareTool(activity).shareImageToQQ(((File)t));
                            if (callBack != null) {
                                callBack.onSuccess();
                            }
                        } else if (selectedApp == ShareApp.WECHAT) {
                            new NativeShareTool(activity).shareWechatFriend(((File)t),true);
                            if (callBack != null) {
                                callBack.onSuccess();
                            }
                        }
                    });
                }, error -> {
                    LoadDialog.dismiss();
                    error.printStackTrace();
                    if (callBack != null) {
                        callBack.onFail(parasException(error));
                    }
                });
    }

    /**
     * 对异常具体的细分处理
     *
     * @param e
     * @return
     */
    public static String parasException(Throwable e) {
        // A null throwable or an empty message returns the default text before any type test.
        // After that the checks run top to bottom and the first match wins.
        String errMsg = "未知错误";
        String msg = e == null ? null : e.getLocalizedMessage();
        if (e == null || StringUtil.isEmpty(msg)) {
            return errMsg;
        }
        if (e instanceof GlideException) {
            errMsg = "图片下载失败";
            return errMsg;
        }

        if (e instanceof IOException) {
            errMsg = "服务器读取异常";
            return errMsg;
        }

        if (e instanceof IllegalArgumentException) {
            errMsg = "非法参数异常";
            return errMsg;
        }

        if (e instanceof ConnectTimeoutException) {
            errMsg = "网络连接超时";
            return errMsg;
        }

        if (e instanceof SocketTimeoutException) {
            errMsg = "连接超时";
            return errMsg;
        }

        if (e instanceof UnsupportedEncodingException) {
            errMsg = "不支持的编码";
            return errMsg;
        }

        if (e instanceof UnknownHostException) {
            errMsg = "无法解析域名，请检查网络连接是否正常";
            return errMsg;
        }

        // Tested before the general Server Response Error check, because that substring also
        // matches 404 messages.
        if (msg.contains("Server Response Error (404)")) {
            errMsg = "服务器对应接口未找到";
            return errMsg;
        }

        if (msg.contains("Server Response Error")) {
            errMsg = "服务器返回异常";
            return errMsg;
        }

        return errMsg;
    }

    /**
     * Streams src into dst in 1 KB chunks until read returns -1. Exceptions are logged and not
     * passed to the caller, which goes on to share dst.
     */
    public void copy(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
