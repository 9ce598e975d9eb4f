/*
 * Runs the first-launch guide: swiping pages in ExpandScrollLayout drives a row of indicator dots,
 * and the start image sets "first_in" before opening LoginActivity and closing itself. Back must
 * be pressed twice within two seconds to exit the app.
 */
package cn.welravia.login.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_config.utils.TipUtils;
import cn.welravia.common_ui.view.ExpandScrollLayout;
import cn.welravia.login.R;

public class NewbieGuidActivity extends BaseBusinessCompatActivity implements ExpandScrollLayout.OnViewChangeListener{

    private ExpandScrollLayout mScrollLayout;

    private LinearLayout mPointLayout;
    /**
     * Index of the page whose dot is disabled; the disabled dot marks the current page.
     */
    private int  mCurrentId;
    private int  count;
    private ImageView mStartView;
    /**
     * Time of the last back press that showed the exit hint; it starts at zero, so the first press
     * always shows the hint.
     */
    private long mExitTime;
    private RelativeLayout fullScreen;

    @Override
    protected int getMainContentViewId() {
        setTranslucentStatusBar(false, false);
        return R.layout.newbie_guid;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initComponents() {
        fullScreen = (RelativeLayout) findViewById(R.id.new_show_layout);
        mPointLayout = (LinearLayout)findViewById(R.id.llayout);
        mScrollLayout = (ExpandScrollLayout)findViewById(R.id.scroll_layout);
        mStartView = (ImageView) findViewById(R.id.newbie_guid_2);
        mScrollLayout.setOnViewChangeListener(this);

        //开始体验按钮
        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContextUtil.setBoolean(mContext, "first_in", true);// 更改启动模式
                Intent it = new Intent(NewbieGuidActivity.this.mContext, LoginActivity.class);
                NewbieGuidActivity.this.startActivity(it);
                NewbieGuidActivity.this.finish();
            }
        });

        // The page count comes from the scroll layout's children, and the dot row must have at
        // least that many children for the index lookups to work.
        count=mScrollLayout.getChildCount();
        mCurrentId=0;
        mPointLayout.getChildAt(0).setEnabled(false);
    }


    /**
     * Ignores out-of-range indices and repeated reports of the current page, so only a real page
     * change toggles dots: moving from 0 to 2 re-enables dot 0 and disables dot 2.
     */
    @Override
    public void OnViewChange(int index) {
        // 切换页面时更新指示点
        if(index < 0 || index >count -1||mCurrentId== index){
            return;
        }

        mPointLayout.getChildAt(mCurrentId).setEnabled(true);
        mCurrentId=index;
        mPointLayout.getChildAt(index).setEnabled(false);



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press 1500 ms after the hint exits the app; a press 2500 ms after it
            // shows the hint again and restarts the two-second window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                TipUtils.showToast(this.mContext, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                SystemUtils.exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
