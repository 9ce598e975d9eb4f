/*
 * Shows the privacy agreement screen and records whether the user accepts it. The intro text and a
 * link line are filled with the app's own name. Tapping the link hides the cover layout and loads
 * the policy page into the embedded PrivacyBrowser fragment, and the back icon shows the cover
 * again. Agreeing requires the tick box first, stores "termsFile" as true and returns RESULT_OK.
 * Declining, after confirmation, stores false, deletes WebView databases, cookies, stored files
 * and preferences, and exits the app. The hardware back key is swallowed, so the user must use one
 * of these two buttons.
 */
package cn.welravia.login.activity.privacy;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.welravia.common_base.base.BaseBusinessFragmentActivity;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.login.R;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

public class PrivacyActivity extends BaseBusinessFragmentActivity implements View.OnClickListener {

    private TextView tvLink, tvAgree, tvAppName, tvIntroduce, tvCancel;      //链接、同意协议
    private ImageView ivBack, ivCheck;          //返回、勾选
    private PrivacyBrowser fragmentBrowser;     //H5容器
    private LinearLayout llCover;               //是否显示隐私H5

    private String appName;                     //应用名称
    /**
     * The built-in app name in this text is replaced with the real name in initData.
     */
    private String introduce = "在您使用网格E通APP过程中，您需要通过点击同意在线签署以下协议，请您务必仔细阅读，充分理解协议中的条款内容后点击同意。";
    /**
     * Tracks the tick box; the agree button does nothing while this is false.
     */
    private boolean isCheck = false;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initComponents() {
        tvLink = (TextView) findViewById(R.id.tvLink);
        tvAgree = (TextView) findViewById(R.id.tvAgree);
        tvAppName = (TextView) findViewById(R.id.tvAppName);
        tvIntroduce = (TextView) findViewById(R.id.tvIntroduce);
        llCover = (LinearLayout) findViewById(R.id.llCover);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivCheck = (ImageView) findViewById(R.id.ivCheck);
        tvCancel = (TextView) findViewById(R.id.tvCancel);

        tvAgree.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivCheck.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        fragmentBrowser = new PrivacyBrowser();
        // The fragment is kept in fragmentBrowser so loadUrl can reach it later.
        replaceFragment(R.id.frameLayout, fragmentBrowser);
    }

    @Override
    protected void initData() {
        //显示app名称
        appName = AppHelper.getAppName(this);
        tvAppName.setText(appName);
        //文字说明及其超链接点击事件
        introduce = introduce.replaceAll("网格E通", appName);
        tvIntroduce.setText(introduce);
        // Must run after appName is set, since the link text is built from it.
        initTextLink();

        if (getIntent() != null) {
            // Set by the launching screen; when true, the user is told the policy content has
            // changed.
            boolean isUpdateTime = getIntent().getBooleanExtra("key_private_updatetime_tips", false); //判断是否时间更新需要弹出Toast提醒
            if (isUpdateTime) {
                ToastUtils.showLong("隐私政策内容更新，请仔细阅读");
            }
        }
    }

    private void replaceFragment(@IdRes int containerViewId,
                                 @NonNull Fragment fragment) {
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment);
        // commit runs asynchronously, so the fragment's views are not guaranteed to exist as soon
        // as initComponents returns.
        fragmentTransaction.commit();
    }


    /**
     * 设置隐私政策链接点击回调
     */
    private void initTextLink() {
        if (tvLink == null) {
            return;
        }
        final String itemName = "《" + appName + "隐私政策》";
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("我已认真阅读并理解");
        // Example: the prefix has 9 characters, so privacyStart is 9. With a 4-character app name,
        // itemName has 10 characters and privacyEnd is 19, covering exactly the bracketed title.
        int privacyStart = spannableString.length();
        spannableString.append(itemName);
        int privacyEnd = privacyStart + itemName.length();
        spannableString.append("全部内容");
        //设置《隐私政策》可点击
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //加载固定隐私页面
                llCover.setVisibility(View.GONE);
                loadUrl("");
            }
        };


        ClickableSpan urlSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //加载地址隐私页面
                llCover.setVisibility(View.GONE);
                // The policy address is built from the current server URL at the moment of the
                // tap.
                String url = ASheqUrl.GET_SERVER_URL() + "termsFile/index.json?type=wangge";
                loadUrl(url);
            }
        };

        spannableString.setSpan(urlSpan, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //把字体设置成蓝色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2882dc"));
        spannableString.setSpan(foregroundColorSpan, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to a ClickableSpan, so the
        // link would not respond.
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvLink.setText(spannableString);

        //去除文字点击时的背景色
        tvLink.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * 同意与不同意的按钮切换
     */
    private void switchCheck() {
        // Flips isCheck and swaps the tick icon and the agree button background to match the new
        // state.
        if (isCheck) {
            ivCheck.setImageResource(R.drawable.icon_unselected);
            tvAgree.setBackgroundResource(R.drawable.v6_shape_c06_s309_s00_r0001);
            isCheck = false;
        } else {
            ivCheck.setImageResource(R.drawable.icon_select);
            tvAgree.setBackgroundResource(R.drawable.v6_shape_c06_s134_s00_r0001);
            isCheck = true;
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tvAgree) {  //同意按钮
            // Taps are ignored until the box is ticked.
            if (!isCheck) {
                return;
            }
            //写入同意隐私的标识为true
            setResult(RESULT_OK);
            AppContextUtil.setBoolean(mContext, "termsFile", true);
            finish();

        } else if (i == R.id.ivBack) {   //返回上页
            // Brings the cover back over the web page, returning the user to the agreement text.
            llCover.setVisibility(View.VISIBLE);

        } else if (i == R.id.ivCheck) { //切换同意不同意
            switchCheck();

        } else if (i == R.id.tvCancel) {  //不同意，退出APP
            // Only the confirming button is given a handler here, and it leads to exitApp.
            AlertDialogUtils.showAlertDialog(
                    mContext,
                    "提示", "您需要同意隐私政策，才能继续使用我们的服务",
                    "确认", "暂不使用",
                    new AlertDialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitApp();
                        }
                    });
        }
    }

    private void exitApp() {
        // The flag is written as false before the preferences are cleared.
        AppContextUtil.setBoolean(mContext, "termsFile", false);
        //清除缓存数据
        clearAppCache();
        // CookieSyncManager must be created before getInstance is used; sync then pushes the
        // cookie removal to storage.
        CookieSyncManager.createInstance(mContext);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        AppContextUtil.clear(mContext);
        SystemUtils.exitApp();
    }

    /**
     * 清除app缓存
     */
    public void clearAppCache() {
        //清除数据库缓存
        mContext.deleteDatabase("webview.db");
        // Each WebView database name is listed together with its -shm and -wal side files.
        mContext.deleteDatabase("webview.db-shm");
        mContext.deleteDatabase("webview.db-wal");
        mContext.deleteDatabase("webviewCache.db");
        mContext.deleteDatabase("webviewCache.db-shm");
        mContext.deleteDatabase("webviewCache.db-wal");
        //清除webview缓存
        File file = mContext.getFilesDir();
        // Passing the current time makes every file modified before this call eligible for
        // deletion.
        clearCacheFolder(file, System.currentTimeMillis());
        file = mContext.getCacheDir();
        clearCacheFolder(file, System.currentTimeMillis());
    }

    /**
     * 清除缓存目录
     *
     * @param dir     目录
     * @param curTime 当前系统时间
     * @return
     */
    private int clearCacheFolder(File dir, long curTime) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // listFiles can return null, which throws here and is caught below; that ends the
                // scan of this directory with the count so far.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // Children are removed first because File.delete fails on a non-empty
                        // directory, and the directory itself is then deleted by the check below.
                        // Example: a folder with two old files returns 2 from the recursive call,
                        // and deleting the folder itself brings the total to 3.
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    if (child.lastModified() < curTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return deletedFiles;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user on this screen until they agree or decline.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadUrl(String url) {
        // Guards against a call before initComponents has created the fragment.
        if (fragmentBrowser != null) {
            fragmentBrowser.webViewLoadUrl(url);
        }
    }

}
