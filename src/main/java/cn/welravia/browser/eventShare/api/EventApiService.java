/*
 * Declares the Retrofit endpoints for event sharing: a form-encoded POST that loads an event's
 * detail and a GET that fetches a random URI, each wrapped in the shared Result type.
 */
package cn.welravia.browser.eventShare.api;

import cn.welravia.browser.eventShare.bean.EventDetail;
import cn.welravia.browser.eventShare.bean.RandomUri;
import cn.welravia.net.retrofit.entity.Result;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Both methods return a Call that has not run yet, so the caller decides whether to execute it
 * synchronously or enqueue it.
 */
public interface EventApiService {

    /**
     * 带参数 Map<String, Object>
     * @FieldMap用法说明： 接收多个@Field @FieldMap是@Field集合解析的封装，两种方式实现同一请求结果
     * @Field：适用于POST请求方式的单个参数
     */
    @FormUrlEncoded
    @POST("zhsq/wap/event/detail.json")
    Call<Result<EventDetail>> eventDetail(@FieldMap Map<String, Object> map);

    //获取分享随机数
    @GET("zhsq/uri/getRandomUri.jhtml")
    Call<Result<RandomUri>> getRandomUri(@QueryMap Map<String, Object> map);

}
