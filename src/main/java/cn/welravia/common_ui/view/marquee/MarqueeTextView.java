/*
 * A vertically flipping notice banner: it inflates a layout picked by a styled attribute, finds
 * its child views, and cycles items in a ViewFlipper that slides each one in from the bottom and
 * out the top. Callers fill it through initMarqueeTextView, initMarqueeTextViewCommon,
 * setTextArraysAndClickListener or setTexts. Each builds one TextView per item, may wrap it with a
 * "new" icon or a second line, then restarts flipping. The shared fields isSingleLine, isShowNew,
 * manyDay, newIconResid and isNewIconResidRight are read only while items are built, so set them
 * before filling. After releaseResources the fill methods must not be called, since viewFlipper is
 * then null.
 */
package cn.welravia.common_ui.view.marquee;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.utils.DensityUtil;
import cn.welravia.common_ui.view.marquee.bean.Notice;
import cn.welravia.common_ui.view.marquee.bean.NoticeV6Wrapper;
import cn.welravia.lib_common_ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class MarqueeTextView extends LinearLayout {
    private Context                   mContext;

    private ViewFlipper               viewFlipper;
    private ImageView                 marqueeImvIcon;                    // 图片

    private ImageView                 ivMove;                            // 更多
    private LinearLayout              llContiner;

    private TextView                  tvMore;                            // 更多
    private ItemClickListener         itemClickListener;
    /**
     * When true, items get one line with an end ellipsis; initMarqueeTextViewCommon does this
     * regardless of the flag.
     */
    private boolean                   isSingleLine;
    private boolean                   isShowNew;
    /**
     * Number of days a publish time still counts as new; compareDate measures it back from the
     * current moment.
     */
    private int                       manyDay           = 1;
    private MarqueeTextViewClickListener marqueeTextViewClickListener;
    private View                      marqueeTextView;
    private ImageView                 viewFlipperIcon;
    /**
     * Used both to format a Row's publishDate and to parse it back in compareDate, so the two
     * steps must share this pattern.
     */
    public final String               PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Layout inflated in initBasicView; it defaults to v0_marquee_textview_layout when the
     * attribute is absent.
     */
    private int                       resource;
    /**
     * -1 means no custom icon, so initTvNewIcon falls back to v0_icon_new; setNewIconResource only
     * stores positive ids.
     */
    private int                       newIconResid      = -1;
    /**
     * Chooses whether the "new" icon sits after the text (true) or before it (false).
     */
    private boolean                   isNewIconResidRight = false;

    private View                      viewVerticalLine;

    /**
     * Receives the clicked view and the exact row object, typed to the caller's Row subclass.
     */
    public interface CommonMarqueeTextViewClickListener<T extends NoticeV6Wrapper.Row> {
        public abstract void onClick(View v, T bean);
    }

    /**
     * Used by the map-based variant; one instance is shared by every item, so the view's tag is
     * what tells the items apart.
     */
    public interface MarqueeTextViewClickListener extends View.OnClickListener {
        @Override
        public abstract void onClick(View v);
    }

    /**
     * Receives the clicked view and its NoticeV6Wrapper.Row.
     */
    public interface NewMarqueeTextViewClickListener {
        public abstract void onClick(View v, NoticeV6Wrapper.Row bean);
    }

    public MarqueeTextView(Context context) {
        super(context);
        mContext = context;
        // No XML attributes are passed, so values come only from the theme or from the defaults
        // given in initTypedArray.
        initBasicView(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBasicView(context, attrs);
    }

    /**
     * 数据取出
     * 
     * @param context
     * @param attrs
     */
    public void initTypedArray(Context context, AttributeSet attrs) {
        // Must run before inflation, because it sets resource, the layout that initBasicView
        // inflates.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ExpendAttr);
        isSingleLine = typedArray.getBoolean(R.styleable.ExpendAttr_singleLine, false);
        isShowNew = typedArray.getBoolean(R.styleable.ExpendAttr_showNew, false);
        manyDay = typedArray.getInteger(R.styleable.ExpendAttr_manyDay, 1);
        resource = typedArray.getResourceId(R.styleable.ExpendAttr_marqueeviewLayout,
                R.layout.v0_marquee_textview_layout);
    }

    /**
     * 基础View构建
     * 
     * @param context
     * @param attrs
     */
    public void initBasicView(Context context, AttributeSet attrs) {
        initTypedArray(context, attrs);
        // Inflated with a null root, so the XML root's layout params are not applied; the
        // MATCH_PARENT by WRAP_CONTENT params below take their place.
        marqueeTextView = LayoutInflater.from(mContext).inflate(resource, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(marqueeTextView, params);
        // viewFlipper is used at once and must exist in the layout; viewVerticalLine, llContiner
        // and viewFlipperIcon are null-checked in their setters, so a custom layout may leave them
        // out.
        viewFlipper = (ViewFlipper) marqueeTextView.findViewById(R.id.viewFlipper);
        marqueeImvIcon = (ImageView) marqueeTextView.findViewById(R.id.marqueeImvIcon);
        tvMore = (TextView) marqueeTextView.findViewById(R.id.tvMore);
        ivMove = (ImageView) marqueeTextView.findViewById(R.id.ivMove);
        viewVerticalLine = marqueeTextView.findViewById(R.id.viewVerticalLine); // 垂直分割线
        llContiner = (LinearLayout) marqueeTextView.findViewById(R.id.ll_continer);
        viewFlipperIcon = (ImageView) marqueeTextView.findViewById(R.id.viewFlipperIcon);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.v0_slide_in_bottom));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.v0_slide_out_top));
        // Flipping starts while the flipper is still empty; each fill method calls startFlipping
        // again after adding items.
        viewFlipper.startFlipping();
    }

    /**
     * 设置显示文本及其点击事件 （适用于自定义TextView）
     */
    public void setTextArraysAndClickListener(List<Map<String, String>> list,
            MarqueeTextViewClickListener clickListener) {
        // Kept in the field because initDoubleNotice reads the field, not a parameter, to attach
        // the same listener to the second line.
        marqueeTextViewClickListener = clickListener;
        initMarqueeTextView(list, marqueeTextViewClickListener);
    }

    /**
     * 设置显示文本及其点击事件
     */
    public void initMarqueeTextView(
            List<Map<String, String>> list,
            final MarqueeTextViewClickListener marqueeTextViewClickListener) {
        // Cleared before the empty check, so an empty list leaves the banner blank, unlike
        // setTexts.
        this.viewFlipper.removeAllViews();
        if (list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Each map is read by the keys "title", "noticeId", "pubDate", "url" and, below,
            // "date"; missing keys give null.
            String title = list.get(i).get("title");
            String noticeId = list.get(i).get("noticeId");
            String pubDate = list.get(i).get("pubDate");
            String url = list.get(i).get("url"); // 客户端url
            // The tag is noticeId, but a non-empty url replaces the view with one tagged by the
            // url instead, so the listener sees the url when one is present.
            TextView temp_textView = setTextView(title, noticeId);
            if (!StringUtil.isEmpty(url)) {
                temp_textView = setTextView(title, url);
            }
            temp_textView.setOnClickListener(marqueeTextViewClickListener);
            if (isSingleLine) {
                temp_textView.setSingleLine();
                temp_textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // isShowNew is checked first, so when it is on, a "date" entry is ignored and no
            // second line is built; pubDate must match PATTERN_DATE_TIME for the icon check.
            if (isShowNew) {
                viewFlipper.addView(initTvNewIcon(temp_textView, pubDate), params);
            } else if (list.get(i).get("date") != null) {
                viewFlipper.addView(initDoubleNotice(temp_textView, list.get(i)), params);
            } else {
                viewFlipper.addView(temp_textView, params);
            }
        }
        viewFlipper.startFlipping();
    }

    /**
     * 设置显示文本及其点击事件
     */
    public void initMarqueeTextView(
            ArrayList<NoticeV6Wrapper.Row> fyjhList,
            final NewMarqueeTextViewClickListener newMarqueeTextViewClickListener) {
        this.viewFlipper.removeAllViews();
        if (fyjhList.size() == 0) {
            return;
        }
        for (int i = 0; i < fyjhList.size(); i++) {
            final NoticeV6Wrapper.Row data = fyjhList.get(i);
            // Here no tag is set; the click handler captures the row itself and passes it to the
            // listener.
            TextView temp_textView = new TextView(mContext);
            temp_textView.setText(data.noticeTitle);
            temp_textView.setTextColor(Color.BLACK);
            temp_textView.setMinLines(1);
            temp_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newMarqueeTextViewClickListener.onClick(v, data);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (isSingleLine) {
                temp_textView.setSingleLine();
                temp_textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            if (isShowNew) {
                // publishDate is epoch milliseconds. It is formatted to seconds precision and then
                // parsed again by compareDate, so a time 30 minutes ago with manyDay 1 is still
                // newer than the cutoff and gets the icon.
                String date = getDate(data.publishDate, PATTERN_DATE_TIME);
                viewFlipper.addView(initTvNewIcon(temp_textView, date), params);
            } else {
                viewFlipper.addView(temp_textView, params);
            }
        }
        viewFlipper.startFlipping();
    }

    /**
     * 设置显示文本及其点击事件
     */
    public <T extends NoticeV6Wrapper.Row> void initMarqueeTextViewCommon(
            ArrayList<T> fyjhList,
            final CommonMarqueeTextViewClickListener newMarqueeTextViewClickListener) {
        this.viewFlipper.removeAllViews();
        if (fyjhList.size() == 0) {
            return;
        }
        for (int i = 0; i < fyjhList.size(); i++) {
            final T data = fyjhList.get(i);
            TextView temp_textView = new TextView(mContext);
            temp_textView.setText(data.noticeTitle);
            temp_textView.setTextColor(Color.BLACK);
            temp_textView.setMinLines(1);
            temp_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newMarqueeTextViewClickListener.onClick(v, data);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Always one line with an ellipsis, whatever isSingleLine says.
            temp_textView.setSingleLine();
            temp_textView.setEllipsize(TextUtils.TruncateAt.END);
            if (isShowNew) {
                String date = getDate(data.publishDate, PATTERN_DATE_TIME);
                viewFlipper.addView(initTvNewIcon(temp_textView, date), params);
            } else {
                viewFlipper.addView(temp_textView, params);
            }
        }
        viewFlipper.startFlipping();
    }

    /**
     * 材料通知 （一条通知有两行字）
     * 
     * @param textView01
     * @param aMap 封装数据的map
     * @return
     */
    public LinearLayout initDoubleNotice(TextView textView01, Map<String, String> aMap) {
        // Stacks the title and a second TextView vertically, and that pair becomes one flipper
        // item.
        LinearLayout llContent = new LinearLayout(mContext);
        llContent.setOrientation(VERTICAL);
        try {
            // Color.parseColor throws IllegalArgumentException for an unknown string; the catch
            // keeps the black set by setTextView.
            String textColor = aMap.get("textViewColor");
            if (!StringUtil.isEmpty(textColor)) {
                textView01.setTextColor(Color.parseColor(textColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        llContent.addView(textView01);

        // The second line shows "date" and is tagged with noticeId, even when the first line was
        // tagged with a url.
        TextView textView02 = setTextView(aMap.get("date"), aMap.get("noticeId"));
        try {
            String textColor = aMap.get("textViewColorSecond");
            if (!StringUtil.isEmpty(textColor)) {
                textView02.setTextColor(Color.parseColor(textColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a listener stored by setTextArraysAndClickListener reaches this line; a direct
        // initMarqueeTextView call uses whatever the field already holds.
        if (marqueeTextViewClickListener != null) {
            textView02.setOnClickListener(marqueeTextViewClickListener);
        }
        llContent.addView(textView02);
        return llContent;
    }

    /**
     * 给textView 加上New图标
     * 
     * @param temp_textView
     * @param pubDate
     */
    public LinearLayout initTvNewIcon(TextView temp_textView, final String pubDate) {
        // Wraps the text in a horizontal row with an optional icon. The icon is added only when
        // pubDate is non-null and compareDate finds it within manyDay days, and it is sized 40 by
        // 18 dp.
        LinearLayout llContent = new LinearLayout(mContext);
        llContent.setOrientation(HORIZONTAL);
        llContent.setGravity(Gravity.CENTER_VERTICAL);
        if (isNewIconResidRight) {
            // Both branches give the text a 5 dp left padding; only the order of the icon and the
            // text differs.
            temp_textView.setPadding(DensityUtil.dip2pxInt(mContext, 5), 0, 0, 0);
            llContent.addView(temp_textView);
            if (pubDate != null) {
                if (compareDate(pubDate, PATTERN_DATE_TIME, manyDay)) {
                    ImageView img = new ImageView(mContext);
                    if (newIconResid > 0) {
                        img.setImageResource(newIconResid);
                    } else {
                        img.setImageResource(R.drawable.v0_icon_new);
                    }
                    llContent.addView(img, new LinearLayout.LayoutParams(
                            DensityUtil.dip2pxInt(mContext, 40),
                            DensityUtil.dip2pxInt(mContext, 18)));
                }
            }
        } else {
            if (pubDate != null) {
                if (compareDate(pubDate, PATTERN_DATE_TIME, manyDay)) {
                    ImageView img = new ImageView(mContext);
                    if (newIconResid > 0) {
                        img.setImageResource(newIconResid);
                    } else {
                        img.setImageResource(R.drawable.v0_icon_new);
                    }
                    llContent.addView(img, new LinearLayout.LayoutParams(
                            DensityUtil.dip2pxInt(mContext, 40),
                            DensityUtil.dip2pxInt(mContext, 18)));
                }
            }
            // Added after the icon, so the icon appears on the left.
            temp_textView.setPadding(DensityUtil.dip2pxInt(mContext, 5), 0, 0, 0);
            llContent.addView(temp_textView);
        }
        return llContent;
    }

    /**
     * 设置TextView 属性
     * 
     * @param text TextView的文本显示
     * @param tag set Tag
     * @return
     */
    public TextView setTextView(String text, String tag) {
        // Max one line but no ellipsis mode is set here; callers add setSingleLine and END
        // ellipsis when isSingleLine is on.
        TextView temp_textView = new TextView(mContext);
        temp_textView.setText(text);
        temp_textView.setTag(tag);
        temp_textView.setTextColor(Color.BLACK);
        temp_textView.setMaxLines(1);
        return temp_textView;
    }

    /**
     * 设置轮播组件的文本
     */
    public void setTexts(ArrayList<Notice> noticeList) {
        // Returns before clearing, so an empty list keeps the items already shown.
        if (noticeList.size() == 0) {
            return;
        }
        this.viewFlipper.removeAllViews();
        for (Notice notice : noticeList) {
            final String id = notice.infoOpenId;
            TextView temp_textView = new TextView(mContext);
            temp_textView.setText(notice.title);
            // The tag and the captured id are both infoOpenId, so a listener may read either.
            temp_textView.setTag(notice.infoOpenId);
            temp_textView.setTextColor(Color.BLACK);
            temp_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so setItemClickListener may be called
                    // before or after setTexts.
                    itemClickListener.onClick(v, id);
                }
            });
            if (isSingleLine) {
                temp_textView.setSingleLine();
                temp_textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            viewFlipper.addView(temp_textView, params);
        }
        viewFlipper.startFlipping();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        public abstract void onClick(View v, String id);
    }

    /**
     * 设置左边图片资源
     * 
     * @param resId
     */
    public void setImageResource(int resId) {
        marqueeImvIcon.setImageResource(resId);
    }

    /**
     * 设置图片显示状态
     * 
     * @param visibility
     */
    public void setMarqueeImvVisibility(int visibility) {
        marqueeImvIcon.setVisibility(visibility);
    }

    /**
     * 左边图片监听
     * 
     * @param onClickListener
     */
    public void setLeftIvClickListener(View.OnClickListener onClickListener) {
        marqueeImvIcon.setOnClickListener(onClickListener);
    }

    /**
     * 设置更多事件
     * 
     * @param onClickListener
     */
    public void setMoreClickListener(View.OnClickListener onClickListener) {
        tvMore.setOnClickListener(onClickListener);
    }

    /**
     * 设置RightTv
     */
    public void setRightTvVisibility(int visibility) {
        tvMore.setVisibility(visibility);
    }

    /**
     * 设置RightIv
     */
    public void setIvMoreClickListener(View.OnClickListener listener) {
        ivMove.setOnClickListener(listener);
    }

    /**
     * 设置RightIv
     */
    public void setIvMoreVisibility(int visibility) {
        ivMove.setVisibility(visibility);
    }

    /**
     * 垂直分割线显示状态
     */
    public void setViewVerticalLineVisibility(int visibility) {
        // Null-checked because the inflated layout may lack this view.
        if (viewVerticalLine != null) {
            viewVerticalLine.setVisibility(visibility);
        }
    }

    /**
     * 垂直分割线
     */
    public void setViewVerticalLineBg(int resId) {
        if (viewVerticalLine != null) {
            viewVerticalLine.setBackgroundResource(resId);
        }
    }

    /**
     * 设置背景
     */
    public void setContinerBackgroundResource(int resId) {
        if (llContiner != null) {
            llContiner.setBackgroundResource(resId);
        }
    }

    /**
     * viewFlipperIcon
     */
    public void setViewFlipperIconResource(int resId) {
        if (viewFlipperIcon != null) {
            // Setting an icon also makes it visible, so a layout may start with it hidden.
            viewFlipperIcon.setVisibility(View.VISIBLE);
            viewFlipperIcon.setImageResource(resId);
        }
    }

    /**
     * 设置New图标
     * 
     * @param resId
     */
    public void setNewIconResource(int resId) {
        // Non-positive ids are ignored, so the current icon, or the default when none was set,
        // stays in use.
        if (resId > 0) {
            newIconResid = resId;
        }
    }

    /**
     * New图标是否居右
     * 
     * @param isNewIconResidRight
     */
    public void setNewIconResidRight(boolean isNewIconResidRight) {
        // Only affects items built after this call.
        this.isNewIconResidRight = isNewIconResidRight;
    }

    /**
     * 释放资源
     */
    public void releaseResources() {
        // Stops and empties the flipper and drops both references. The inflated view is not
        // removed from this layout, so it stays on screen, now empty.
        if (marqueeTextView != null) {
            if (viewFlipper != null) {
                viewFlipper.stopFlipping();
                viewFlipper.removeAllViews();
                viewFlipper = null;
            }
            marqueeTextView = null;
        }
    }

    /**
     * 比较文章显示标题new
     * 
     * @param currentDate
     * @param DATE_FORMAT
     * @param newDay
     * @return 是否需要加new
     */
    private boolean compareDate(String currentDate, String DATE_FORMAT, int newDay) {
        // Returns true when the parsed time is strictly after now minus newDay days. With newDay
        // 1, a time 23 hours ago is true and one 25 hours ago is false; an unparseable string
        // gives false.
        try {
            Date pd = convertToCalendar(currentDate, DATE_FORMAT).getTime();
            return getManyDay(newDay).before(pd);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 需要提示new天数是几天
     * 
     * @param manyDay
     * @return 前几天的date时间
     */
    private Date getManyDay(int manyDay) {
        Calendar currentCalendar = Calendar.getInstance();
        // Negated so that add moves the calendar back; 1 moves back one calendar day at the same
        // time of day.
        int beforDay = -manyDay;
        currentCalendar.add(Calendar.DATE, beforDay);
        return currentCalendar.getTime();
    }

    /**
     * 解析date
     * 
     * @param sDate
     * @param DATE_FORMAT
     * @return
     * @throws ParseException
     */
    public static Calendar convertToCalendar(String sDate, String DATE_FORMAT)
            throws ParseException {
        // Parses in the default time zone, the same zone Calendar.getInstance uses in getManyDay,
        // so both sides of the comparison agree.
        Date date = new SimpleDateFormat(DATE_FORMAT).parse(sDate);
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        return c;
    }

    /**
     * 由时间戳到某个格式的字符串
     * 
     * @param date
     * @param pattern
     * @return
     */
    public String getDate(long date, String pattern) {
        // Takes epoch milliseconds; if the pattern is invalid, SimpleDateFormat throws and the
        // method returns the empty result.
        SimpleDateFormat dateFormat = null;
        String result = "";
        try {
            dateFormat = new SimpleDateFormat(pattern);
            result = dateFormat.format(new Date(date));
        } catch (Exception e) {
        }
        return result;
    }

    public void setMoreVisibility(int visibility) {
        // Same effect as setRightTvVisibility, but skips the call when the layout has no tvMore.
        if (tvMore != null) {
            tvMore.setVisibility(visibility);
        }
    }
}
