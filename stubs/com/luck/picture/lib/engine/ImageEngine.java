// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by Maven Central): the image loader the
// selector is given (loadImageEngine).
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {

    /** 把图片地址加载到 ImageView */
    void loadImage(Context context, String url, ImageView imageView);
}
