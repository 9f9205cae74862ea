/*
 * Turns text into pinyin initials with pinyin4j, one entry per UTF-16 char, and joins string
 * arrays. Used together they make a search code such as "北京" giving "BJ".
 */
package com.fenvolio.myzs.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音简码：汉字取拼音首字母（大写），其他字符原样保留。
 */
public class PinyingUtil {

    /** 每个字符一项：汉字为拼音首字母，其他字符为它本身 */
    public static String[] getHeadByString(String str) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String[] heads = new String[str.length()];
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Preset to the character itself, so a character with no reading (null or empty array)
            // keeps it, and so does a format error.
            heads[i] = String.valueOf(c);
            try {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (pinyin != null && pinyin.length > 0) {
                    // Only the first reading counts when a character has several; with UPPERCASE
                    // and no tone its first letter is a capital, so '京' gives "J".
                    heads[i] = pinyin[0].substring(0, 1);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        return heads;
    }

    /**
     * Concatenates in order with no separator; a null entry is appended as "null".
     */
    public static String stringArrayToString(String[] array) {
        StringBuilder sb = new StringBuilder();
        for (String s : array) {
            sb.append(s);
        }
        return sb.toString();
    }
}
