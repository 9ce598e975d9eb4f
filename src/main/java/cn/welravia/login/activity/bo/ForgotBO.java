/*
 * Account-recovery and profile requests, each building an HttpRequest for one endpoint and running
 * it through BaseBo's async task with the caller's callback. The four single-string methods send
 * one parameter. The last two send POST requests in utf-8, with the shared public parameters added
 * before the caller's map.
 */
package cn.welravia.login.activity.bo;

import android.content.Context;

import cn.welravia.common_config.ASheqUrl;
import cn.welravia.net.AddPublicParam;
import cn.welravia.net.bo.BaseBo;
import cn.welravia.net.request.HttpRequest;
import cn.welravia.net.task.HttpTaskCallBack;

import java.util.Map;

public class ForgotBO extends BaseBo {

    public ForgotBO(Context ctx) {
        super(ctx);
    }

    /**
     * The only call that sends its value under the "username" key; the other single-string calls
     * use "param".
     */
    public void getMobile(HttpTaskCallBack callBack, String param) {
        HttpRequest request = new HttpRequest(ASheqUrl.URL_MOBILE_INFO);
        request.addParam("username", param);
        this.getAsyncHttpTask(request, callBack).execute();
    }

    public void sendMsg(HttpTaskCallBack callBack, String param) {
        HttpRequest request = new HttpRequest(ASheqUrl.URL_SEND_MSG);
        request.addParam("param", param);
        this.getAsyncHttpTask(request, callBack).execute();
    }

    public void sendCommonMsg(HttpTaskCallBack callBack, String param) {

        HttpRequest request = new HttpRequest(ASheqUrl.URL_SEND_COMMON_MSG);

        request.addParam("param", param);

        this.getAsyncHttpTask(request, callBack).execute();

    }

    public void resetCode(HttpTaskCallBack callBack, String param) {

        HttpRequest request = new HttpRequest(ASheqUrl.URL_RESET_PWORD);

        request.addParam("param", param);

        this.getAsyncHttpTask(request, callBack).execute();

    }

    public void changeUserInfo(HttpTaskCallBack callBack,
                               Map<String, String> params) {

        // Unlike the single-parameter calls, this names POST and utf-8 explicitly and adds the
        // public parameters from mContext.
        HttpRequest requestParams = new HttpRequest(ASheqUrl.URL_CHANGE_USER_INFO, "post", "utf-8");

        AddPublicParam.addParam(requestParams, mContext);

        requestParams.addParam(params);

        this.getAsyncHttpTask(requestParams, callBack).execute();
    }

    /**
     * Same request shape as changeUserInfo, aimed at the weak-password endpoint.
     */
    public void getIsWeakpass(HttpTaskCallBack callBack, Map<String, String> params) {
        HttpRequest requestParams = new HttpRequest(ASheqUrl.URL_IS_WEAKPASS, "post", "utf-8");
        AddPublicParam.addParam(requestParams, mContext);
        requestParams.addParam(params);
        this.getAsyncHttpTask(requestParams, callBack).execute();
    }
}
