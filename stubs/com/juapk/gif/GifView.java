// Stand-in for the GifView library (com.juapk.gif, a bundled jar not served by Maven Central):
// a View that plays a GIF resource or shows its first frame; decoding and playback are handed to Glide.
package com.juapk.gif;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public class GifView extends AppCompatImageView {

    private int gifResId;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置 GIF 资源
     */
    public void setGifImage(int resId) {
        this.gifResId = resId;
    }

    /**
     * 播放动画
     */
    public void showAnimation() {
        if (gifResId != 0) {
            Glide.with(this).asGif().load(gifResId).into(this);
        }
    }

    /**
     * 停止动画，只显示第一帧
     */
    public void showCover() {
        if (gifResId != 0) {
            Glide.with(this).asBitmap().load(gifResId).into(this);
        }
    }
}
