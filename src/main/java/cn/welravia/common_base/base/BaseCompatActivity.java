/*
 * Activity base whose onCreate fixes the setup order: drop the title bar, bail out when launched
 * with FLAG_ACTIVITY_BROUGHT_TO_FRONT, set the layout if one is given, then call initComponents
 * and initData. RxJava subscriptions registered through addDisposable are cleared in onDestroy.
 */
package cn.welravia.common_base.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 基础的AppCompatActivity（与BaseActivity相同的流程）
 */
public abstract class BaseCompatActivity extends BaseEmptyAppCompatActivity {
    protected Context mContext;

    private CompositeDisposable mCompositeDisposable;

    protected abstract void initComponents();

    protected abstract void initData();

    //主体内容布局
    protected abstract int getMainContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Finishing here comes before setContentView, so on this path initComponents and initData
        // never run and mContext stays null.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 被带到前台启动时直接关闭
            finish();
            return;
        }
        mContext = this;
        int mainContentViewId = getMainContentViewId();
        // When getMainContentViewId returns 0, setContentView is skipped and no layout is
        // inflated.
        if (0 != mainContentViewId) {
            setContentView(mainContentViewId);
        }
        initComponents();
        initData();
    }

    //添加订阅
    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    //取消所有订阅
    public void unDisposable() {
        if (mCompositeDisposable != null) {
            // clear disposes every held subscription but keeps the container usable, so later
            // addDisposable calls still work.
            mCompositeDisposable.clear();
        }
    }

    @Override
    protected void onDestroy() {
        unDisposable();
        super.onDestroy();
    }
}
