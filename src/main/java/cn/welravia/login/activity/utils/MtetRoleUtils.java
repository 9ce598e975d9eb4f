/*
 * Routes a signed-in user to either the mediator screen or a leader screen, depending on the
 * position codes returned for their organization. getInfo posts the stored user and organization
 * ids to the position endpoint, and parsePositionList reshapes the result before the RoleCallBack
 * sees it. Only codes starting with "mtLeader" survive, and the MDTJY01 mediator entry is added
 * when the list is empty, has more than one entry, or holds a single non-leader entry. jumpByRole
 * sends leader codes to jumpDbLeader and every other code to jumpOriActivity; both save the
 * "roleName" preference and finish the current activity.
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
 * 登录后角色处理
 */
public class MtetRoleUtils {
    public static final String TAG = MtetRoleUtils.class.getSimpleName();
    /**
     * 矛盾调解员角色
     */
    public static final String MDTJY01 = "MDTJY01";
    /**
     * Display name given to that built-in entry.
     */
    public static final String ROLE_MDTJY = "矛盾调解员";

    /**
     * 设置多机构取初始机构后，获取岗位接口
     */
    public static void initUserRole(final Activity activity, boolean mustChoose) {
        //设置多机构取初始机构后，获取岗位接口
        UserOrgTools.getInstance().initUserOrg(activity, new UserOrgTools.OnUserOrgSelect() {
            @Override
            public void onSuccess() {
                // Compared with the reshaped list: a stored leader code, or MDTJY01, that is still
                // offered reopens that screen without asking.
                final String rolePosition = AppContextUtil.getValue(activity, "roleName");
                getInfo(activity, true, new RoleCallBack() {
                    @Override
                    public void onComplete(List<PositionListBean> list) {
                        if (!isContainRole(rolePosition, list)) {
                            selectRole(activity, mustChoose, list);
                        } else {
                            print("未分配手机职位，默认职位矛盾调解员");
                            jumpByRole(activity, rolePosition);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        print("获取职位失败:" + error);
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
                // Unlike a position failure, a missing organization does not exit the app;
                // confirming the alert opens the mediator screen.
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
     * 是否包含岗位
     */
    private static boolean isContainRole(String roleName, List<PositionListBean> list) {
        // Only the stored role is checked for emptiness; the list arrives through getInfo from
        // parsePositionList and is therefore never null.
        if (StringUtil.isEmptyOrNull(roleName)) {
            return false;
        }
        for (PositionListBean bean : list) {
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
        if (list != null && list.size() > 0) {
            // After reshaping, a single entry is either the lone leader code or the mediator
            // entry, and it is applied without a dialog.
            if (list.size() == 1) {
                print("只有一个手机职位：" + list.size());
                String positionCode = list.get(0).getPositionCode();
                jumpByRole(activity, positionCode);
            } else {
                showSelectLoginRoleDialog(activity, mustChoose, list);
            }


        } else {
            //未分配岗位
            print("未分配手机职位，默认职位矛盾调解员");
            jumpOriActivity(activity);
        }
    }

    /**
     * 显示登录后的多岗位选择框
     */
    private static void showSelectLoginRoleDialog(final Activity context, boolean mustChoose, List<PositionListBean> list) {
        // Each selection goes through jumpByRole, which always finishes the current page.
        MultiRoleDialog dialog = new MultiRoleDialog(context, "请选择职位", list, new MultiRoleDialog.OnListItemSelect() {
            @Override
            public void onSelect(PositionListBean o) {
                print("多职位选中 " + o);
                jumpByRole(context, o.getPositionCode());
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
        // Used for switching positions later: nothing happens if the only entry is already the
        // stored role; otherwise the dialog opens.
        getInfo(context, true, new RoleCallBack() {
            @Override
            public void onComplete(List<PositionListBean> list) {
                if (list != null && list.size() > 0) {
                    if (list.size() == 1) {
                        print("只有一个手机职位：" + list.size());
                        // For example, with MDTJY01 stored and one non-leader position returned,
                        // the entry becomes MDTJY01 and no dialog appears.
                        if (!list.get(0).getPositionCode().equals(AppContextUtil.getValue(context, "roleName"))) {
                            showSelectRoleDialog(context, mustChoose, list);
                        }
                    } else {
                        showSelectRoleDialog(context, mustChoose, list);
                    }


                } else {
                    //未分配岗位
                    print("未分配手机职位，默认职位矛盾调解员");
                    // A stored role other than MDTJY01 brings up a confirmation before switching
                    // to the mediator screen.
                    if (!AppContextUtil.getValue(context, "roleName").equals(MDTJY01)) {
                        AlertDialogUtils.showAlertDialog(context, "提示", "是否切换到矛盾调解员版？",
                                new AlertDialogListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        jumpOriActivity(context);
                                    }
                                });
                    }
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
     * 显示多岗位选择框，选中当前岗位时不跳转
     */
    private static void showSelectRoleDialog(final Activity context, boolean mustChoose, List<PositionListBean> list) {
        MultiRoleDialog dialog = new MultiRoleDialog(context, "请选择职位", list, new MultiRoleDialog.OnListItemSelect() {
            @Override
            public void onSelect(PositionListBean o) {
                print("多职位选中 " + o);
                // Choosing the role already in use is ignored, so the current screen is not
                // restarted.
                if (!AppContextUtil.getValue(context, "roleName").equals(o.getPositionCode())) {
                    jumpByRole(context, o.getPositionCode());
                }
            }
        }, mustChoose);
        dialog.show();
    }

    /**
     * 根据岗位跳转
     */
    private static void jumpByRole(Activity activity, String roleName) {
        // Anything not starting with "mtLeader", including MDTJY01, goes to the mediator screen,
        // which stores MDTJY01 instead of the passed code.
        if (isLDByPositionCode(roleName)) {
            jumpDbLeader(activity, roleName);
        } else {
            jumpOriActivity(activity);
        }

    }

    /**
     * 接口-获取岗位
     */
    public static void getInfo(final Activity activity, boolean showDialog, final RoleCallBack roleCallBack) {
        BaseVolleyBo bo = new BaseVolleyBo(activity);
        RequestParamsMap params = RequestParamsUtil.getRequestParamsWithPubParams(activity);
        // Adds the user and organization ids stored under "userId" and "userOrgId" to the shared
        // public parameters.
        params.put("userId", AppContextUtil.getValue(activity, "userId"));
        params.put("orgId", AppContextUtil.getValue(activity, "userOrgId"));

        bo.sendRequest(ASheqUrl.GET_SERVER_URL() +
                        "/api/v4/common/getPositionByPara.json",
                params, new BaseRequestListener(activity, showDialog, "加载中...") {

                    @Override
                    protected void onSuccess(String resultJson) {
                        PositionByPara info = GsonUtils.fromJson(resultJson, PositionByPara.class);
                        if (info != null) {
                            List<PositionListBean> list = info.getData().getPositionList();
                            if (roleCallBack != null) {
                                // Reshaping happens only when a callback exists, so every
                                // RoleCallBack sees the processed list, never the raw one; a null
                                // parse result sends no callback at all.
                                list = parsePositionList(list);
                                roleCallBack.onComplete(list);
                            }
                        }

                    }

                    @Override
                    public void onError(String error, String resultJson, int flag) {
                        // Base handling runs first; a null message reaches the callback as the
                        // text "null".
                        super.onError(error, resultJson, flag);
                        if (roleCallBack != null) {
                            roleCallBack.onError("" + error);
                        }
                    }
                }

        );
    }

    /**
     * 解析岗位 code:
     * 数量大于一的时候，必须带上矛盾调解员的岗位
     */
    private static List<PositionListBean> parsePositionList(List<PositionListBean> list) {
        // Always a new list with at least one entry, so callers can read its first element without
        // a size check.
        List<PositionListBean> dataList = new ArrayList<>();
        if (list != null && list.size() == 1) {
            PositionListBean bean = list.get(0);
            // A lone leader code is kept as is, so [mtLeader01] stays [mtLeader01]; a lone other
            // code such as [X1] becomes just the mediator entry.
            if (isLDByPositionCode(bean.getPositionCode())) {
                dataList.add(bean);
            } else {
                PositionListBean mtjy = new PositionListBean();
                mtjy.setPositionCode(MDTJY01);
                mtjy.setPositionName(ROLE_MDTJY);
                dataList.add(mtjy);
            }
        } else if (list != null && list.size() > 1) {
            // With several positions the mediator entry comes first and only leader codes follow:
            // [mtLeaderA, X1, mtLeaderB] gives [MDTJY01, mtLeaderA, mtLeaderB], and non-leader
            // codes are dropped.
            if (list.size() > 1) {
                PositionListBean mtjy = new PositionListBean();
                mtjy.setPositionCode(MDTJY01);
                mtjy.setPositionName(ROLE_MDTJY);
                dataList.add(mtjy);
            }
            for (int i = 0; i < list.size(); i++) {
                PositionListBean bean = list.get(i);
                if (isLDByPositionCode(bean.getPositionCode())) {
                    dataList.add(bean);
                }
            }
        } else {
            // Null or empty input yields only the mediator entry.
            PositionListBean mtjy = new PositionListBean();
            mtjy.setPositionCode(MDTJY01);
            mtjy.setPositionName(ROLE_MDTJY);
            dataList.add(mtjy);
        }
        return dataList;
    }

    public static boolean isLDByPositionCode(String positionCode) {
        // A case-sensitive prefix test on "mtLeader"; an empty code is never a leader.
        if (!StringUtil.isEmpty(positionCode) && positionCode.startsWith("mtLeader")) {
            return true;
        }
        return false;
    }

    /**
     * 跳转到矛调员界面
     */
    public static void jumpOriActivity(Activity activity) {
        //跳转到矛调员界面
        AppContextUtil.setValue(Utils.getApp(), "roleName", MDTJY01);
        String path = "/ContradictionMainActivity/cn.welravia.main.ui.activity.ContradictionMainActivity";
        // Navigates without passing the activity, then always finishes it; the stored role is set
        // to MDTJY01 whatever code led here.
        ARouter.getInstance().build(path).navigation();
        activity.finish();
    }

    /**
     * 跳转到地办领导
     */
    public static void jumpDbLeader(Activity activity, String roleName) {
        //跳转到领导界面
        AppContextUtil.setValue(Utils.getApp(), "roleName", roleName);
        String path = "/ContradictionLeaderMainActivity/cn.welravia.main.ui.activity.ContradictionLeaderMainActivity";
        // Unlike jumpOriActivity, this stores the passed leader code itself, then navigates
        // without the activity and finishes it.
        ARouter.getInstance().build(path).navigation();
        activity.finish();
    }

    /**
     * Callers of getInfo receive either the list reshaped by parsePositionList or the error text.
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


}
