/*
 * Places a coloured placeholder above a content view, with both stacked in a new LinearLayout
 * built in the constructor. Callers take the wrapper from getLayout and the placeholder from
 * getStatusBarView.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.common_ui.utils.DisplayUtil;
import cn.welravia.lib_common_ui.R;

/**
 * intro:在外层Layout嵌套LinearLayout（vertical）嵌套两个View
 * 上面为状态栏占位
 * 下面为外部布局
 */
public class TransparentStatusBarProxy {

    private Context context;
    private LinearLayout rootll;
    private View vStatusBar;

    public TransparentStatusBarProxy(Context context, View viewContentLayout) {
        this.context = context;
        addStatusBar( context,  viewContentLayout);
    }

    public TransparentStatusBarProxy(Context context, View viewContentLayout,
            int bgres) {

        this.context = context;
        addStatusBar( context,  viewContentLayout,bgres);
    }


    private void addStatusBar(Context context , View viewContentLayout){
        // This is the default placeholder background when the caller gives none.
        addStatusBar(context,viewContentLayout,R.drawable.v0_bg_status_bar);
    }


    private void addStatusBar(Context context , View viewContentLayout, int bgres){
        rootll = new LinearLayout(context);
        rootll.setOrientation(LinearLayout.VERTICAL);
        vStatusBar = new View(context);
        vStatusBar.setBackgroundResource(bgres);
        // The placeholder height is the value DisplayUtil.dip2px returns for a fixed 20, not the
        // device's reported status bar height.
        rootll.addView(vStatusBar,new LinearLayout.LayoutParams(-1,DisplayUtil.dip2px(context,20)));
        rootll.addView(viewContentLayout,new LinearLayout.LayoutParams(-1,-1));
    }


    public View getLayout(){
        return rootll ;
    }

    /**
     * Exposes the placeholder so callers can restyle or hide it after construction.
     */
    public View getStatusBarView(){
        return  vStatusBar;
    }






}
