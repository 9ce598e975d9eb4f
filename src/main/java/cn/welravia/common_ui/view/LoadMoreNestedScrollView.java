/*
 * Scroll container that fires a load-more callback once each time the content reaches its exact
 * bottom. A counter of scroll events at the bottom suppresses repeat calls until the view moves
 * away from the bottom again.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * 嵌套的nsv布局，用于加载更多
 */
public class LoadMoreNestedScrollView extends NestedScrollView {

    private int _calCount; //计算滚动到底部调用 listener 的次数，避免重复回调
    private LoadMoreListener mLoadMoreListener;

    public LoadMoreNestedScrollView(Context context) {
        super(context);
    }

    public LoadMoreNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View contentView = getChildAt(0);
        // The bottom is reached when viewport height plus scroll offset equals the first child's
        // height, e.g. 800 + 1200 == 2000. The view must have a child, or this line fails.
        if (getHeight() + getScrollY() == contentView.getHeight()) {
            ++_calCount;
            if (_calCount == 1 && mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        } else {
            _calCount = 0;
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
