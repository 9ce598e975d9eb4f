// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by Maven Central): reads the selected files
// out of a selection result Intent.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            List<LocalMedia> result = data.getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            if (result != null) {
                return result;
            }
        }
        return new ArrayList<>();
    }
}
