/*
 * Chooses the post-login main screen from package flags checked in a fixed order, so the first
 * matching flag wins even if several are set. Most branches navigate with ARouter by path and
 * finish the calling activity. Three branches instead hand the activity to a role helper with
 * true, and with no match an error toast is shown and the caller stays open.
 */
package cn.welravia.login.activity;

import android.app.Activity;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.login.activity.utils.GsRoleUtils;
import cn.welravia.login.activity.utils.MtetRoleUtils;
import cn.welravia.login.activity.utils.WzWczRoleUtils;

import com.alibaba.android.arouter.launcher.ARouter;

public class LoginSuccess {

    public static void call(Activity nextActiivity){
        // Logging is initialised before any navigation happens.
        XLogUtils.init();
        if(PackageUtils.isNanAnGrid()){//南安网格员

            ARouter.getInstance().build("/NanAnTabActivity/cn.welravia.main.ui.activity.NanAnTabActivity").navigation();
            nextActiivity.finish();

        }else if(PackageUtils.isNanLd()){//南安领导版
            ARouter.getInstance().build("/NanAnLeaderActivity/cn.welravia.main.ui.activity.NanAnLeaderActivity").navigation();
            nextActiivity.finish();
        }else if(PackageUtils.isHuiAnGrid()){//惠安网格员

            ARouter.getInstance().build("/HuiAnTabActivity/cn.welravia.main.ui.activity.HuiAnTabActivity").navigation();
            nextActiivity.finish();

        }else if (PackageUtils.isGsWgh()) {

            // This branch does not finish nextActiivity itself; whether the caller closes depends
            // on the helper.
            GsRoleUtils.initUserRole(nextActiivity,true);

        }else if (PackageUtils.isWzWcz()) {

            WzWczRoleUtils.initUserRole(nextActiivity,true);

        }else if(PackageUtils.isJczl()||PackageUtils.isFzzl()||PackageUtils.isJczlJT()){

            ARouter.getInstance().build("/JczlMainActivity/cn.welravia.main.ui.activity.JczlMainActivity").navigation();
            nextActiivity.finish();

        }else if(PackageUtils.isJczlLd()||PackageUtils.isFzzlLd()||PackageUtils.isJczlJTLD()){

            ARouter.getInstance().build("/JczlLdActivity/cn.welravia.main.ui.activity.JczlLdActivity").navigation();
            nextActiivity.finish();

        }else if (PackageUtils.getMtet()) {

            MtetRoleUtils.initUserRole(nextActiivity,true);

        }else{

            // No route matched, so the user remains on the calling screen with only the toast.
            TipsToast.makeErrorTips(nextActiivity, "未分配启动主页面");

        }
    }

}
