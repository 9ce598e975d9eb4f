/*
 * Declares two form-encoded POSTs to the same menu endpoint. One returns the body as a raw String,
 * the other converts it into a ListResult of ChildMenuList trees. The params map is sent as form
 * fields.
 */
package cn.welravia.menu.api;

import cn.welravia.menu.bean.ChildMenuList;
import cn.welravia.net.retrofit.entity.ListResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MenuApiService {


    /**
     * A String return type needs a scalars converter, which the model supplies through
     * scalarsCreate.
     */
    @FormUrlEncoded
    @POST("zhsq/api/v4/index/getMenu.json")
    Call<String> getMenu(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("zhsq/api/v4/index/getMenu.json")
    Call<ListResult<ChildMenuList>> getClassicsMenu(@FieldMap Map<String, Object> params);


}
