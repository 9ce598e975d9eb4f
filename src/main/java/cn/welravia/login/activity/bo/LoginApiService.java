/*
 * Retrofit interface with one form-encoded POST to the login endpoint, sending the caller's map as
 * form fields and parsing the reply into LoginEntity.
 */
package cn.welravia.login.activity.bo;

import cn.welravia.login.activity.bean.LoginEntity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApiService {
    @FormUrlEncoded
    @POST("zhsq/v4/index/login.json")
    Call<LoginEntity> login(@FieldMap Map<String, Object> params);
}
