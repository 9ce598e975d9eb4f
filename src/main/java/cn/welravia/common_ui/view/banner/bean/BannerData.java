/*
 * Banner item that carries a single drawable resource id.
 */
package cn.welravia.common_ui.view.banner.bean;

/**
 * 轮播图数据：本地图片资源 id
 */
public class BannerData {

    public int imageRes;
}
