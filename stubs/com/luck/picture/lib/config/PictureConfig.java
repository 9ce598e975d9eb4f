// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by Maven Central): selection modes, the
// request code the selection is started with, and the result extra key.
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** 单选 */
    public static final int SINGLE = 1;
    /** 多选 */
    public static final int MULTIPLE = 2;

    /** forResult 默认使用的请求码，结果回到调用页面的 onActivityResult */
    public static final int CHOOSE_REQUEST = 188;

    /** 结果 Intent 中选中文件列表（ArrayList&lt;LocalMedia&gt;）的 key */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
