/*
 * Lazily created singleton holding one pinyin4j output format, set in the constructor to
 * lowercase, no tone marks and v for ü. getPinyin converts text character by character with that
 * format.
 */
package cn.welravia.common_config.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）：小写、不带声调、不加分隔，如 "城市管理" -> "chengshiguanli"
 */
public class TextPinyinUtil {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TextPinyinUtil instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private TextPinyinUtil() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 becomes lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static TextPinyinUtil getInstance() {
        if (instance == null) {
            synchronized (TextPinyinUtil.class) {
                if (instance == null) {
                    instance = new TextPinyinUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 非汉字字符原样保留；多音字取第一个读音
     */
    public String getPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        // pinyin4j returns null for characters that are not Chinese, so they fall to the else
        // branch: "城市A" becomes "chengshiA".
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
