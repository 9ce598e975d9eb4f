/*
 * Builds a horizontal row of equally weighted tab items, whose count comes from the tabNumber XML
 * attribute read before inflation. Items start empty; setTabList must supply at least as many Tab
 * entries to fill their icons and text, and until then switching is ignored. A click calls
 * switchTabStyle, which restyles the old and new tabs, notifies the listener and records curIndex.
 * Reselecting the current tab only replays the pop animation. The holder list and the tab list are
 * matched by index.
 */
package cn.welravia.common_ui.view.common_tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common_ui.utils.CommonAnimUtil;
import cn.welravia.common_ui.utils.DisplayUtil;
import cn.welravia.lib_common_ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab按钮
 */
public class CommonTabView extends LinearLayout {
    private Context mContext;
    /**
     * This container receives the tab items, and setTabNumberVisibility addresses its children by
     * tab index.
     */
    LinearLayout rootView;

    private int tabNumber = 0;
    /**
     * 存储图标和文字
     */
    private List<Tab> tabList = new ArrayList<>();
    /**
     * 存储布局
     */
    private List<ViewHolder> holderList = new ArrayList<>();
    /**
     * 当前选中项
     */
    private int curIndex = 0;
    /**
     * 选中时的颜色
     */
    private int selectColor;
    /**
     * 默认时的颜色
     */
    private int defaultColor;
    /**
     * Tab的字体大小
     */
    private float textSize;
    /**
     * 监听
     */
    private OnTabChangeListenner onTabChangeListenner;

    public CommonTabView(Context context) {
        this(context, null);
    }

    public CommonTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Attributes must be read first, because initView uses tabNumber to decide how many items
        // to build.
        initTypedArray(attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View container = inflater.inflate(R.layout.v0_common_tabview, this);
        rootView = container.findViewById(R.id.rootView);
        // Without a tabNumber attribute (default 0) the row stays empty, and every later switch
        // fails its size check.
        if (tabNumber <= 0) {
            return;
        }
        for (int i = 0; i < tabNumber; i++) {
            // Inflating with a null parent returns the item root itself, so it can be cast and
            // given its own layout params below.
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.v0_view_tabview, null);
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) item.findViewById(R.id.ivIcon);
            holder.text = (TextView) item.findViewById(R.id.tvText);
            // Zero width with weight 1 splits the row evenly among all tabs.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            holderList.add(holder);
            // This copy of the loop index is captured by the click listener, so each item selects
            // its own tab.
            int finalI = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTabStyle(finalI);
                }
            });
            rootView.addView(item, layoutParams);
        }
    }

    //设置导航的数字为可见性
    public void setTabNumberVisibility(int tab, int Visibility){
        // Shows or hides the whole tab item at that index.
        rootView.getChildAt(tab).setVisibility(Visibility);
    }

    /**
     * 初始化属性
     *
     * @param attrs
     */
    private void initTypedArray(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.V4_CommonTabView);
        tabNumber = typedArray.getInteger(R.styleable.V4_CommonTabView_tabNumber, 0);
        selectColor = typedArray.getColor(R.styleable.V4_CommonTabView_selectTextColor, getResources().getColor(R.color.color19));
        defaultColor = typedArray.getColor(R.styleable.V4_CommonTabView_defaultTextColor, getResources().getColor(R.color.color118));
        // The text size is kept in pixels: the default of 15 sp is converted here and later
        // applied with COMPLEX_UNIT_PX.
        textSize = typedArray.getDimensionPixelSize(R.styleable.V4_CommonTabView_tabTextSize, DisplayUtil.sp2px(mContext, 15));
        typedArray.recycle();
    }

    /**
     * 给布局填充数据
     */
    private void fillTabStyle() {
        for (int i = 0; i < holderList.size(); i++) {
            ViewHolder holder = holderList.get(i);
            Tab tab = tabList.get(i);
            // A negative curIndex, which setCurIndex allows, leaves every tab unselected.
            if (curIndex >= 0) {
                if (i == curIndex) {
                    //选中的页面
                    initTabStyle(holder, tab, true);
                } else {
                    //未选中的页面
                    initTabStyle(holder, tab, false);
                }
            } else {
                //未选中的页面
                initTabStyle(holder, tab, false);
            }
        }
    }

    /**
     * 设置Tab的样式
     *
     * @param holder
     * @param tab
     * @param isPick true：选中状态
     */
    private void initTabStyle(ViewHolder holder, Tab tab, boolean isPick) {
        holder.icon.setImageResource(isPick ? tab.selIconId : tab.defIconId);
        holder.text.setText(tab.tabName);
        holder.text.setTextColor(isPick ? selectColor : defaultColor);
        holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTabList(ArrayList<Tab> tabList) {
        // A list longer than the item count is accepted, and the extra entries are ignored. A
        // shorter list is rejected and the previous list is kept.
        if (tabList == null || tabList.size() < holderList.size()) {
            //只有在设置的数据大于等于显示的Tab数量时才去处理
            return;
        }
        this.tabList = tabList;
        // Restyles every item from scratch and marks the one at curIndex as selected, so call
        // setCurIndex first if a different initial tab is wanted.
        fillTabStyle();
    }

    /**
     * 切换Tab样式
     *
     * @param focus
     */
    public void switchTabStyle(int focus) {
        // The switch is ignored until setTabList has supplied enough entries, or when focus is
        // beyond the last item.
        if (holderList.size() > focus && tabList.size() >= holderList.size()) {
            if (this.curIndex == focus) {
                //同一个TAB不需要重复切换
                CommonAnimUtil.popAnim(holderList.get(focus).icon);//弹动动画
                return;
            }
            setTabPickStyle(focus, true);
            setTabPickStyle(this.curIndex, false);
            if (onTabChangeListenner != null) {
                onTabChangeListenner.tabChange(focus);
            }
            // curIndex is updated only after the listener has been called.
            this.curIndex = focus;
        }

    }

    /**
     * 切换Tab样式,布尔值为false不动画点击
     *
     * @param focus
     */
    public void switchTabStyle(int focus, Boolean animate) {
        if (holderList.size() > focus && tabList.size() >= holderList.size()) {
            // With animate false, reselecting the current tab does not return early: the tab is
            // restyled, pops again, and the listener fires again.
            if (animate&&this.curIndex == focus) {
                //同一个TAB不需要重复切换
                CommonAnimUtil.popAnim(holderList.get(focus).icon);//弹动动画
                return;
            }
            // The old tab is cleared before the new one is picked because both may be the same
            // index; the reverse order would leave that tab shown as unselected.
            setTabPickStyle(this.curIndex, false);
            setTabPickStyle(focus, true);
            if (onTabChangeListenner != null) {
                onTabChangeListenner.tabChange(focus);
            }
            this.curIndex = focus;

        }

    }

    /**
     * Only stores the index; nothing is restyled until setTabList or a later switch.
     */
    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    //设置Tab选中和未选中颜色
    public void setTabPickStyle(int tab_index, boolean isPick) {
        // There is no bounds check here, so callers must pass an index valid in both lists.
        ViewHolder holder = holderList.get(tab_index);
        Tab tab = tabList.get(tab_index);
        holder.icon.setImageResource(isPick ? tab.selIconId : tab.defIconId);
        holder.text.setTextColor(isPick ? selectColor : defaultColor);
        if (isPick) {
            // Only the newly picked tab animates.
            CommonAnimUtil.popAnim(holder.icon);//弹动动画
        }
    }

    public void setOnTabChangeListenner(OnTabChangeListenner onTabChangeListenner) {
        this.onTabChangeListenner = onTabChangeListenner;
    }

    /**
     * Receives the new index on every accepted switch, including a forced reselect when animate is
     * false.
     */
    public interface OnTabChangeListenner {
        void tabChange(int focus);
    }

    class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
