package cn.welravia.business_adapter.watermark;

/**
 * @description 水印
 */
public interface IWaterMark {
    /**
     * 获取水印内容
     */
    String getMarkContent();
}
