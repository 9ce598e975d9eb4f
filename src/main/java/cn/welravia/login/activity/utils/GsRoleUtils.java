/*
 * Decides which position the signed-in user works under and opens the main screen for it. After
 * the organization is set, getInfo posts the stored user and organization ids to the position
 * endpoint and hands the returned list to a RoleCallBack. The callers then reuse the stored role,
 * take the only position, show MultiRoleDialog for a choice, or show an error tip when the list is
 * empty. Each successful choice ends in jumpMain, which saves the chosen code under the "roleName"
 * preference before navigating. During login, failures exit the app after an alert; in
 * showRoleDialog a failure only shows a toast.
 */
package cn.welravia.login.activity.utils;

import android.app.Activity;
import android.content.DialogInterface;

import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.login.activity.MultiRoleDialog;
import cn.welravia.login.activity.bean.PositionByPara;
import cn.welravia.login.activity.bean.PositionListBean;
import cn.welravia.login.activity.org.UserOrgTools;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.listener.BaseRequestListener;
import cn.welravia.net.volley.RequestParamsMap;
import cn.welravia.net.volley.RequestParamsUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

import java.util.List;

public class GsRoleUtils {
    /**
     * Prefixed to each log line by print, with no separator between it and the message.
     */
    public static final String TAG = GsRoleUtils.class.getSimpleName();
    /**
     * 设置多机构取初始机构后，获取岗位接口
     */
    public static void initUserRole(final Activity activity, boolean mustChoose) {
        //设置多机构取初始机构后，获取岗位接口
        UserOrgTools.getInstance().initUserOrg(activity, new UserOrgTools.OnUserOrgSelect() {
            @Override
            public void onSuccess() {
                // Read before the request so the previously stored role can be compared with the
                // fresh list; a match skips the choice and keeps that role.
                final String rolePosition = AppContextUtil.getValue(activity, "roleName");
                getInfo(activity, true, new RoleCallBack() {
                    @Override
                    public void onComplete(List<PositionListBean> list) {
                        // Anything other than an exact code match, including an empty stored role,
                        // falls through to selectRole, which takes the single position or asks.
                        if (!isContainRole(rolePosition, list)) {
                            selectRole(activity, mustChoose, list);
                        } else {
                            print("未分配手机职位，默认职位网格员");
                            jumpByRole(activity, rolePosition,true);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        print("获取职位失败:" + error);
                        // Login cannot continue without positions, so confirming this alert exits
                        // the app.
                        AlertDialogUtils.showAlertDialog(activity, "提示", "获取职位失败,请退出重新登录", new AlertDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SystemUtils.exitApp();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail() {
                // The position request is made only after the organization is set, so an
                // organization failure also ends in exiting the app.
                AlertDialogUtils.showAlertDialog(activity, "提示", "获取组织失败，请重试", new AlertDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SystemUtils.exitApp();
                    }
                });
            }
        });
    }

    /**
     * 是否包含岗位
     */
    private static boolean isContainRole(String roleName, List<PositionListBean> list) {
        // An empty or null stored role, or a null list, counts as not contained, so the user is
        // asked again.
        if (StringUtil.isEmptyOrNull(roleName) || list == null) {
            return false;
        }
        for (PositionListBean bean : list) {
            // Compares against the position code, not the display name; the first equal code wins,
            // so duplicate entries make no difference.
            if (roleName.equals(bean.getPositionCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 登录后选择岗位
     *
     * @param mustChoose 多岗位是否必须选择
     */
    private static void selectRole(final Activity activity, boolean mustChoose, List<PositionListBean> list) {
        // For an empty or null list only an error tip is shown; the user stays on the current page
        // and no role is saved.
        if (list != null && list.size() > 0) {
            // Exactly one position is taken without asking, and the current page is finished.
            if (list.size() == 1) {
                print("只有一个手机职位：" + list.size());
                String positionCode = list.get(0).getPositionCode();
                jumpByRole(activity, positionCode,true);
            } else {
                showSelectLoginRoleDialog(activity, mustChoose, list);
            }


        } else {
            //未分配岗位
            print("未分配手机职位");
            TipsToast.makeErrorTips(activity, "未分配手机职位");
        }
    }

    /**
     * 显示登录后的多岗位选择框，选中后不关闭当前页面
     */
    private static void showSelectLoginRoleDialog(final Activity context, boolean mustChoose, List<PositionListBean> list) {
        MultiRoleDialog dialog = new MultiRoleDialog(context, "请选择职位", list, new MultiRoleDialog.OnListItemSelect() {
            @Override
            public void onSelect(PositionListBean o) {
                print("多职位选中 " + o);
                // Passes false so the page behind the dialog stays open; for example, picking the
                // second of three positions saves its code and opens the main screen on top.
                jumpByRole(context, o.getPositionCode(),false);
            }
        }, mustChoose);
        dialog.show();
    }

    /**
     * log打印
     */
    private static void print(String msg) {
        XLogUtils.print(TAG + msg);
    }


    /**
     * 弹出多职位弹框
     */
    public static void showRoleDialog(final Activity context, boolean mustChoose) {
        // Used outside login: it makes the same request, every choice finishes the current page,
        // and a failure only shows a toast instead of exiting.
        getInfo(context, true, new RoleCallBack() {
            @Override
            public void onComplete(List<PositionListBean> list) {
                if (list != null && list.size() > 0) {
                    if (list.size() == 1) {
                        print("只有一个手机职位：" + list.size());
                        String positionCode = list.get(0).getPositionCode();
                        // A single position is applied without a dialog, even when it is already
                        // the current role.
                        jumpMain(context, positionCode,true);
                    } else {
                        showSelectRoleDialog(context, mustChoose, list);
                    }


                } else {
                    //未分配岗位
                    print("未分配手机职位");
                    TipsToast.makeErrorTips(context, "未分配手机职位");
                }
            }

            @Override
            public void onError(String error) {
                print("获取职位失败:" + error);
                ToastUtils.showShort("获取职位失败,请重试");
            }
        });
    }

    /**
     * 显示多岗位选择框，选中后关闭当前页面
     */
    private static void showSelectRoleDialog(final Activity context, boolean mustChoose, List<PositionListBean> list) {
        MultiRoleDialog dialog = new MultiRoleDialog(context, "请选择职位", list, new MultiRoleDialog.OnListItemSelect() {
            @Override
            public void onSelect(PositionListBean o) {
                print("多职位选中 " + o);
                // Unlike the login dialog, picking here finishes the current page.
                jumpMain(context, o.getPositionCode(),true);
            }
        }, mustChoose);
        dialog.show();
    }

    /**
     * 根据岗位跳转
     */
    private static void jumpByRole(Activity activity, String roleName, boolean isFinish) {
        // Only forwards to jumpMain; no branching by role happens here.
        jumpMain(activity, roleName, isFinish);

    }

    /**
     * 接口-获取岗位
     */
    public static void getInfo(final Activity activity, boolean showDialog, final RoleCallBack roleCallBack) {
        BaseVolleyBo bo = new BaseVolleyBo(activity);
        // Starts from the shared public parameters, then adds the user and organization ids saved
        // in preferences under "userId" and "userOrgId".
        RequestParamsMap params = RequestParamsUtil.getRequestParamsWithPubParams(activity);
        params.put("userId", AppContextUtil.getValue(activity, "userId"));
        params.put("orgId", AppContextUtil.getValue(activity, "userOrgId"));

        bo.sendRequest(ASheqUrl.GET_SERVER_URL() +
                        "/api/v4/common/getPositionByPara.json",
                params, new BaseRequestListener(activity, showDialog, "加载中...") {

                    @Override
                    protected void onSuccess(String resultJson) {
                        PositionByPara info = GsonUtils.fromJson(resultJson, PositionByPara.class);
                        if (info != null) {
                            // If Gson returns null, the callback receives neither onComplete nor
                            // onError; otherwise the position list is passed on unchecked and may
                            // be null.
                            List<PositionListBean> list = info.getData().getPositionList();
                            if (roleCallBack != null) {
                                roleCallBack.onComplete(list);
                            }
                        }

                    }

                    @Override
                    public void onError(String error, String resultJson, int flag) {
                        // The base listener's own error handling runs first, then the message is
                        // forwarded; a null message becomes the text "null" through the
                        // concatenation.
                        super.onError(error, resultJson, flag);
                        if (roleCallBack != null) {
                            roleCallBack.onError("" + error);
                        }
                    }
                }

        );
    }

    /**
     * 跳转主页
     */
    public static void jumpMain(Activity activity, String roleName, boolean isFinish) {
        // Stored through the application context, not the activity, and before navigating, so the
        // new role is in place when the main screen is started.
        AppContextUtil.setValue(Utils.getApp(), "roleName", roleName);
        String path = "/GswghMainActivity/cn.welravia.main.ui.activity.GswghActivity";
        ARouter.getInstance().build(path).navigation(activity);
        // With isFinish the current page closes with no transition animation; without it the page
        // stays beneath the main screen.
        if (isFinish) {
            activity.overridePendingTransition(0,0);
            activity.finish();
        }
    }

    /**
     * Receives the outcome of getInfo: onComplete gets the position list as parsed, and onError
     * gets the error text.
     */
    public interface RoleCallBack {
        /**
         * 完成
         */
        void onComplete(List<PositionListBean> list);

        /**
         * 失败
         */
        void onError(String error);
    }

    public interface SelectRoleCallback {
        /**
         * 刷新
         */
        void refresh();
    }

}
