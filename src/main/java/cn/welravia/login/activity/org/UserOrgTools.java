/*
 * Works out which organization the signed-in user acts under, reads the org list from CommData and
 * saves the choice as userOrgId, userOrgCode and userOrgName through AppContextUtil. initUserOrg
 * takes one of three paths. With no orgs it fails with an error toast, and with one org it saves
 * that org directly. With several orgs it either reuses a saved code that is still valid or shows
 * a CustomListDialog filled by getWidgetItemList. The caller learns the outcome through the
 * OnUserOrgSelect listener, which is kept in a field that the dialog callback also reads.
 */
package cn.welravia.login.activity.org;

import android.content.Context;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.login.activity.bean.OrgEntity;
import cn.welravia.login.activity.bo.CommData;
import cn.welravia.login.activity.org.bean.WidgetItem;
import cn.welravia.login.activity.org.dialog.CustomListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @PackageName: cn.welravia.login.activity.org
 * @Description: 用户组织关联工具
 */
public class UserOrgTools {

    /**
     * Holds the listener from the latest initUserOrg call. The dialog callback reads this field
     * when the user picks, so a newer initUserOrg call replaces the listener of a dialog that is
     * still open.
     */
    private OnUserOrgSelect onUserOrgSelect;

    public interface OnUserOrgSelect {
        public void onSuccess();

        public void onFail();
    }

    /**
     * volatile so that the double-checked locking in getInstance lets other threads see only a
     * fully constructed instance.
     */
    private static volatile UserOrgTools mInstance = null;

    /**
     * 单例对象
     *
     * @return UserOrgTools
     */
    public static UserOrgTools getInstance() {
        if (mInstance == null) {
            synchronized (UserOrgTools.class) {
                if (mInstance == null) {
                    mInstance = new UserOrgTools();
                }
            }
        }
        return mInstance;
    }

    public void initUserOrg(final Context mContext, final OnUserOrgSelect onUserOrgSelect) {
        this.onUserOrgSelect = onUserOrgSelect;
        List<OrgEntity> orgs = CommData.getInstance().getOrgs();
        // A null org list is treated like an empty one.
        if (orgs == null || orgs.size() == 0) {
            TipsToast.makeErrorTips(mContext, "用户没有配置组织，请联系管理员！");
            this.onUserOrgSelect.onFail();
        } else if (orgs != null && orgs.size() == 1) {//单组织
            // With exactly one org there is nothing to choose, so it overwrites any previously
            // saved org and reports success at once.
            AppContextUtil.setValue(mContext, "userOrgId", orgs.get(0).getOrgId());
            AppContextUtil.setValue(mContext, "userOrgCode", orgs.get(0).getOrgCode());
            AppContextUtil.setValue(mContext, "userOrgName", orgs.get(0).getOrgName());
            this.onUserOrgSelect.onSuccess();
        } else {
            String userOrgCode = AppContextUtil.getValue(mContext, "userOrgCode");
            // isSavedOrgValid is true when the saved code still matches one of the current orgs, so
            // the dialog is shown only when there is no valid saved choice.
            if (!isSavedOrgValid(userOrgCode)) {
                // mustChoose is true, so the dialog's close button selects the first item instead
                // of leaving with no choice. The item's code, value and text map back to org id,
                // code and name as set in getWidgetItemList.
                CustomListDialog customListDialog = new CustomListDialog(mContext, "请选择组织", getWidgetItemList(), new CustomListDialog.OnListItemSelect() {
                    @Override
                    public void onSelect(WidgetItem item) {
                        AppContextUtil.setValue(mContext, "userOrgId", item.getCode());
                        AppContextUtil.setValue(mContext, "userOrgCode", item.getValue());
                        AppContextUtil.setValue(mContext, "userOrgName", item.getText());
                        UserOrgTools.this.onUserOrgSelect.onSuccess();
                    }
                }, true);
                customListDialog.show();
            } else {
                this.onUserOrgSelect.onSuccess();
            }
        }
    }

    /**
     * Builds dialog rows from the current org list: code holds orgId, value holds orgCode and text
     * holds orgName. A null or empty org list yields an empty list, not null.
     */
    public List<WidgetItem> getWidgetItemList() {
        List<WidgetItem> widgetItems = new ArrayList<>();
        List<OrgEntity> orgEntityList = CommData.getInstance().getOrgs();
        if (orgEntityList != null && orgEntityList.size() > 0) {
            List<OrgEntity> orgs = CommData.getInstance().getOrgs();
            for (OrgEntity orgEntity : orgs) {
                WidgetItem widgetItem = new WidgetItem();
                widgetItem.setCode(orgEntity.getOrgId());
                widgetItem.setValue(orgEntity.getOrgCode());
                widgetItem.setText(orgEntity.getOrgName());
                widgetItems.add(widgetItem);
            }
        }
        return widgetItems;
    }

    /**
     * Returns false for a null or empty code or a null org list. Otherwise it returns true if any
     * org's code equals it exactly, e.g. saved "A01" with orgs "A01" and "B02" gives true.
     */
    public boolean isSavedOrgValid(String userOrgCode) {
        boolean isSavedOrgValid = false;
        List<OrgEntity> orgs = CommData.getInstance().getOrgs();
        if (!StringUtil.isEmptyOrNull(userOrgCode) && orgs != null) {
            for (OrgEntity orgEntity : orgs) {
                if (userOrgCode.equals(orgEntity.getOrgCode())) {
                    isSavedOrgValid = true;
                }
            }
        }
        return isSavedOrgValid;
    }

}
