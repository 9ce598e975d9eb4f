/*
 * Exercises the three HTTP stacks, a Volley-based BaseVolleyBo, an AsyncTask-based BaseBo and
 * Retrofit through CommonRetrofit, against one stub endpoint whose reply status the request picks.
 * Each test boots the app, stores a user name and token, sends a request and waits 200 ms of
 * looper time, then reads what the callback captured. Captured server requests go into the static
 * list seen, so parameters and headers can be checked; dialogs shown for statuses 1 and 2 are read
 * through LaunchApp.
 */
package cn.welravia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.login.activity.WelcomeActivity;
import cn.welravia.net.bo.BaseBo;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.listener.BaseHttpTaskCallBack;
import cn.welravia.net.listener.BaseRequestListener;
import cn.welravia.net.request.HttpRequest;
import cn.welravia.net.retrofit.CommonRetrofit;
import cn.welravia.net.retrofit.callback.HttpCallback;
import cn.welravia.net.volley.RequestParamsMap;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import server.Request;

/** The three HTTP stacks against the server, with the shared status handling. */
@RunWith(AppRunner.class)
public class TransportTest {
    /** Replies with the status the request asks for; remembers what arrived. */
    private static final List<Request> seen = new ArrayList<>();

    /**
     * A new device and activity come from start() before each test; helpers use the activity as
     * the requests' context.
     */
    private LaunchApp device;
    private Activity activity;

    @Before
    public void start() throws Exception {
        // The handler sends back the wanted status, desc 库存不足, success true only for want "0", and
        // data.echo set to the request's userName; for want=1 and userName=lisi the reply is
        // {"status":"1","desc":"库存不足","success":false,"data":{"echo":"lisi"}}.
        AppRunner.server().register("zhsq/test/status.json", request -> {
            seen.add(request);
            return "{\"status\":\"" + request.param("want") + "\",\"desc\":\"库存不足\",\"success\":"
                    + "0".equals(request.param("want")) + ",\"data\":{\"echo\":\"" + request.param("userName") + "\"}}";
        });
        // Cleared after registering so each test's first request is seen.get(0).
        seen.clear();
        device = new LaunchApp();
        device.boot();
        activity = device.currentActivity();
        // The stored userName and tokenKey are what the stacks send as public parameters: the
        // Volley helper puts no userName in its map, yet the echo is zhangsan and tokenKey arrives
        // as tk-1.
        AppContextUtil.setValue(activity, "userName", "zhangsan");
        AppContextUtil.setValue(activity, "tokenKey", "tk-1");
    }

    private String volley(String want) throws Exception {
        // A one-element array lets the anonymous listener hand its result out; it stays null when
        // onSuccess is never called.
        final String[] got = {null};
        RequestParamsMap map = new RequestParamsMap();
        map.put("want", want);
        new BaseVolleyBo(activity).sendRequests(ASheqUrl.GET_SERVER_URL() + "test/status.json", map, new BaseRequestListener(activity) {
            @Override
            protected void onSuccess(String taskResult) {
                got[0] = taskResult;
            }
        });
        // Without the wait, the helper could return before the reply is handled and report null
        // for a successful call.
        device.command("wait 200");
        return got[0];
    }

    @Test
    public void volleySendsThePublicParamsAndHandsOnSuccess() throws Exception {
        assertTrue(volley("0").contains("\"echo\":\"zhangsan\""));
        assertEquals("tk-1", seen.get(0).param("tokenKey"));
    }

    @Test
    public void volleyStatusOneShowsTheReason() throws Exception {
        // Status 1 calls no onSuccess; the dialog shows the server's desc after the Volley stack's
        // own prefix.
        assertEquals(null, volley("1"));
        String dialog = device.describe(device.openDialog());
        assertTrue(dialog, dialog.contains("客户端请求失败,原因:库存不足"));
    }

    @Test
    public void volleyStatusTwoRestartsAtTheLauncher() throws Exception {
        assertEquals(null, volley("2"));
        String dialog = device.describe(device.openDialog());
        assertTrue(dialog, dialog.contains("登录超时,请退出重新登录"));
        // Counting intents before the click makes started.get(before) the first intent started by
        // confirming the dialog.
        int before = device.started.size();
        device.command("dialog 确认");
        assertEquals(WelcomeActivity.class.getName(), device.started.get(before).getComponent().getClassName());
    }

    private String asyncTask(String want) throws Exception {
        final String[] got = {null};
        HttpRequest request = new HttpRequest(ASheqUrl.GET_SERVER_URL() + "test/status.json");
        request.addParam("want", want);
        request.addParam("userName", "lisi");
        new BaseBo(activity).getAsyncHttpTask(request, new BaseHttpTaskCallBack(activity) {
            @Override
            protected void onSuccess(String taskResult) {
                got[0] = taskResult;
            }
        }).execute();
        device.command("wait 200");
        return got[0];
    }

    @Test
    public void asyncHttpTaskHandsOnSuccessAndShowsFailures() throws Exception {
        assertTrue(asyncTask("0").contains("\"echo\":\"lisi\""));
        // The same status 1 gives the AsyncTask stack's prefix, which differs from the Volley
        // stack's.
        assertEquals(null, asyncTask("1"));
        String dialog = device.describe(device.openDialog());
        assertTrue(dialog, dialog.contains("数据交互失败,原因:库存不足"));
    }

    /**
     * Both methods post the same form to the same path; only the Domain-Name header, naming
     * gbp_v6, tells them apart.
     */
    public interface TestApi {
        @FormUrlEncoded
        @POST("zhsq/test/status.json")
        Call<cn.welravia.net.retrofit.entity.Result<Map<String, String>>> status(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @Headers("Domain-Name: gbp_v6")
        @POST("zhsq/test/status.json")
        Call<cn.welravia.net.retrofit.entity.Result<Map<String, String>>> statusOnGbp(@FieldMap Map<String, String> fields);
    }

    /**
     * Returns the echo in slot 0 on success and the error message in slot 1, so one call fills
     * exactly one slot when its callback runs.
     */
    private String[] retrofit(boolean gbp, String want) throws Exception {
        final String[] got = new String[2];
        Map<String, String> fields = new java.util.HashMap<>();
        fields.put("want", want);
        fields.put("userName", "wangwu");
        TestApi api = CommonRetrofit.getInstance().create(TestApi.class);
        (gbp ? api.statusOnGbp(fields) : api.status(fields)).enqueue(new HttpCallback<Map<String, String>>() {
            @Override
            public void onSucceed(Map<String, String> data) {
                got[0] = data.get("echo");
            }

            @Override
            public void onError(String msg) {
                got[1] = msg;
            }
        });
        device.command("wait 200");
        return got;
    }

    @Test
    public void retrofitHttpCallbackSplitsSuccessAndError() throws Exception {
        assertEquals("wangwu", retrofit(false, "0")[0]);
        assertEquals("库存不足", retrofit(false, "1")[1]);
    }

    @Test
    public void gbpDomainHeaderSendsTheRequestToTheGbpGateway() throws Exception {
        device.command("wait 1200");    // the app registers the gbp_v6 domain one second after it starts
        retrofit(false, "0");
        retrofit(true, "0");
        // Exactly two requests, one per gateway, in the order sent.
        assertEquals(2, seen.size());
        assertTrue(seen.get(0).headers.toString(), String.valueOf(seen.get(0).headers).contains("localhost"));
        assertTrue(seen.get(1).headers.toString(), String.valueOf(seen.get(1).headers).contains("127.0.0.1"));
    }
}
