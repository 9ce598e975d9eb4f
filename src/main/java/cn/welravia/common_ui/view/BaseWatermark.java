/*
 * Wraps a content view in a new FrameLayout and can stack a full-size watermark layer above it,
 * plus an optional centered logo. Text, size, color, rotation and transparency come from stored
 * app values, with fallbacks. The layer's background is a WatermarkUtil drawable. Child index 0 is
 * always the content view, and everything added later counts as overlay, which moveWatermarkView
 * removes. Callers must put getView(), not the original view, into their hierarchy.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.welravia.business_adapter.watermark.WaterMarkManager;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.ConvertUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.utils.WatermarkUtil;
import cn.welravia.lib_common_ui.R;

public class BaseWatermark {

    private Context context;
    private FrameLayout rootFl;

    public BaseWatermark(Context context, View view) {
        this.context = context;
        initView(context, view);
    }


    /**
     * When isAdd is true the watermark is added right away, without checking IS_WATERMARK as
     * updateWatermarkView does.
     */
    public BaseWatermark(Context context, View view, Boolean isAdd) {
        this.context = context;
        initView(context, view);
        if (isAdd) {
            addWatermarkView();
        }
    }

    private void initView(Context context, View view) {

        // The given view must not already have a parent, or addView throws.
        rootFl = new FrameLayout(context);
        rootFl.addView(view,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

    }


    /**
     * 移除水印view
     */
    public void moveWatermarkView() {
        if (rootFl == null) return;
        int count = rootFl.getChildCount();
        // Nothing but the content view is present, so there is no overlay to remove.
        if (count <= 1) return;
        // 从后往前移除，保留第一个内容view
        for (int i = count - 1; i >= 1; --i) {
            rootFl.removeViewAt(i);
        }
    }


    /**
     * 添加水印view
     */
    public void addWatermarkView() {

        if (rootFl == null) return;
        String waterMarkContent = AppContextUtil.getValue(context, "WATERMARK_TEXT");
        // Stored text wins; when it is empty or missing, WaterMarkManager's content is used
        // instead.
        String waterContent = StringUtil.isEmptyOrNull(waterMarkContent) ?
                WaterMarkManager.getInstance().getMarkContent() : waterMarkContent;

        float textSize;
        // The package flag picks 16 or 18 sp as the fallback handed to stringToFloat for
        // WATERMARK_SIZE.
        if (PackageUtils.getWatermarkSize16()) {
            textSize = ConvertUtil.stringToFloat(AppContextUtil.getValue(context, "WATERMARK_SIZE"), 16.0f);
        } else {
            textSize = ConvertUtil.stringToFloat(AppContextUtil.getValue(context, "WATERMARK_SIZE"), 18.0f);
        }

        int textColor = ConvertUtil.convertColor(AppContextUtil.getValue(context, "WATERMARK_COLOR"), 0xAEAEAEAE);
        float rotation = ConvertUtil.stringToFloat(AppContextUtil.getValue(context, "WATERMARK_ROTAT"), -25.0f);
        // WATERMARK_TRANS is an opacity percent for ViewWatermark; the default 20 becomes alpha
        // 51.
        int alpha = ConvertUtil.stringToInt(AppContextUtil.getValue(context, "WATERMARK_TRANS"), 20);

        // Old overlays are cleared first so repeated calls don't stack extra layers.
        moveWatermarkView();
        FrameLayout watermarkLayout = new FrameLayout(context);
        WatermarkUtil.getInstance().ViewWatermark(context, watermarkLayout,
                waterContent, textColor, alpha, textSize, rotation);

        // The logo is added before the text layer, so the text draws above the logo.
        if (PackageUtils.getWaterLogo()) {
            ImageView logoView = new ImageView(context);
            logoView.setBackgroundResource(R.drawable.water_logo);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.gravity = Gravity.CENTER;
            rootFl.addView(logoView, params);
        }

        // MATCH_PARENT gives the layer, and so its background drawable, the full container bounds
        // to tile across.
        rootFl.addView(watermarkLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootFl.requestLayout();
    }


    /**
     * 设置水印
     */
    public void updateWatermarkView() {
        // The flag is read on every call, so a changed setting takes effect on the next update.
        boolean showWatermark = AppContextUtil.getBoolean(context, "IS_WATERMARK");
        if (showWatermark) {
            addWatermarkView();
        } else {
            moveWatermarkView();
            rootFl.requestLayout();
        }
    }


    public void updateLayout(){
        rootFl.requestLayout();
    }

    public View getView(){
        return rootFl;
    }


}
