/*
 * Breaks text into sentence pieces and separates Chinese runs from non-Chinese ones, where Chinese
 * means characters U+4E00 to U+9FA5. splitSentences cuts at punctuation and keeps each mark on its
 * piece. filterSentences trims the pieces and passes non-Chinese ones through. It uses
 * splitByChinese to break mixed text into Chinese and non-Chinese parts, each ending in 。.
 */
package com.example.threelibrary.util;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextSplitUtil {
    private static final Integer SENTENCE_LIMIT = 5;

    public static String[] splitSentences(String plainText) {
        // 忽略换行符
        plainText = Pattern.compile("\\t|\r|\n").matcher(plainText).replaceAll("。");

        // Tabs and line breaks were already turned into 。 so they split like a full stop. Pieces
        // and marks pair up in order, because split returns the text between marks and find walks
        // the same marks: "你好，世界。" becomes "你好，" and "世界。". Consecutive marks give an empty piece
        // carrying the mark. split drops trailing empty pieces, so extra marks at the very end are
        // lost.
        Pattern delimiters = Pattern.compile("[：:,?…!～~，。？！、]");
        Matcher m = delimiters.matcher(plainText);
        String[] sentences = delimiters.split(plainText);
        if (sentences.length > 0) {
            for (int i = 0; i < sentences.length; i++) {
                if (m.find()) {
                    sentences[i] += m.group();
                }
            }
        }
        return sentences;
    }

    private static String[] newStringArray(int len) {
        return new String[len];
    }

    private static boolean hasNonBlankText(String chinese) {
        return !StringUtils.isEmpty(chinese.replaceAll("\\s+", ""));
    }

    public static String[] splitByChinese(String input) {
        Pattern p = Pattern.compile("([\\u4e00-\\u9fa5]+)");
        Matcher m1 = p.matcher(input);
        Matcher m2 = p.matcher(input);
        List<String> chineses = new ArrayList<>();//所有的中文
        while (m1.find()) {
            chineses.add(m1.group(0));
        }
        String[] nonChineses;
        // Each Chinese run becomes a placeholder; the loop then turns each placeholder, in order,
        // into its run wrapped in a separator. Splitting on that separator leaves the non-Chinese
        // and Chinese parts in their original order: "abc中文def" gives "abc", "中文", "def".
        String replaced = m2.replaceAll("_&^%^_");//各中文块替换
        int i = 0;
        while (replaced.indexOf("_&^%^_") > -1) {
            replaced = replaced.replaceFirst("_&\\^%\\^_", "_&^_%^_" + chineses.get(i) + "_&^_%^_");
            ++i;
        }
        nonChineses = replaced.split("_&\\^_%\\^_");

        // Blank parts, including the empty first part when the text starts with Chinese, are
        // removed only on API 24 and later; older versions return them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            nonChineses = Arrays.stream(nonChineses).filter(item -> hasNonBlankText(item)).toArray(size -> newStringArray(size));
        }

        return nonChineses;
    }

    public static String[] filterSentences(String[] splitResult) {
        List items = new ArrayList();
        for (int i = 0; i < splitResult.length; i++) {
            String text = splitResult[i].trim();
            boolean containsChinese = containsChinese(text);
            if (!containsChinese) {
                // Non-Chinese text is kept as is, even when trimming left it empty.
                items.add(text);
                continue;
            } else {
                // text is non-empty here because it contains a Chinese character. A trailing 。 is
                // dropped so it does not become a separate part, and each kept part then gets 。
                // appended: "hi 世界。" yields "hi 。" and "世界。".
                String last = text.charAt(text.length() - 1) + "";
                if ("。".equals(last)) {
                    text = text.substring(0, text.length() - 1);
                }
                String[] splitByChinese = splitByChinese(text);

                for (int j = 0; j < splitByChinese.length; j++) {
                    boolean longText = StringUtils.isNotEmpty(splitByChinese[j].replaceAll("\\s+", ""));
                    if (longText) items.add(splitByChinese[j] + "。");
                }
            }
        }
        return (String[]) items.toArray(new String[items.size()]);
    }

    public static boolean containsChinese(String checkStr) {
        String regexStr = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regexStr);
        Matcher matcher = pattern.matcher(checkStr);
        return matcher.find();
    }
}
