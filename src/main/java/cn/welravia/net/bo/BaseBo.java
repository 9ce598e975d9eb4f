/*
 * Base class for business objects that build HttpRequest objects and run them as AsyncHttpTask
 * instances. Every task it creates, or is given, is kept in one list so cancelTask can cancel them
 * together.
 */
package cn.welravia.net.bo;

import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.net.request.HttpRequest;
import cn.welravia.net.task.AsyncHttpTask;
import cn.welravia.net.task.HttpTaskCallBack;

import java.util.ArrayList;

/**
 * 业务逻辑层类
 */
public class BaseBo {

    public Context mContext;

    /**
     * Tasks are only ever appended here, never removed, so cancelTask also visits tasks that have
     * already finished.
     */
    private ArrayList<AsyncTask> handlTaskList = new ArrayList<AsyncTask>();

    private AsyncHttpTask task;

    public BaseBo(Context context) {
        mContext = context;

    }

    /**
     * 创建请求任务并加入任务集合
     * 
     * @param request
     * @param mHandler
     */
    public AsyncHttpTask getAsyncHttpTask(final HttpRequest request,
            final HttpTaskCallBack mHandler) {

        task = new AsyncHttpTask(request, mHandler);
        addAsyncHttpTask(task);
        return task;

    }

    /**
     * 添加已经启动的线程
     * 
     * @param task
     */
    public void addAsyncHttpTask(final AsyncTask task) {
        this.handlTaskList.add(task);
    }

    /**
     * 遍历线程集合，取消尚未完成的线程
     */
    public void cancelTask() {

        for (final AsyncTask task : this.handlTaskList) {
            if (task != null && !task.isCancelled()) {
                // cancel(true) allows a running task to be interrupted; tasks that are already
                // cancelled are skipped.
                task.cancel(true);
            }
        }
    }
}
