/*
 * RecyclerView that calls a load-more listener when the user scrolls down while the last adapter
 * item is visible. Every constructor goes through init, which adds the scroll listener that makes
 * this check.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 加载更多
 */
public class LoadMoreRecyclerView extends RecyclerView {



    private LoadMoreListener mLoadMoreListener;

    public LoadMoreRecyclerView(Context context) {
        super(context);
        init();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls count; upward scrolls and purely horizontal scrolls never
                // start loading.
                if (dy > 0) {
                    if (mLoadMoreListener == null) {
                        return;
                    }
                    int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    // This cast needs a LinearLayoutManager or a subclass of it as the layout
                    // manager.
                    int pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();
                    // Example: with 20 items, last visible position 19 and 8 children on screen,
                    // 19 == 19 and 20 >= 8, so it fires. It fires again on each further downward
                    // scroll event while the last item stays visible.
                    if ((totalItemCount - 1) == pastVisiblesItems && totalItemCount >= visibleItemCount) {
                        mLoadMoreListener.onLoadMore();
                    }
                }
            }


        });

    }


    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }


    public interface LoadMoreListener {
        void onLoadMore();
    }
}
