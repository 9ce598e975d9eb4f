/*
 * Shows the signed-in user's profile screen: initComponents binds the views, sets up click
 * handlers and applies the PackageUtils.isNanAn() and isHuiAnGrid() checks, and initData fills
 * each row from values stored through AppContextUtil. Name edits go through a lazily built
 * PersonInfoModifyDialog, whose callback writes the new name back to storage and to the screen.
 * Password edits open another screen through ARouter, and when isNanAn() is true a portrait row
 * opens NewPortraitUploadActivity. A RefreshPhotoEvent on RxBus reloads the portrait with the
 * shared Glide options. When isNanAn() is true, getInfo also replaces the stored position text
 * with the list fetched from the server.
 */
package cn.welravia.person_center.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.DesensitizedUtil;
import cn.welravia.common_config.utils.RxBus;
import cn.welravia.common_config.utils.RxUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.listener.BaseRequestListener;
import cn.welravia.net.volley.RequestParamsMap;
import cn.welravia.net.volley.RequestParamsUtil;
import cn.welravia.person_center.R;
import cn.welravia.person_center.bean.Image;
import cn.welravia.person_center.bean.RefreshPhotoEvent;
import cn.welravia.person_center.dialog.PersonInfoModifyDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterActivity extends BaseBusinessCompatActivity implements View.OnClickListener {

    private CommonTitleView mMyTitleView;
    private TextView pc_name;
    private TextView pc_grid;
    private TextView pc_grid_post;
    private TextView pc_phone;
    private TextView pc_sex;
    private TextView pc_pword;
    private TextView pc_idcard;
    private LinearLayout nameLayout;
    private LinearLayout phoneLayout;
    private LinearLayout pwordLayout;
    private LinearLayout sexLayout;
    /**
     * Reused across taps until a successful edit clears it.
     */
    private PersonInfoModifyDialog nameDialog;
    private ImageView nameModify;
    private PersonInfoModifyDialog phoneDialog;
    private ImageView phoneModify;
    private PersonInfoModifyDialog pwordDialog;
    private ImageView phoneLine;
    private ImageView nameLine;
    private ImageView ivPhoto;
    private RelativeLayout rlPhoto;

    @Override
    protected int getMainContentViewId() {
        return R.layout.frame_person_center_layout;
    }

    @Override
    protected void initComponents() {
        mMyTitleView = findViewById(R.id.titlebar);
        sexLayout = findViewById(R.id.sexLayout);
        pc_name = findViewById(R.id.pc_name);
        pc_grid = findViewById(R.id.pc_grid);
        pc_grid_post = findViewById(R.id.pc_grid_post);
        pc_phone = findViewById(R.id.pc_phone);
        pc_sex = findViewById(R.id.pc_sex);
        pc_pword = findViewById(R.id.pc_pword);
        pc_idcard = findViewById(R.id.pc_idcard);
        nameLayout = findViewById(R.id.nameLayout);
        phoneLayout = findViewById(R.id.phoneLayout);
        pwordLayout = findViewById(R.id.pwordLayout);
        nameModify = findViewById(R.id.nameModify);
        phoneModify = findViewById(R.id.phoneModify);
        ivPhoto = findViewById(R.id.ivPhoto);
        rlPhoto = findViewById(R.id.rlPhoto);
        phoneLine = findViewById(R.id.phoneLine);
        nameLine = findViewById(R.id.nameLine);
        mMyTitleView.setTitleText("个人信息");
        mMyTitleView.setRightButtonVisibility(View.INVISIBLE);
        mMyTitleView.setLeftButtonVisibility(View.VISIBLE);
        nameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nameDialog == null) {
                    nameDialog = new PersonInfoModifyDialog(
                            mContext,
                            "姓名",
                            AppContextUtil.getValue(mContext, "partyName"),
                            new PersonInfoModifyDialog.OnCheckListener() {

                                @Override
                                public void onCheck(String value) {
                                    // Dropping the reference makes the next tap build a new
                                    // dialog, because the old one still holds the previous name as
                                    // its starting text.
                                    nameDialog = null;
                                    // The value is shown as entered, while initData passes the
                                    // stored name through DesensitizedUtil before display.
                                    pc_name.setText(value);
                                    AppContextUtil.setValue(mContext, "partyName", value);
                                }

                            });

                }
                nameDialog.show();
            }
        });
        pwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/CenterPasswordActivity/cn.welravia.login.activity.CenterPasswordActivity")
                        .navigation();
            }
        });

        // The portrait row is made visible and clickable only when isNanAn() is true; otherwise it
        // keeps the visibility set in the layout.
        if (PackageUtils.isNanAn()) {
            rlPhoto.setVisibility(View.VISIBLE);
            rlPhoto.setOnClickListener(this);
        }
        // Any RefreshPhotoEvent posted on RxBus reloads the portrait from the stored photo URL;
        // the subscription goes to addDisposable rather than being kept here.
        addDisposable(RxBus.INSTANCE.tObservable(RefreshPhotoEvent.class).compose(RxUtils
                .rxUIThread()).subscribe(refreshPhoto -> {
            setPhoto();
        }));
        // When isHuiAnGrid() is true the name and phone rows and their divider lines are removed
        // from the layout, so the name dialog cannot be opened.
        if (PackageUtils.isHuiAnGrid()) {
            nameLayout.setVisibility(View.GONE);
            nameLine.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            phoneLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        this.setPhoto();
        // Each row reads its own stored key; the phone and ID card values pass through StringUtil
        // helpers before display, while the stored values stay as they are.
        String userName = DesensitizedUtil.desensitizedName(AppContextUtil.getValue(mContext, "partyName"));
        pc_name.setText(userName);
        pc_phone.setText(StringUtil.getPhoneNoEncryption(AppContextUtil.getValue(mContext,
                "mobilePhone")));
        pc_sex.setText(AppContextUtil.getValue(mContext, "gender"));
        pc_idcard.setText(StringUtil.getIDCardEncryption(AppContextUtil.getValue(mContext,
                "idcard")));
        pc_pword.setText(AppContextUtil.getValue(mContext, "passWordOld"));
        pc_grid.setText(AppContextUtil.getValue(mContext, "userOrgName"));
        pc_grid_post.setText(AppContextUtil.getValue(getApplicationContext(), "positionName"));
        // When isNanAn() is true the position row is refreshed from the server, and the gender row
        // is derived from the ID card number instead of the stored gender.
        if (PackageUtils.isNanAn()) {
            getInfo();
            pc_grid.setText(AppContextUtil.getValue(mContext, "userOrgName"));
            pc_sex.setText(getSex(AppContextUtil.getValue(mContext, "idcard")));

        }
    }

    //照片
    private void setPhoto() {
        // With no stored photo URL the image view keeps whatever the layout shows; otherwise Glide
        // loads the URL with the options field.
        String portraitUrl = AppContextUtil.getValue(mContext, "photo");
        if (!StringUtil.isEmptyOrNull(portraitUrl)) {
            Glide.with(mContext)
                    .load(portraitUrl)
                    .apply(options)
                    .into(ivPhoto);

        }
    }

    /**
     * Reads the 17th character of an 18-digit resident ID number, whose parity encodes sex: odd
     * gives 男 (male), even gives 女 (female). Example: a 7 at index 16 gives 7 % 2 = 1, so 男. Null,
     * empty or input shorter than 17 characters yields an empty string. A non-digit at that
     * position also yields an empty string, because the parse failure is caught.
     */
    public String getSex(String id) {
        if (StringUtil.isEmptyOrNull(id) || id.length() < 17) {
            return "";
        }
        String ad = String.valueOf(id.charAt(16));
        String sex = "";
        try {
            sex = Integer.parseInt(ad) % 2 == 0 ? "女" : "男";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sex;
    }

    //网格岗位
    public void getInfo() {
        // Sends userId and orgId along with the common parameters from RequestParamsUtil; the
        // reply arrives later in onSuccess, so pc_grid_post shows the stored position text until
        // then.
        BaseVolleyBo baseVolleyBo = new BaseVolleyBo(mContext);
        RequestParamsMap requestParamsMap = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        requestParamsMap.put("userId", AppContextUtil.getValue(mContext, "userId"));
        requestParamsMap.put("orgId", AppContextUtil.getValue(mContext, "userOrgId"));
        baseVolleyBo.sendRequest(ASheqUrl.GET_SERVER_URL() + "/api/v4/common/getPositionByPara.json", requestParamsMap,
                new BaseRequestListener(mContext) {

                    @Override
                    protected void onSuccess(String response) {
                        try {
                            JSONObject responseOb = new JSONObject(response);
                            JSONObject data = responseOb.optJSONObject("data");
                            JSONArray array = data.optJSONArray("positionList");
                            String sign = "";
                            // Joins every positionName with 、 and then trims the trailing
                            // separator: names A and B build A、B、 and end as A、B. An empty list
                            // leaves the text empty, which still overwrites the stored value on
                            // screen.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                sign += object.optString("positionName") + "、";
                            }
                            if (!TextUtils.isEmpty(sign)) {
                                sign = sign.substring(0, sign.length() - 1);
                            }
                            pc_grid_post.setText(sign);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlPhoto) {
            Image image = new Image();
            // The current photo URL travels as downloadUrl inside a Serializable Image extra under
            // the key EXTRA_PORTRAIT.
            image.downloadUrl = AppContextUtil.getValue(mContext, "photo");
            Intent intent = new Intent(this, NewPortraitUploadActivity.class);
            intent.putExtra("EXTRA_PORTRAIT", image);
            this.startActivity(intent);
        }

    }

    /**
     * Initialised when the activity object is constructed, before any lifecycle callback, so
     * setPhoto can use it even though it is declared last. The same drawable serves as placeholder
     * and error image, and disk caching is off, so the photo is not read back from Glide's disk
     * cache.
     */
    private RequestOptions options = RequestOptions.placeholderOf(R.drawable.main_user_photo).error(R.drawable.main_user_photo)
            .dontAnimate().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE);
}
