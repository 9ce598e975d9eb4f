/*
 * Builds the three profile requests. Each method creates an HttpRequest for an ASheqUrl endpoint,
 * adds its own parameters, appends the common ones through AddPublicParam, and starts an async
 * task whose result goes to the given callback. Calls return at once; nothing here waits for or
 * reads the reply.
 */
package cn.welravia.person_center.bo;

import android.content.Context;

import cn.welravia.common_config.ASheqUrl;
import cn.welravia.net.AddPublicParam;
import cn.welravia.net.bo.BaseBo;
import cn.welravia.net.request.HttpRequest;
import cn.welravia.net.task.HttpTaskCallBack;

public class PersonCenterBo extends BaseBo {

	public PersonCenterBo(Context context) {
		super(context);
	}
	/**
	 * param is sent as given; PersonInfoModifyDialog passes Base64-encoded JSON.
	 */
	public void updatePWord(HttpTaskCallBack callBack, String param){
		HttpRequest httpRequest = new HttpRequest(ASheqUrl.URL_RESET_PWORD);
		httpRequest.addParam("param", param);
		AddPublicParam.addParam(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, callBack).execute();
	}
	/**
	 * A null name or mobile is left out of the request, so one call can change either field alone,
	 * as PersonInfoModifyDialog does.
	 */
	public void updateInfo(HttpTaskCallBack callBack,String name,String mobile){
		HttpRequest httpRequest = new HttpRequest(ASheqUrl.URL_UPDATE_USER_INFO);
		if(name !=null){
			httpRequest.addParam("partyName", name);	
		}
		if(mobile !=null){
			httpRequest.addParam("verifyMobile", mobile);
		}
		AddPublicParam.addParam(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, callBack).execute();
	}
	public void isExistMobile(HttpTaskCallBack callBack,String mobile){
		HttpRequest httpRequest = new HttpRequest(ASheqUrl.URL_EXIST_MOBILE);
		// A null mobile sends the request without verifyMobile.
		if(mobile !=null){
			httpRequest.addParam("verifyMobile", mobile);
		}
		AddPublicParam.addParam(httpRequest, mContext);
		getAsyncHttpTask(httpRequest, callBack).execute();
	}
}
