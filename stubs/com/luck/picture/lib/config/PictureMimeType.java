// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by Maven Central): media types to select.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
