/*
 * Presenter base that holds its view weakly and tracks tagged requests. It calls the view's
 * onCompleted once every tracked tag is marked done. addRequest marks a tag pending, and
 * checkRequest marks it done and then scans the map.
 */
package cn.welravia.common_base.base.mvp.parts;

import com.blankj.utilcode.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 *@describe 网络请求控制 基类
 *
 */
public abstract class SuperBasePresenterImpl<V extends SuperBaseView> implements BasePresenter<V> {

    /**
     * Weak, so the presenter does not keep the view alive; getView returns null after detachView
     * or once the view is collected.
     */
    private WeakReference<V> viewRef;

    protected Map<String, Boolean> requests = new HashMap<>();

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public V getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    /**
     * 添加网络请求标识，每个请求对应着一个独立的Tag--requestTag
     *
     * @param requestTag 标识 例如接口名字
     */
    public void addRequest(String requestTag) {
        if (StringUtils.isEmpty(requestTag)) {
            return;
        }
        requests.remove(requestTag);
        requests.put(requestTag, false);
    }

    /**
     * 该方法用来检查所有网络请求是否已经请求成功
     *
     * @param requestTag
     */
    public void checkRequest(String requestTag) {
        if (StringUtils.isEmpty(requestTag)) {
            return;
        }
        //检查指定的requestTag
        requests.remove(requestTag);
        requests.put(requestTag, true);

        // Example: after adding a and b, checking a leaves b false, so there is no callback;
        // checking b makes every entry true and onCompleted runs. Tags stay in the map, and a tag
        // checked without being added counts as done.
        boolean allRequestCompleted = true;
        for (Map.Entry<String, Boolean> request : requests.entrySet()) {
            if (!request.getValue()) {
                allRequestCompleted = false;
            }
        }
        if (allRequestCompleted && getView() != null) {
            getView().onCompleted();
        }

    }
}
