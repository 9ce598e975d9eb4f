// Stand-in for the msd offline ID-card OCR SDK's scan screen (vendor engine, not on Maven Central).
// Instead of reading the camera, the user types the card's fields into layout ocr_scan_idcard (EditTexts
// ocr_name, ocr_sex, ocr_folk, ocr_birt, ocr_addr, ocr_num, optional ocr_head_path = path of a head photo)
// and presses 确定 (ocr_ok). The screen returns RESULT_OK with extra "OCRResult" = JSON
// {name, sex, folk, birt, addr, num, headPath}. With "saveImage" and no photo path given, the typed card is
// drawn into an image file that is returned as headPath.
package com.msd.ocr.idcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.welravia.pls.gswgh.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScanIdCardActivity extends Activity {

    private static final String[] KEYS = {"name", "sex", "folk", "birt", "addr", "num"};
    private static final int[] IDS = {R.id.ocr_name, R.id.ocr_sex, R.id.ocr_folk, R.id.ocr_birt, R.id.ocr_addr, R.id.ocr_num};
    private static final String[] LABELS = {"姓名", "性别", "民族", "出生", "住址", "公民身份号码"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("身份证识别");
        setContentView(R.layout.ocr_scan_idcard);
        findViewById(R.id.ocr_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    private String field(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void finishWithResult() {
        try {
            JSONObject result = new JSONObject();
            for (int i = 0; i < KEYS.length; i++) {
                result.put(KEYS[i], field(IDS[i]));
            }
            String headPath = field(R.id.ocr_head_path);
            if (TextUtils.isEmpty(headPath) && getIntent().getBooleanExtra("saveImage", false)) {
                headPath = saveCardImage();
            }
            if (!TextUtils.isEmpty(headPath)) {
                result.put("headPath", headPath);
            }
            setResult(RESULT_OK, new Intent().putExtra("OCRResult", result.toString()));
        } catch (JSONException | IOException e) {
            Toast.makeText(this, "保存识别结果失败", Toast.LENGTH_SHORT).show();
            return;
        }
        finish();
    }

    /**
     * 把输入的证件信息画成图片保存，返回文件路径
     */
    private String saveCardImage() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xF8));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(20);
        float y = 36;
        for (int i = 0; i < KEYS.length; i++) {
            canvas.drawText(LABELS[i] + "  " + field(IDS[i]), 16, y, paint);
            y += 36;
        }
        File dir = new File(getCacheDir(), "ocr");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
