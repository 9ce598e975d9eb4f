/*
 * Holds one OkHttp client with 60-second connect, read and write timeouts and a body-level logging
 * interceptor. It sends requests through that client asynchronously or blocking, and cancels
 * queued requests by tag. getInstance creates the shared instance with double-checked locking, but
 * the public constructor can also build separate instances, each with its own client.
 */
package cn.welravia.update;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 组件升调用到类
 */
public class IncrementOkhttpUtils {
    /**
     * Marked volatile so that a thread which sees a non-null instance in the unlocked check also
     * sees its fully built client.
     */
    private volatile static IncrementOkhttpUtils instance;//声明一个静态对象
    private OkHttpClient okHttpClient;

    //获取单例
    public static IncrementOkhttpUtils getInstance() {
        if (instance == null) {
            synchronized (IncrementOkhttpUtils.class) {
                if (instance == null) {
                    instance = new IncrementOkhttpUtils();
                }
            }
        }
        return instance;
    }

    public IncrementOkhttpUtils() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                XLogUtils.print("XOkhttpLog", message);
            }
        });
        // BODY level logs headers and the full request and response bodies to XLogUtils under the
        // XOkhttpLog tag.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logInterceptor)
                .build();
    }

    public void enqueue(Request request, Callback callback) {
        if (null != okHttpClient) {
            // The callback runs on OkHttp's dispatcher threads, not on the caller's thread.
            okHttpClient.newCall(request).enqueue(callback);
        }
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Response execute(Request request) {
        if (null != okHttpClient) {
            try {
                // Blocks the calling thread and returns null on IOException; the caller must close
                // any non-null Response it gets.
                return okHttpClient.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 停止
     *
     * @param tag
     * @return
     */
    public Boolean cancelByTag(String tag) {
        Boolean isSuccess = false;
        if (null != okHttpClient && !StringUtil.isEmpty(tag)) {
            // Only calls still waiting in the dispatcher queue are checked, not calls already
            // running; the method returns true if at least one queued call's tag equals tag.
            List<Call> calls = okHttpClient.dispatcher().queuedCalls();
            if (null != calls && calls.size() > 0) {
                for (Call call : okHttpClient.dispatcher().queuedCalls()) {
                    if (call.request().tag().equals(tag)) {
                        call.cancel();
                        isSuccess = true;
                    }
                }
            }
        }
        return isSuccess;
    }
}
