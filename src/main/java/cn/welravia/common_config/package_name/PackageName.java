/*
 * Holds the package names of the app builds as compile-time String constants. PackageUtils matches
 * the running package name against them in String switches, which take only constants as case
 * labels. A value must equal a build's package name exactly for that build's flags to apply.
 */
package cn.welravia.common_config.package_name;

public class PackageName {

    /**
     * To add a new build, add its name here and as a case label in each PackageUtils method that
     * should answer differently for it.
     */
    public final static String PACKAGE_NAME_OF_FZZL_ZW="cn.welravia.community.shzlfz";
    public final static String PACKAGE_NAME_OF_FZZL_LD_ZW="cn.welravia.community.shzl.fzld";
    public final static String PACKAGE_NAME_OF_GRID_GSWGH ="cn.welravia.pls.gswgh";
    public final static String PACKAGE_NAME_OF_GRID_GSWGH_BETA ="cn.welravia.pls.gswgh.beta";
    public final static String PACKAGE_NAME_OF_GRID_HUIAN ="cn.welravia.community.grid.huian";
    public final static String PACKAGE_NAME_OF_GRID_NA_LD = "cn.welravia.wisdom.sqxxh.jj.na.ld";
    public final static String PACKAGE_NAME_OF_GRID_JJ_NA ="cn.welravia.wisdom.sqxxh.jj.na";
    public final static String PACKAGE_NAME_OF_JCZL="cn.welravia.community.grid.fj.shzl";
    public final static String PACKAGE_NAME_OF_JCZL_LD="cn.welravia.wisdom.sqxxh.jczl.ld";
    public final static String PACKAGE_NAME_OF_JCZL_JT = "cn.welravia.community.grid.jt.shzl";
    public final static String PACKAGE_NAME_OF_JCZL_LD_JT = "cn.welravia.wisdom.sqxxh.jczl.jtld";
    public final static String PACKAGE_NAME_OF_FJ_MTET = "cn.welravia.community.fj.contradiction";

    /**
     * The values must stay distinct, because one value used as two case labels in the same switch
     * fails to compile.
     */
    public final static String PACKAGE_NAME_OF_FZZL_TY = "cn.welravia.community.shzl.fz";
    public final static String PACKAGE_NAME_OF_FZZL_LD_TY = "cn.welravia.community.shzl.fz.ld";
    public final static String PACKAGE_NAME_OF_GRID_WZ_WCZ = "cn.welravia.wisdom.sqxxh.wz.wcz";
}
