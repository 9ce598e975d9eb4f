/*
 * Picks a random code from a character set and draws it onto a fixed 240x80 bitmap, with each
 * glyph jittered and randomly coloured, then adds noise lines. One shared instance from
 * getInstance holds the settings and the latest code. createBitmap replaces that code on every
 * call, so getCode must be checked against the bitmap that was shown most recently.
 */
package cn.welravia.login.activity.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地图形验证码：随机生成验证码并绘制成图片
 */
public class ImageCode {

    private static final int WIDTH = 240;
    private static final int HEIGHT = 80;
    private static final int FONT_SIZE = 48;
    private static final int LINE_COUNT = 4;

    private static volatile ImageCode mInstance;

    private final Random random = new Random();

    /** 验证码位数 */
    private int codeLength = 4;
    /** 验证码可用字符 */
    private char[] chars_radom = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    /** 最近一次生成的验证码 */
    private String code = "";

    /**
     * Double-checked locking on the class; the volatile field makes the fully built instance
     * visible to other threads.
     */
    public static ImageCode getInstance() {
        if (mInstance == null) {
            synchronized (ImageCode.class) {
                if (mInstance == null) {
                    mInstance = new ImageCode();
                }
            }
        }
        return mInstance;
    }

    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public void setChars_radom(char[] chars_radom) {
        this.chars_radom = chars_radom;
    }

    public String getCode() {
        return code;
    }

    /**
     * 生成新的验证码并返回其图片
     */
    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codeLength; i++) {
            // The character array must hold at least one entry whenever codeLength is above 0,
            // because Random.nextInt(0) throws IllegalArgumentException.
            sb.append(chars_radom[random.nextInt(chars_radom.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        paint.setFakeBoldText(true);
        // Splits the width into codeLength + 1 slots and centres glyph i at step*(i+0.5); with 4
        // characters step is 48, which gives x = 24, 72, 120 and 168.
        int step = WIDTH / (codeLength + 1);
        for (int i = 0; i < codeLength; i++) {
            paint.setColor(randomColor());
            // The baseline is 40 + 16 = 56, shifted by -5..5, so it falls between 51 and 61.
            float y = HEIGHT / 2f + FONT_SIZE / 3f + random.nextInt(11) - 5;
            canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.5f), y, paint);
        }
        // 干扰线
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    private int randomColor() {
        // Keeping each channel below 160 makes text and lines darker than the light grey
        // background of 238.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
