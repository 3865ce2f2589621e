package com.dorvobex.vote.sort;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Spells a name for sorting: each Chinese character becomes its pinyin (without the tone
 * number), every other character stays as it is. For example "张三" gives "zhangsan".
 */
public class CharacterParser {

    private static final CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    public String toSpelling(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0].replaceAll("[0-9]", ""));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
