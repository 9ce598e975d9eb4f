/*
 * A signature-capture screen: the user draws on a LinePathView, and on confirm the drawing is
 * saved as an image at savePath + fileName and uploaded to url, all three read from the launching
 * Intent. The upload callback parses the server reply into a SignNameResult, attaches the string
 * Base64Util produces for the saved file, and returns it as the "result" extra with RESULT_OK
 * before finishing. initComponents must have read the extras and wired the buttons before a save
 * and upload can happen.
 */
package cn.welravia.file.sign_name;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseBusinessActivity;
import cn.welravia.common_config.utils.Base64Util;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_ui.view.LinePathView;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.file.R;
import cn.welravia.net.AddPublicParam;
import cn.welravia.net.listener.BaseHttpTaskCallBack;
import cn.welravia.net.request.HttpRequest;
import cn.welravia.net.task.AsyncUploadHttpTask;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignNameActivity extends BaseBusinessActivity {

    private TextView titView;
    private Button titButton;
    private LinePathView linePathView;
    private Button button1;
    private Button button2;
    private Button button3;
    private View line1;
    private View line2;

    private String savePath;
    private String fileName;
    private String url;

    private String result;

    private Map<String, String> params;

    /**
     * Runs after the upload task finishes, turning the server reply into the Activity result; any
     * exception in the outer try shows an error toast instead of finishing.
     */
    private BaseHttpTaskCallBack fileUploadCallBack = new BaseHttpTaskCallBack(this) {
        @Override
        protected void onSuccess(String suc) {
            JSONObject json;
            try {
                // Dismissed first, so the loading dialog closes even when the reply fails to parse
                // below.
                LoadDialog.dismiss();
                // A reply that is not valid JSON throws here, and control goes to the error toasts
                // in the outer catch.
                json = new JSONObject(suc);
                SignNameActivity.this.result = json.toString();
                // Copying the launching Intent keeps its extras (savePath, fileName, url) in the
                // data handed back to the caller.
                Intent dataIntent = new Intent(SignNameActivity.this.getIntent());
                SignNameResult signNameResult = null;
                // Gson failures are swallowed so that the raw JSON can still be returned as the
                // result further down.
                try {
                    if (!StringUtils.isEmpty(SignNameActivity.this.result)) {

                        signNameResult = GsonUtils.fromJson(SignNameActivity.this.result, SignNameResult.class);
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
                if (signNameResult != null) {
                    SignNameResult.DataBean dataBean = signNameResult.getData();
                    if (dataBean != null) {
                        // The same path the confirm button saved the drawing to.
                        String urlAddress = savePath + fileName;
                        String baseUrl = Base64Util.bitmapToStrByBase64(urlAddress);
                        if (!StringUtils.isEmpty(baseUrl)) {
                            dataBean.setBitmapBase4(baseUrl);
                        }
                    }
                }
                // The re-serialised SignNameResult, which includes the Base64 string, is
                // preferred; otherwise the raw JSON text is returned, since result was always set
                // from json.toString() above.
                if (signNameResult != null) {
                    String paraResult = GsonUtils.toJson(signNameResult);
                    dataIntent.putExtra("result", paraResult);
                } else if (SignNameActivity.this.result != null) {
                    dataIntent.putExtra("result", SignNameActivity.this.result);
                }
                SignNameActivity.this.setResult(Activity.RESULT_OK, dataIntent);
                ((Activity) SignNameActivity.this.mContext).finish();
            } catch (Exception e) {
                // indexOf > 0 needs the phrase after the first character, so a reply that starts
                // with it gets the generic upload-failed toast.
                if (suc.indexOf("重新登录") > 0) {
                    TipsToast.makeErrorTips(SignNameActivity.this.mContext, "您尚未登录或登录超时,请登录后再试!");

                    e.printStackTrace();
                } else {
                    TipsToast.makeErrorTips(SignNameActivity.this.mContext, "上传文件失败");
                    e.printStackTrace();
                }
            }

        }

    };

    @Override
    public int getMainContentViewId() {
        return R.layout.v0_ctivity_sign_name;
    }

    @Override
    protected void initComponents() {
        // Full width with wrap-content height gives the screen a dialog-like shape.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        setTitle(null);
        savePath = getIntent().getStringExtra("savePath");
        fileName = getIntent().getStringExtra("fileName");
        url = getIntent().getStringExtra("url");
        // finish() only schedules closing, so the view setup below still runs.
        if (TextUtils.isEmpty(url)) {
            TipsToast.makeErrorTips(mContext, "上传地址错误，请联系管理员!");
            finish();
        }
        titView = (TextView) findViewById(R.id.dialog_title);
        titButton = (Button) findViewById(R.id.dialog_close);
        linePathView = (LinePathView) findViewById(R.id.line_path);
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);
        line1 = findViewById(R.id.button_line1);
        line2 = findViewById(R.id.button_line2);
        linePathView.setPaintWidth(10);
        linePathView.setPenColor(0xff000000);// 默认黑色
        linePathView.setBackgroundResource(R.color.white);
        linePathView.clear();

        setTitleText("签名");
        titButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        button1.setText("确定");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When either path part is missing, confirm does nothing and shows no message.
                if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(fileName)) {
                    // Prevents saving and uploading a canvas nobody drew on.
                    if (linePathView.getTouched()) {
                        // 此处直接保存
                        File dir = new File(savePath);
                        if (!dir.exists()) {
                            // The directory tree must exist before the drawing can be written into
                            // it.
                            dir.mkdirs();
                        }
                        try {
                            // The upload reads the file written here; an IOException skips the
                            // upload, and only the stack trace is printed.
                            linePathView.save(savePath + fileName, true, 10);

                            // 上传方法
                            fileUploadExcuteNew();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        TipsToast.makeErrorTips(mContext, "您没有签名~");
                    }
                }
            }
        });

        button2.setText("清除");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linePathView.clear();
            }
        });

        button3.setText("取消");
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 设置标题
     */
    public void setTitleText(String str) {
        titView.setText(str);
    }

    /**
     * Wraps the saved file in a "files" multipart entry, adds the shared public parameters and
     * runs the upload on the thread pool executor; the reply arrives in fileUploadCallBack.
     */
    private void fileUploadExcuteNew() {
        List paths = new ArrayList();
        paths.add(new File(savePath + fileName));

        SystemUtils.systemGc();
        // 构造http请求
        HttpRequest request = new HttpRequest(url);
        // 上传
        request.addFile("files", paths);
        // 添加公共参数
        AddPublicParam.addParam(request, mContext);

        // 执行异步http task
        new AsyncUploadHttpTask(this, request, fileUploadCallBack)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Overrides the paths read from the Intent, so it must be called before confirm is tapped to
     * take effect.
     */
    public void setFile(String savePath, String fileName) {
        this.savePath = savePath;
        this.fileName = fileName;
    }

    /**
     * titButton is only assigned in initComponents, so this works only after that has run.
     */
    public void setTitButtonVisibility(int visibility) {
        titButton.setVisibility(visibility);
    }

}
