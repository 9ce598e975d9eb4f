/*
 * Shows the About screen. The title bar's left button closes the activity, and the version name is
 * shown below it. In test builds the package name is added on a second line. When
 * PackageUtils.isNanAn() is true, checkVersion fetches version data asynchronously through
 * UpdateModel. It then either loads the returned QR code image into qrIv or shows the error text
 * in an alert dialog.
 */
package cn.welravia.person_center.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.GlobalParams;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.person_center.R;
import cn.welravia.update.bean.UpdateType;
import cn.welravia.update.bean.VersionCheckResp;
import cn.welravia.update.model.UpdateModel;

import com.bumptech.glide.Glide;

/**
 * 关于
 */
public class AboutUsActivity extends BaseBusinessCompatActivity {
    private CommonTitleView mMyTitleView;
    private ImageView qrIv;
    private TextView ver_name;
    private TextView imsi;
    private LinearLayout vpnLayout;
    private LinearLayout apkLayout;
    private ImageView vpnImage;
    private ImageView apkImage;

    @Override
    protected int getMainContentViewId() {
        return R.layout.frame_aboutsus;
    }

    @Override
    protected void initComponents() {
        qrIv = findViewById(R.id.qr_iv);
        mMyTitleView = (CommonTitleView) findViewById(R.id.my_title_view);
        mMyTitleView.setTitleText("关于");
        mMyTitleView.setRightButtonVisibility(View.GONE);
        mMyTitleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        ver_name = (TextView) findViewById(R.id.ver_name);
        imsi = (TextView) findViewById(R.id.imsi);
        // 显示版本号
        try {
            // The text after the first underscore is kept. For example, "2_1.3.0" becomes "1.3.0".
            // A name with no underscore gives indexOf -1, so the substring starts at 0 and the
            // whole name is kept.
            String versionInfo = AppHelper
                    .getVersionName(mContext);
            ver_name.setText(
                    "当前版本:"
                            + versionInfo
                            .substring(
                                    versionInfo.indexOf("_") + 1,
                                    versionInfo
                                            .length()));
            // In test builds, the package name is added on a new line below the version.
            if (GlobalParams.IS_TEST) {// 测试显示package
                ver_name.setText(ver_name.getText().toString() + "\n" + mContext.getPackageName());
            }
        } catch (Exception e) {
            // Any failure, such as a null version name, is only printed, and ver_name keeps its
            // layout text.
            e.printStackTrace();
        }


        vpnLayout = findViewById(R.id.vpnLayout);
        apkLayout = findViewById(R.id.apkLayout);

        // Both rows are hidden here and nothing in this class shows them again.
        vpnLayout.setVisibility(View.GONE);
        apkLayout.setVisibility(View.GONE);

        // The version request runs only for this package variant; otherwise qrIv keeps the
        // visibility set in the layout.
        if (PackageUtils.isNanAn()) {
            checkVersion();
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Created on the first checkVersion call and reused on later ones.
     */
    UpdateModel updateModel;

    public void checkVersion() {
        if (updateModel == null) {
            updateModel = new UpdateModel();
        }

        updateModel.getVersion(new UpdateModel.UpdateModelCallback() {
            @Override
            public void onSucceed(UpdateType mUserType, VersionCheckResp mVersionCheckResp) {
                if (mVersionCheckResp != null) {
                    VersionCheckResp.AppInfo appInfo = mVersionCheckResp.getAppInfo();
                    if (appInfo != null) {

                        // Made visible only when both the response and its app info are non-null;
                        // Glide then loads the QR code address into the view.
                        qrIv.setVisibility(View.VISIBLE);

                        Glide.with(mContext).load(appInfo.getQrCode()).into(qrIv);
                    }
                }
            }

            @Override
            public void onError(String error) {
                //获取版本信息失败
                AlertDialogUtils.showAlertDialog(mContext, error, new AlertDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        });


    }


}
