/*
 * Retrofit declarations for form-encoded POST endpoints, each taking its form fields from a map.
 * Endpoints with the "Domain-Name: gbp_v6" header use gbp paths, while the rest send no such
 * header and use zhsq paths. Every method returns a Call except getEventCountrRx, which reads the
 * same path as getEventCount but returns an RxJava Observable of Result<Integer>.
 */
package cn.welravia.main.api;

import cn.welravia.common_config.bean.CommonInfoOpen;
import cn.welravia.main.model.bean.BackLogList;
import cn.welravia.main.model.bean.DealRisk;
import cn.welravia.main.model.bean.EventCount;
import cn.welravia.main.model.bean.EventFlow;
import cn.welravia.main.model.bean.MessageCount;
import cn.welravia.main.model.bean.NoticeBean;
import cn.welravia.net.retrofit.entity.Result;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GsApiService {


    /**
     * Decoded straight into DealRisk with no Result wrapper, unlike the zhsq endpoints that use
     * Result.
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: gbp_v6"})
    @POST("gbp/wap/appTaskDispatchingProces/dealRisk.json")
    Call<DealRisk> dealRisk(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @Headers({"Domain-Name: gbp_v6"})
    @POST("gbp/wap/appTaskDispatchingProces/backLogListData.json")
    Call<BackLogList> backLogData(@FieldMap Map<String, Object> params);

    /**
     * Returns the raw response body as a String, so the caller parses it; this needs a converter
     * that can produce a String.
     */
    @FormUrlEncoded
    @POST("zhsq/api/v4/pop/findByIdentityCard.json")
    Call<String> findByIdentityCard(@FieldMap Map<String, Object> params);

    /**
     * Wrapped in Result<NoticeBean>, so callers unpack the envelope before reaching the notice
     * data.
     */
    @FormUrlEncoded
    @POST("zhsq/api/v4/common/noticeList.json")
    Call<Result<NoticeBean>> noticeList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("zhsq/api/v4/messageout/messageCount.json")
    Call<Result<MessageCount>> messageCount(@FieldMap Map<String, Object> params);

    /**
     * Uses the same BackLogList response type as backLogData and handleListData, so one parser
     * serves all three lists.
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: gbp_v6"})
    @POST("gbp/wap/appTaskDispatchingProces/filingListData.json")
    Call<BackLogList> filingListData(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @Headers({"Domain-Name: gbp_v6"})
    @POST("gbp/wap/appTaskDispatchingProces/handleListData.json")
    Call<BackLogList> handleListData(@FieldMap Map<String, Object> params);


    /**
     * Decoded straight into EventCount.
     */
    @FormUrlEncoded
    @POST("zhsq/api/v4/event/getCount.json")
    Call<EventCount> getEventCount(@FieldMap Map<String, Object> params);

    /**
     * 同getEventCount, 返回Observable
     */
    @FormUrlEncoded
    @POST("zhsq/api/v4/event/getCount.json")
    Observable<Result<Integer>> getEventCountrRx(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("zhsq/api/v4/event/getList.json")
    Call<Result<EventFlow>> getOtherEvent(@FieldMap Map<String, Object> params);

    /**
     * The only path here ending in ".jhtml" rather than ".json"; it is sent to the gbp_v6 domain
     * and decoded into CommonInfoOpen.
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: gbp_v6"})
    @POST("gbp/wap/appCommonInfoOpen/findReleaseListData.jhtml")
    Call<CommonInfoOpen> appCommonInfoOpenList(@FieldMap Map<String, Object> params);
}
