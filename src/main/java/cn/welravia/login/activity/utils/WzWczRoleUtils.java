/*
 * Decides which home screen a user enters after login, based on the positions the server returns
 * for that user. initUserRole first loads the user's organization. getInfo then posts userId and
 * userOrgId to the position endpoint, and parsePositionList reduces the reply to GRID01 plus any
 * leader positions. The stored "roleName" preference is compared with that list: the user is sent
 * straight on, or shown MultiRoleDialog when several entries remain. jumpByRole sends codes
 * starting with "wzLeader" to the leader screen and all others to the grid main screen; both jumps
 * write the chosen code back to "roleName" and finish the current activity.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 获取角色
 */
public class WzWczRoleUtils {

    /**
     * Prefixed to every message in print with no separator, so logs read like
     * "WzWczRoleUtils获取职位失败:...".
     */
    public static final String TAG = "WzWczRoleUtils";

    /**
     * GRID01 is both the value stored in "roleName" for the grid version and the code of the entry
     * parsePositionList adds itself; ROLE_GRID is that entry's display name.
     */
    public static final String GRID01 = "GRID01";
    public static final String ROLE_GRID = "网格版本";

    /**
     * Login-time entry point: mustChoose is only forwarded to MultiRoleDialog. A failed position
     * fetch shows a dialog whose button exits the app, and a failed organization lookup shows a
     * dialog whose button falls back to the grid main screen.
     */
    public static void initUserRole(final Activity activity, boolean mustChoose) {
        UserOrgTools.getInstance().initUserOrg(activity, new UserOrgTools.OnUserOrgSelect() {
            @Override
            public void onSuccess() {
                // Read once, when the organization lookup succeeds, and compared only after the
                // position reply arrives.
                String rolePosition = AppContextUtil.getValue(activity, "roleName");
                getInfo(activity, true, new RoleCallBack() {
                    @Override
                    public void onComplete(List<PositionListBean> positionList) {
                        // Example: stored "GRID01" with list [GRID01, wzLeaderA] counts as
                        // contained, so jumpByRole("GRID01") opens the grid screen with no dialog;
                        // a stored code missing from the list falls through to selectRole.
                        if (!isContainRole(rolePosition, positionList)) {//如果包含则不需要选择
                            selectRole(activity, mustChoose, positionList);
                        } else {
                            print("未分配手机职位，默认职位网格员");
                            jumpByRole(activity, rolePosition);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        print("获取职位失败:" + msg);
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
                AlertDialogUtils.showAlertDialog(activity, "提示", "未获取到组织，请联系管理员", new AlertDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpOriActivity(activity);
                    }
                });
            }
        });
    }


    /**
     * 是否拥有当前的职位
     *
     * @param rolePosition 当前职位
     */
    private static boolean isContainRole(String rolePosition, List<PositionListBean> positionList) {
        boolean contain = false;
        // An empty or null stored role never matches, so a first login always goes through
        // selectRole.
        if (StringUtil.isEmptyOrNull(rolePosition)) {
            return contain;
        }
        for (PositionListBean position : positionList) {
            // Match is on positionCode only and is exact and case-sensitive.
            if (rolePosition.equals(position.getPositionCode())) {
                contain = true;
                return contain;
            }
        }
        return contain;
    }

    private static void selectRole(Activity activity, boolean mustChoose, List<PositionListBean> positionList) {
        if (positionList != null && positionList.size() > 0) {
            // A single remaining entry skips the dialog, e.g. [wzLeaderA] opens the leader screen
            // directly and [GRID01] opens the grid screen.
            if (positionList.size() == 1) {
                print("只有一个手机职位：" + positionList.size());
                jumpByRole(activity, positionList.get(0).getPositionCode());
            } else {
                //弹出选择框让用户选择
                showSelectLoginRoleDialog(activity, mustChoose, positionList);
            }
        } else {
            //直接进入主界面
            print("未分配手机职位，默认职位网格员");
            //跳转到原接口
            jumpOriActivity(activity);
        }
    }


    private static void showSelectLoginRoleDialog(final Activity activity, boolean mustChoose, List<PositionListBean> positionList) {
        // Whatever the user picks is routed through jumpByRole with no comparison to the stored
        // role, unlike showSelectRoleDialog.
        MultiRoleDialog dialog = new MultiRoleDialog(activity, "请选择职位", positionList, new MultiRoleDialog.OnListItemSelect() {
            @Override
            public void onSelect(PositionListBean bean) {
                print("多职位选中 " + bean);
                jumpByRole(activity, bean.getPositionCode());

            }
        }, mustChoose);
        dialog.show();
    }

    private static void print(String msg) {
        XLogUtils.print(TAG + msg);
    }


    /**
     * 显示选择角色框
     *
     * @param mustChoose 是否必须选择
     */
    public static void showRoleDialog(final Activity context, boolean mustChoose) {
        // In-app role switch: uses the same fetch as login, but only navigates when the choice
        // differs from the stored "roleName", and a fetch error only shows a toast instead of
        // exiting.
        getInfo(context, true, new RoleCallBack() {
            @Override
            public void onComplete(List<PositionListBean> positionList) {

                if (positionList != null && positionList.size() > 0) {
                    if (positionList.size() == 1) {
                        print("只有一个手机职位：" + positionList.size());
                        // With one entry equal to the stored role nothing happens; with one
                        // different entry the dialog is still shown, so the user confirms the
                        // switch rather than being moved silently.
                        if (!positionList.get(0).getPositionCode().equals(AppContextUtil.getValue(context, "roleName"))) {
                            showSelectRoleDialog(context, mustChoose, positionList);
                        }
                    } else {
                        //弹出选择框让用户选择
                        showSelectRoleDialog(context, mustChoose, positionList);
                    }
                } else {
                    //直接进入原网格版界面
                    print("未分配手机职位，默认职位网格员");
                    if (!AppContextUtil.getValue(context, "roleName").equals(GRID01)) {
                        AlertDialogUtils.showAlertDialog(context, "提示", "是否切换到网格员版？", new AlertDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                jumpOriActivity(context);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String msg) {
                print("获取职位失败:" + msg);
                ToastUtils.showShort("获取职位失败,请重试");
            }

        });
    }


    private static void showSelectRoleDialog(final Activity context, boolean mustChoose, List<PositionListBean> positionList) {
        MultiRoleDialog dialog = new MultiRoleDialog(context, "请选择职位", positionList, new MultiRoleDialog.OnListItemSelect() {
            @Override
            public void onSelect(PositionListBean bean) {
                print("多职位选中 " + bean);
                // Picking the role already stored does no jump, so the current screen stays open
                // and is not finished.
                if (!AppContextUtil.getValue(context, "roleName").equals(bean.getPositionCode())) {
                    jumpByRole(context, bean.getPositionCode());
                }

            }
        }, mustChoose);
        dialog.show();
    }


    /**
     * Any non-leader code, including GRID01, lands on the grid screen, and jumpOriActivity then
     * stores GRID01 rather than the code passed in.
     */
    private static void jumpByRole(final Activity context, String positionCode) {
        //是领导，就跳到领导界面
        if (isLDByPositionCode(positionCode)) {
            jumpDbLeader(context, positionCode);
        } else {    //是网格员，就进入到原网格版界面
            jumpOriActivity(context);
        }
    }


    /**
     * Both user and organization ids come from stored preferences, so they must be saved before
     * this call. isProgress and the loading text are handed to BaseRequestListener, and the
     * callback receives the list after parsePositionList, not the raw server list.
     */
    public static void getInfo(Activity context, boolean isProgress, RoleCallBack roleCallBack) {
        BaseVolleyBo bo = new BaseVolleyBo(context);
        RequestParamsMap requestParams = RequestParamsUtil.getRequestParamsWithPubParams(context);
        requestParams.put("userId", AppContextUtil.getValue(context, "userId"));
        requestParams.put("orgId", AppContextUtil.getValue(context, "userOrgId"));
        bo.sendRequest(ASheqUrl.GET_SERVER_URL() + "/api/v4/common/getPositionByPara.json", requestParams, new BaseRequestListener(context, isProgress, "加载中...") {
            @Override
            protected void onSuccess(String result) {
                PositionByPara bean = GsonUtils.fromJson(result, PositionByPara.class);
                // If Gson yields null, neither onComplete nor onError is called, so the caller
                // gets no answer.
                if (bean != null) {
                    List<PositionListBean> positionList = bean.getData().getPositionList();
                    if (roleCallBack != null) {
                        List<PositionListBean> result_ = parsePositionList(positionList);
                        roleCallBack.onComplete(result_);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorDesc, int httpStatusCode) {
                // The base listener's handling runs first; the callback then gets only the error
                // code as text, where a null code becomes "null" through the string concatenation.
                super.onError(errorCode, errorDesc, httpStatusCode);
                if (roleCallBack != null) {
                    roleCallBack.onError("" + errorCode);
                }
            }
        });
    }

    /**
     * 出处理职位
     */
    private static List<PositionListBean> parsePositionList(List<PositionListBean> positionList) {
        // Always returns a non-empty list. Examples: [P1] gives [GRID01]; [wzLeaderA] gives
        // [wzLeaderA] with no grid entry; [P1, wzLeaderA, wzLeaderB] gives [GRID01, wzLeaderA,
        // wzLeaderB]; null or empty gives [GRID01].
        List<PositionListBean> resultList = new ArrayList<PositionListBean>();
        //1个角色显示列表
        if (positionList != null && positionList.size() == 1) {
            PositionListBean bean = positionList.get(0);
            //不为领导，则加上原网格版
            if (!isLDByPositionCode(bean.getPositionCode())) {
                PositionListBean mbean = new PositionListBean();
                mbean.setPositionCode(GRID01);
                mbean.setPositionName(ROLE_GRID);
                resultList.add(mbean);
            } else {
                resultList.add(bean);
            }
            return resultList;
        }
        //多个角色首先加上自己的原始角色、然后再过滤领导角色
        else if (positionList != null && positionList.size() > 1) {
            if (positionList.size() > 1) {
                PositionListBean bean = new PositionListBean();
                bean.setPositionCode(GRID01);
                bean.setPositionName(ROLE_GRID);
                resultList.add(bean);
            }
            // Non-leader positions are dropped, and leader positions keep their server order after
            // the GRID01 entry.
            for (int i = 0; i < positionList.size(); i++) {
                PositionListBean bean = positionList.get(i);
                //只保留领导职位
                if (isLDByPositionCode(bean.getPositionCode())) {
                    resultList.add(bean);
                }
            }
            return resultList;
        }
        //直接进入原网格版界面
        PositionListBean bean = new PositionListBean();
        bean.setPositionCode(GRID01);
        bean.setPositionName(ROLE_GRID);
        resultList.add(bean);
        return resultList;
    }


    /**
     * Result contract for getInfo: onComplete gets the processed position list, and onError gets
     * the error code as text.
     */
    public interface RoleCallBack {
        void onComplete(List<PositionListBean> positionList);

        void onError(String msg);
    }


    /**
     * 是否领导
     */
    public static boolean isLDByPositionCode(String positionCode) {
        boolean islead = false;
        // Empty codes are never leaders. The prefix test is case-sensitive, so "wzLeader01" is a
        // leader and "WZLEADER01" is not.
        if (StringUtil.isEmpty(positionCode)) {
            return islead;
        }
        if (positionCode.startsWith("wzLeader")) {
            islead = true;
        }
        return islead;
    }


    /**
     * 跳转到原网格版
     */
    public static void jumpOriActivity(Activity context) {
        // The stored GRID01 is what isContainRole and showRoleDialog compare against on the next
        // run; finishing afterwards removes the current activity from the back stack.
        AppContextUtil.setValue(Utils.getApp(), "roleName", GRID01);
        ARouter.getInstance().build("/WzwczMainActivity/cn.welravia.main.ui.activity.WzwczMainActivity").navigation();
        context.finish();
    }

    /**
     * 跳转到网测组领导驾驶仓
     */
    public static void jumpDbLeader(Activity context, String rolePosition) {
        // Stores the leader's own position code, so a later login can match it in isContainRole
        // and open this screen without asking.
        AppContextUtil.setValue(Utils.getApp(), "roleName", rolePosition);
        ARouter.getInstance().build("/WzwczLdActivity/cn.welravia.main.ui.activity.WzwczLdActivity").navigation();
        context.finish();
    }

}
