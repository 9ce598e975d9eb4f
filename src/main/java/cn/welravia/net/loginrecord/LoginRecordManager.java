/*
 * Gets a login log id from the server at sign-in and reports it at sign-out. zipLogId wraps the
 * UploadBo request in an RxJava Observable whose callback paths each emit one string: the positive
 * id, or "" on any failure. The subscriber stores a non-empty id both in preferences under "logId"
 * and in loginRecord, then calls the caller's onComplete or onFail. Both loginOut methods take the
 * in-memory id first, fall back to the stored one, send it through UploadBo, and clear the stored
 * value when the server answers. loginDisposable lets a new zipLogId call drop the previous
 * subscription.
 */
package cn.welravia.net.loginrecord;

import android.content.Context;

import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.net.bo.UploadBo;
import cn.welravia.net.exception.HttpException;
import cn.welravia.net.task.HttpTaskCallBack;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 处理用户登录，登录退出相关的日志
 */
public class LoginRecordManager {
    /**
     * Makes the actual HTTP calls. The loginOut methods rebuild it if it is null.
     */
    private UploadBo uploadBo;

    private Context context;


    /**
     * Set only by a successful zipLogId on this instance, and preferred over the stored id when
     * logging out.
     */
    private LoginRecord loginRecord;


    /**
     * 防止重复调用
     */
    private Disposable loginDisposable;


    /**
     * Read once, at construction, from the boolean preference "spIsV4".
     */
    private Boolean isV4 = false;

    /**
     * Each call returns a new instance with no loginRecord. Logout through another instance
     * therefore relies on the id stored in preferences.
     */
    public static LoginRecordManager create(Context context) {
        return new LoginRecordManager(context);
    }

    public LoginRecordManager(Context context) {
        this.context = context;
        isV4 = AppContextUtil.getBoolean(Utils.getApp(), "spIsV4");
        uploadBo = new UploadBo(this.context);
    }

    /**
     * 用户登录时,请求服务器，获取logId
     *
     * @param httpTaskCallBack 请求回调
     */
    private void getLogId(HttpTaskCallBack httpTaskCallBack) {
        String url = ASheqUrl.URL_LOGIN_IN;
        XLogUtils.print("XLoginRecordLog", "requestLogId");
        uploadBo.getLogId(url, httpTaskCallBack);
    }


    /**
     * 请求logId，成功后保存并回调
     *
     * @param callBack 获取到logId后的回调
     */
    public void zipLogId(LoginRecordLogCallBack callBack) {
        XLogUtils.print("XLoginRecordLog", "start zipLogId");
        // Disposing the previous subscription means its callBack no longer gets a result, so only
        // the latest call reports.
        if (loginDisposable != null) {
            loginDisposable.dispose();
            loginDisposable = null;
        }
        loginDisposable = Observable.create((ObservableEmitter<String> e) -> {
            getLogId(new HttpTaskCallBack() {
                @Override
                public void onResult(String taskResult) {
                    try {
                        GetLogId getLogID = GsonUtils.fromJson(taskResult, GetLogId.class);
                        // Status 0 is taken as success, and the id must be positive. For example,
                        // an id of 0 or -1 leads to "" and then onFail.
                        if (getLogID != null && getLogID.getStatus() == 0) {
                            GetLogId.DataBean data = getLogID.getData();
                            if (data != null && data.getLogId() > 0) {
                                String logId = String.valueOf(data.getLogId());
                                XLogUtils.print("XLoginRecordLog", "logId：" + logId);
                                // Each path calls onNext and then onComplete, so accept runs once
                                // per request.
                                e.onNext(logId);
                                e.onComplete();
                            } else {
                                XLogUtils.print("XLoginRecordLog", "logId  empty");
                                e.onNext("");
                                e.onComplete();
                            }
                        } else {
                            e.onNext("");
                            e.onComplete();
                        }
                    } catch (Exception ex) {
                        // Malformed JSON and any other parsing error also become "".
                        ex.printStackTrace();
                        e.onNext("");
                        e.onComplete();
                    }

                }

                @Override
                public void onFail(HttpException httpException) {
                    // A request failure is reported like an empty id, so callers see only "logId
                    // empty".
                    e.onNext("");
                    e.onComplete();
                }
            });

        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String logId) throws Exception {
                XLogUtils.print("XLoginRecordLog", "accept  LoginRecord");
                LoginRecord record = new LoginRecord();
                // An empty logId means failure: nothing is saved and callBack.onFail is called.
                if (!StringUtils.isEmpty(logId)) {
                    // The id is stored so that a later logout still works when this instance, and
                    // its loginRecord, are gone.
                    AppContextUtil.setValue(Utils.getApp(), "logId", logId);
                    record.setLogId(logId);
                    loginRecord = record;
                    callBack.onComplete(record);
                } else {
                    callBack.onFail("logId empty");
                }


            }
        });
    }

    /**
     * 登出系统
     */
    public void loginOut() {
        XLogUtils.print("XLoginRecordLog", "start loginOut");
        if (null == uploadBo) {
            uploadBo = new UploadBo(context);
        }
        String logId = "";
        if (null != loginRecord && !StringUtils.isEmpty(loginRecord.getLogId())) {
            logId = loginRecord.getLogId();
        } else {
            // Used when no successful zipLogId has run on this instance.
            logId = AppContextUtil.getValue(Utils.getApp(), "logId");
        }
        // With no id anywhere, no request is sent.
        if (!StringUtils.isEmpty(logId)) {
            String finalLogId = logId;
            uploadBo.loginOut(new HttpTaskCallBack() {
                @Override
                public void onResult(String taskResult) {
                    XLogUtils.print("XLoginRecordLog", "loginOut = " + finalLogId);
                    // The stored id is cleared only after the server answers. After onFail it
                    // stays, so a later logout sends it again.
                    AppContextUtil.setValue(Utils.getApp(), "logId", "");
                }

                @Override
                public void onFail(HttpException httpException) {
                    XLogUtils.print("XLoginRecordLog", "loginOut onFail");
                }
            }, logId);


        }


    }

    /**
     * 登出系统(用一次性回调)
     */
    public void loginOut(LoginOutCall call) {
        // Works like loginOut(), but calls call once on every path: server answer, request
        // failure, or no id at all. call may be null.
        XLogUtils.print("XLoginRecordLog", "start loginOut");
        if (null == uploadBo) {
            uploadBo = new UploadBo(context);
        }
        String logId = "";
        if (null != loginRecord && !StringUtils.isEmpty(loginRecord.getLogId())) {
            logId = loginRecord.getLogId();
        } else {
            logId = AppContextUtil.getValue(Utils.getApp(), "logId");
        }
        if (!StringUtils.isEmpty(logId)) {
            String finalLogId = logId;
            uploadBo.loginOut(new HttpTaskCallBack() {
                @Override
                public void onResult(String taskResult) {
                    if (call != null) {
                        // The caller is told before the stored id is cleared.
                        call.logOutComplete();
                    }
                    XLogUtils.print("XLoginRecordLog", "loginOut = " + finalLogId);
                    AppContextUtil.setValue(Utils.getApp(), "logId", "");
                }

                @Override
                public void onFail(HttpException httpException) {
                    if (call != null) {
                        call.logOutComplete();
                    }
                    XLogUtils.print("XLoginRecordLog", "loginOut onFail");
                }
            }, logId);


        } else if (call != null) {
            // With no id, the caller is told at once and no request is made.
            call.logOutComplete();
        }


    }

    /**
     * Single-method callback telling the caller that the logout attempt has ended, whether or not
     * it succeeded.
     */
    public interface LoginOutCall {
        void logOutComplete();
    }


}
