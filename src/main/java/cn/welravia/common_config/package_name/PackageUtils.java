/*
 * Answers per-app feature questions by reading the running package name from
 * AppUtils.getAppPackageName and matching it against PackageName constants in a String switch.
 * Each method is static, holds no state and fetches the name again on each call, so a given
 * install gets the same answer every time. A switch that has only a default branch gives one
 * answer for all packages, and adding a case label is how a build gets a different answer. Some
 * methods test the name for emptiness first, because a switch on a null String throws
 * NullPointerException.
 */
package cn.welravia.common_config.package_name;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

public class PackageUtils {

    /**
     * 是否为精细化上传得到后台的生产环境
     */
    public static Boolean isJXPro() {
        // Every package name reaches the default branch, so this returns false for all apps.
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }
    }

    /**
     * Returns false for the GSWGH and GSWGH beta builds and true for any other name, the two
     * builds isGsWgh accepts.
     */
    public static Boolean isShowOnlineToast() {
        switch (AppUtils.getAppPackageName()) {
            case PackageName.PACKAGE_NAME_OF_GRID_GSWGH_BETA:
            case PackageName.PACKAGE_NAME_OF_GRID_GSWGH:
                return false;
            default:
                return true;
        }
    }

    /**
     * 设置，版本检查、忽略检查
     *
     * @return 忽略 true
     */
    public static Boolean isJXSchool() {
        // There are no case labels, so every package gets false, which under the documented
        // contract means the check is not skipped.
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }
    }

    /**
     * 应用更新配置
     */
    public static Boolean isJx() {
        // As with the other switches that have only a default branch, the answer is false for
        // every package.
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }
    }

    /**
     * Always false, since the switch holds no case besides default.
     */
    public static Boolean getPrivacy() {
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }
    }

    /**
     * False for every package; a case label returning true would be needed to turn this on for one
     * build.
     */
    public static Boolean isNeedFinger() {
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }
    }

    public static Boolean isRecordClickTime() {
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }
    }

    /**
     * 是否显示权限拒绝的说明，showRationale
     *
     * @return 显示 true
     */
    public static Boolean isShowPermissionsReasons() {
        // Gives false for every package, which the documented contract reads as not showing the
        // reasons, while showRationale below answers true for all.
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }
    }

    /**
     * Only WZ_WCZ gets true, the same single-package set as getLocationAndUpload and isWzWcz.
     */
    public static Boolean isUpdateBdGpsStatus() {
        switch (AppUtils.getAppPackageName()) {
            case PackageName.PACKAGE_NAME_OF_GRID_WZ_WCZ:
                return true;
            default:
                return false;
        }
    }

    /**
     * The default branch returns true, so every package gets true here.
     */
    public static Boolean showRationale() {
        switch (AppUtils.getAppPackageName()) {

            default:
                return true;
        }
    }

    /**
     * 是否为模板登陆
     *
     * @return true 模板
     */
    public static Boolean isPatternLogin() {
        // Returns true for every package, which the documented contract reads as template login.
        switch (AppUtils.getAppPackageName()) {

            default:
                return true;
        }
    }

    /**
     * True for all eight JCZL and FZZL constants, including their LD and JT variants; the GRID
     * packages and FJ_MTET get false.
     */
    public static Boolean isSupportLitePal() {
        switch (AppUtils.getAppPackageName()) {
            case PackageName.PACKAGE_NAME_OF_JCZL:
            case PackageName.PACKAGE_NAME_OF_FZZL_LD_ZW:
            case PackageName.PACKAGE_NAME_OF_JCZL_LD_JT:
            case PackageName.PACKAGE_NAME_OF_FZZL_LD_TY:
            case PackageName.PACKAGE_NAME_OF_FZZL_ZW:
            case PackageName.PACKAGE_NAME_OF_FZZL_TY:
            case PackageName.PACKAGE_NAME_OF_JCZL_LD:
            case PackageName.PACKAGE_NAME_OF_JCZL_JT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Declared with primitive boolean, unlike the Boolean neighbours around it, but still false
     * for every package.
     */
    public static boolean isMpushBindMobile() {
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }
    }


    public static Boolean isFixedUserPrivacy() {
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }
    }


    /**
     * Reads the name from the given context rather than from AppUtils. A null context or an empty
     * name returns false before the switch, and the switch itself answers false for every name.
     */
    public static Boolean isInitSFMobile(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();

        if (!StringUtils.isEmpty(packageName)) {
            switch (packageName) {

                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Passes the application context from Utils.getApp(), so the answer matches the context-taking
     * overload for the running app.
     */
    public static Boolean isInitSFMobile() {
        return isInitSFMobile(Utils.getApp());
    }

    public static Boolean mpushLogStatistics() {
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }
    }

    /**
     * The only branch is the default returning true, so every package gets true.
     */
    public static Boolean getToPerfectInfo() {
        switch (AppUtils.getAppPackageName()) {

            default:
                return true;
        }
    }

    /**
     * allow all https request
     */
    public static Boolean isAllowAllHttps() {
        // Ten packages get true: the eight that isSupportLitePal accepts plus both GSWGH builds.
        // HUIAN, NA_LD, JJ_NA, WZ_WCZ and FJ_MTET get false.
        switch (AppUtils.getAppPackageName()) {
            case PackageName.PACKAGE_NAME_OF_JCZL:
            case PackageName.PACKAGE_NAME_OF_FZZL_LD_ZW:
            case PackageName.PACKAGE_NAME_OF_GRID_GSWGH_BETA:
            case PackageName.PACKAGE_NAME_OF_GRID_GSWGH:
            case PackageName.PACKAGE_NAME_OF_JCZL_LD_JT:
            case PackageName.PACKAGE_NAME_OF_FZZL_LD_TY:
            case PackageName.PACKAGE_NAME_OF_FZZL_ZW:
            case PackageName.PACKAGE_NAME_OF_FZZL_TY:
            case PackageName.PACKAGE_NAME_OF_JCZL_LD:
            case PackageName.PACKAGE_NAME_OF_JCZL_JT:
                return true;
            default:
                return false;
        }
    }


    /**
     * An empty or null name returns false before the switch. The name is fetched once for the
     * check and again for the switch, and both paths end in false.
     */
    public static Boolean isRecordTokenTimeout() {
        if (StringUtils.isEmpty(AppUtils.getAppPackageName())) {
            return false;
        }
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }
    }


    /**
     * Same guard-then-switch shape as isRecordTokenTimeout, with false for every package.
     */
    public static Boolean isNeedMpushStatus() {
        if (StringUtils.isEmpty(AppUtils.getAppPackageName())) {
            return false;
        }
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }
    }


    /**
     * This switch has no default, so an unmatched name leaves it and reaches the final return
     * false; only NA_LD matches here.
     */
    public static boolean isNeedNewbieGuide() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_NA_LD:
                    return true;
            }
        }
        return false;
    }

    /**
     * NA_LD and JJ_NA return true, the same pair as isNanAn and a subset of isImageCode.
     */
    public static boolean isCheckPwd() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_NA_LD:
                case PackageName.PACKAGE_NAME_OF_GRID_JJ_NA:
                    return true;
            }
        }
        return false;
    }

    /**
     * True for GSWGH (but not its beta) and the four FZZL constants; the JCZL builds get false
     * here, although they share other flags with FZZL.
     */
    public static boolean isFlagSecure() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_FZZL_LD_ZW:
                case PackageName.PACKAGE_NAME_OF_GRID_GSWGH:
                case PackageName.PACKAGE_NAME_OF_FZZL_LD_TY:
                case PackageName.PACKAGE_NAME_OF_FZZL_ZW:
                case PackageName.PACKAGE_NAME_OF_FZZL_TY:
                    return true;
            }
        }
        return false;
    }

    /**
     * Matches NA_LD and JJ_NA, so it is true wherever isNanLd or isNanAnGrid is true.
     */
    public static boolean isNanAn() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_NA_LD:
                case PackageName.PACKAGE_NAME_OF_GRID_JJ_NA:
                    return true;
            }
        }
        return false;
    }

    /**
     * True for JCZL, JCZL_LD, NA_LD and JJ_NA; the JT variants of JCZL are not in this set.
     */
    public static boolean getWatermarkSize16() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_JCZL:
                case PackageName.PACKAGE_NAME_OF_GRID_NA_LD:
                case PackageName.PACKAGE_NAME_OF_GRID_JJ_NA:
                case PackageName.PACKAGE_NAME_OF_JCZL_LD:
                    return true;
            }
        }
        return false;
    }

    /**
     * Narrower than getWatermarkSize16: only JCZL and JCZL_LD, so NA_LD and JJ_NA get false.
     */
    public static boolean updateWatermarkOnResume() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_JCZL:
                case PackageName.PACKAGE_NAME_OF_JCZL_LD:
                    return true;
            }
        }
        return false;
    }

    /**
     * Only JJ_NA returns true; NA_LD, which isNanAn also accepts, gets false here.
     */
    public static boolean isNanAnGrid() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_JJ_NA:
                    return true;
            }
        }
        return false;
    }

    /**
     * Pairs HUIAN with JJ_NA, so it differs from isNanAn by having HUIAN in place of NA_LD.
     */
    public static boolean isNanAnStyle() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_HUIAN:
                case PackageName.PACKAGE_NAME_OF_GRID_JJ_NA:
                    return true;
            }
        }
        return false;
    }

    /**
     * HUIAN alone gives true; getWaterLogo and getWelconmeDelay test the same single package.
     */
    public static boolean isHuiAnGrid() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_HUIAN:
                    return true;
            }
        }
        return false;
    }

    /**
     * Only NA_LD matches; together with isNanAnGrid, this splits the two packages that isNanAn
     * accepts.
     */
    public static boolean isNanLd() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_NA_LD:
                    return true;
            }
        }
        return false;
    }

    /**
     * Both GSWGH builds and WZ_WCZ return true, which covers every package isGsWgh accepts.
     */
    public static boolean isCheckMileage() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_GSWGH_BETA:
                case PackageName.PACKAGE_NAME_OF_GRID_GSWGH:
                case PackageName.PACKAGE_NAME_OF_GRID_WZ_WCZ:
                    return true;
            }
        }
        return false;
    }

    /**
     * Every path returns false: an empty name skips the switch, and a non-empty name hits its
     * default branch.
     */
    public static boolean getDefaultAltitude() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {

                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Only WZ_WCZ returns true; an empty name skips the switch and falls to false.
     */
    public static boolean getLocationAndUpload() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_WZ_WCZ:
                    return true;
            }
        }
        return false;
    }

    /**
     * 检查MPUSH 是否在线
     *
     * @return 不检查 false
     */
    public static Boolean isCheckMPush() {
        // Guarded against an empty name, then false for every package, which the documented
        // contract reads as not checking.
        if (StringUtils.isEmpty(AppUtils.getAppPackageName())) {
            return false;
        }
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }
    }

    /**
     * 显示应用保活提示
     */
    public static Boolean isShowKeepAliveTips() {
        // Only JJ_NA gets true; an empty name returns false before the switch.
        if (StringUtils.isEmpty(AppUtils.getAppPackageName())) {
            return false;
        }
        switch (AppUtils.getAppPackageName()) {
            case PackageName.PACKAGE_NAME_OF_GRID_JJ_NA:
                return true;
            default:
                return false;
        }
    }

    /**
     * 获取MPUSH 在线用户 V6
     *
     * @return false
     */
    public static Boolean getMpushOnlineUsersV6() {
        // All paths, guarded or not, give false.
        if (StringUtils.isEmpty(AppUtils.getAppPackageName())) {
            return false;
        }
        switch (AppUtils.getAppPackageName()) {

            default:
                return false;
        }

    }


    /**
     * True for the release and beta GSWGH builds, the same pair that isShowOnlineToast turns off.
     */
    public static boolean isGsWgh() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_GSWGH_BETA:
                case PackageName.PACKAGE_NAME_OF_GRID_GSWGH:
                    return true;
            }
        }
        return false;
    }


    /**
     * Only WZ_WCZ, matching isUpdateBdGpsStatus and getLocationAndUpload.
     */
    public static boolean isWzWcz() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_WZ_WCZ:
                    return true;
            }
        }
        return false;
    }


    /**
     * HUIAN and JJ_NA return true, the same set as isNanAnStyle.
     */
    public static boolean isSavePwd() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_HUIAN:
                case PackageName.PACKAGE_NAME_OF_GRID_JJ_NA:
                    return true;
            }
        }
        return false;
    }

    /**
     * NA_LD, HUIAN and JJ_NA: the three packages that isNanAn and isNanAnStyle cover between them.
     */
    public static boolean isImageCode() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_NA_LD:
                case PackageName.PACKAGE_NAME_OF_GRID_HUIAN:
                case PackageName.PACKAGE_NAME_OF_GRID_JJ_NA:
                    return true;
            }
        }
        return false;
    }


    /**
     * Returns true on every path; an empty package name skips the switch and still reaches the
     * final return true.
     */
    public static boolean isGetLocation84() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {

                default:
                    return true;
            }
        }
        return true;
    }


    /**
     * Only the JCZL constant matches; its LD and JT variants each have their own check below.
     */
    public static boolean isJczl() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_JCZL:
                    return true;
            }
        }
        return false;
    }

    /**
     * Only JCZL_LD matches, so plain JCZL gets false here.
     */
    public static boolean isJczlLd() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_JCZL_LD:
                    return true;
            }
        }
        return false;
    }


    /**
     * The two non-LD FZZL builds, ZW and TY; isFzzlLd covers their LD counterparts.
     */
    public static boolean isFzzl() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_FZZL_ZW:
                case PackageName.PACKAGE_NAME_OF_FZZL_TY:
                    return true;
            }
        }
        return false;
    }

    /**
     * FZZL_LD_ZW and FZZL_LD_TY, the LD counterparts of the pair in isFzzl.
     */
    public static boolean isFzzlLd() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_FZZL_LD_ZW:
                case PackageName.PACKAGE_NAME_OF_FZZL_LD_TY:
                    return true;
            }
        }
        return false;
    }

    /**
     * True for JCZL, JCZL_JT, JCZL_LD_JT and both non-LD FZZL builds; JCZL_LD and the FZZL LD
     * builds get false.
     */
    public static boolean isFontSize() {
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_JCZL:
                case PackageName.PACKAGE_NAME_OF_JCZL_LD_JT:
                case PackageName.PACKAGE_NAME_OF_FZZL_ZW:
                case PackageName.PACKAGE_NAME_OF_FZZL_TY:
                case PackageName.PACKAGE_NAME_OF_JCZL_JT:
                    return true;
            }
        }
        return false;
    }

    /**
     * Only JCZL_JT; JCZL_LD_JT is tested separately by isJczlJTLD.
     */
    public static boolean isJczlJT(){
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_JCZL_JT:
                    return true;
            }
        }
        return false;
    }

    /**
     * Only JCZL_LD_JT, so neither JCZL_JT nor JCZL_LD passes here.
     */
    public static boolean isJczlJTLD(){
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_JCZL_LD_JT:
                    return true;
            }
        }
        return false;
    }

    /**
     * Only HUIAN returns true.
     */
    public static boolean getWaterLogo(){
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_HUIAN:
                    return true;
            }
        }
        return false;
    }

    /**
     * Only FJ_MTET, which no other method in this class matches.
     */
    public static boolean getMtet(){
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_FJ_MTET:
                    return true;
            }
        }
        return false;
    }

    /**
     * HUIAN alone, the same set as isHuiAnGrid and getWaterLogo.
     */
    public static boolean getWelconmeDelay(){
        String pkName = AppUtils.getAppPackageName();
        if (!StringUtils.isEmpty(pkName)) {
            switch (pkName) {
                case PackageName.PACKAGE_NAME_OF_GRID_HUIAN:
                    return true;
            }
        }
        return false;
    }

}
