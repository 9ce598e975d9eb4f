/*
 * Builds a new WidgetItem list from the organisations held by CommData, copying id, code, name and
 * path, with a missing path stored as an empty string. It returns an empty list when there are no
 * organisations.
 */
package cn.welravia.login.activity.org.utils;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.login.activity.bean.OrgEntity;
import cn.welravia.login.activity.bo.CommData;
import cn.welravia.login.activity.org.bean.WidgetItem;

import java.util.ArrayList;
import java.util.List;

public class WidgetItemUtils {

    public static List<WidgetItem> getWidgetItemList() {
        List<WidgetItem> orgs = new ArrayList<>();
        //获取可以的组织(地市)
        List<OrgEntity> oList = CommData.getInstance().getOrgs();
        if (oList != null && oList.size() > 0) {
            for (OrgEntity o : CommData.getInstance().getOrgs()) {
                WidgetItem w = new WidgetItem();
                // code is what BackLogCountUtils sends as the org parameter, while value is what
                // its substring check reads.
                w.setCode(o.getOrgId());
                w.setValue(o.getOrgCode());
                w.setText(o.getOrgName());
                if (!StringUtil.isEmpty(o.getOrgPath())) {
                    w.setOrgPath(o.getOrgPath());
                } else {
                    w.setOrgPath("");
                }
                orgs.add(w);
            }
        }
        return orgs;
    }

}
