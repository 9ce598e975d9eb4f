/*
 * Holds one shared network setup: a single OkHttpClient and three Retrofit instances that use it,
 * all pointed at GlobalParams.SHEQ_URL. One converts bodies with Gson, one adds the RxJava2 call
 * adapter, and one uses the scalars converter for plain strings and primitives. init must run
 * before any create method; until then each create method returns null. The client builder is
 * passed through RetrofitUrlManager so base URLs can be swapped at runtime, and request and
 * response bodies are logged through XLogUtils.
 */
package cn.welravia.net.retrofit;

import cn.welravia.common_config.GlobalParams;
import cn.welravia.common_config.xlog.XLogUtils;

import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class CommonRetrofit {

    /**
     * volatile is required for double-checked locking, so no thread can see a reference to a
     * partly constructed instance.
     */
    private volatile static CommonRetrofit instance;
    private Retrofit retrofit;
    private Retrofit rxRetrofit;
    private Retrofit scalarsRetrofit;
    private OkHttpClient okHttpClient;


    /**
     * The outer check avoids taking the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static CommonRetrofit getInstance(){
        if (instance == null){
            synchronized (CommonRetrofit.class){
                if (instance == null){
                    instance = new CommonRetrofit();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new client and replaces all three Retrofit fields. Service proxies made
     * earlier keep the Retrofit instance they were created from.
     */
    public void init(){
        okHttpClient = buildOkHttpClient();
        retrofit = new Retrofit.Builder()
                .baseUrl(GlobalParams.SHEQ_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        rxRetrofit = new Retrofit.Builder()
                .baseUrl(GlobalParams.SHEQ_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // The scalars converter lets service methods return String or primitive bodies with no
        // JSON parsing.
        scalarsRetrofit = new Retrofit.Builder()
                .baseUrl(GlobalParams.SHEQ_URL)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

    }

    private OkHttpClient buildOkHttpClient(){
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                XLogUtils.print("XOkhttpLog",message);
            }
        });
        // BODY logs headers and full bodies. The client below uses 60-second connect, write and
        // read timeouts.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // with(...) adds RetrofitUrlManager's interceptor to the builder before build, so request
        // hosts can be rewritten by domain-name key.
        OkHttpClient okHttpClient =  RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor))
                .build();

        return okHttpClient;
    }

    /**
     * Returns null instead of throwing when init has not run, so callers must handle null.
     */
    public <T> T create(final Class<T> service){
        if (retrofit!=null){
            return retrofit.create(service);
        }else {
            return null;
        }
    }

    public <T> T rxCreate(final Class<T> service){
        if (rxRetrofit!=null){
            return rxRetrofit.create(service);
        }else {
            return null;
        }
    }

    public <T> T scalarsCreate(final Class<T> service){
        if (scalarsRetrofit!=null){
            return scalarsRetrofit.create(service);
        }else {
            return null;
        }
    }

}
