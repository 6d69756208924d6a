/*
 * Converts emotion codes in a string into image spans that can be shown in text views. Both
 * methods match the same pattern: a slash, then a hyphen or colon, then "E", one digit, and a
 * shortest parenthesized part. getEmotionContent looks up each full match through EmotionUtils and
 * scales the picture to 1.3 times the view's text size. parseEmotionString builds a resource name
 * from the text inside the parentheses and finds it by reflection, leaving any code it cannot
 * resolve as plain text.
 */
package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bravodex.meetingui.utils.Utils;
import com.drabefen.fastmeetingcloud.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述: 字符串转表情符号
 */
public class SpanStringUtils {
    private static final String TAG = "SpanStringUtils";

    private SpanStringUtils() {
        // Throwing here blocks instances even when the private constructor is reached by
        // reflection.
        throw new IllegalStateException("Utility class");
    }

    // 实时显示表情气泡
    public static SpannableString getEmotionContent(Context context, TextView tv, String source) {
        SpannableString spannableString = new SpannableString(source);
        Resources res = context.getResources();

        String regexEmotion = "/[-:]E[0-9]\\(.*?\\)";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 匹配字符串的开始位置
            int start = matcherEmotion.start();
            // 利用表情名字获取到对应的图片
            Integer imgRes = EmotionUtils.getHSTEmotionByName(key);
            // 压缩表情图片
            int size = ((int) tv.getTextSize()) * 13 / 10;
            Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            ImageSpan span = new ImageSpan(context, scaleBitmap);
            if (key != null) {
                spannableString.setSpan(span, start, start + key.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 解析表情
     */
    public static SpannableString parseEmotionString(Context context, String content) {
        SpannableString spannableString = new SpannableString(content);
        final String pattern = "/[-:]E[0-9]\\(.*?\\)";
        Pattern mPattern = Pattern.compile(pattern);
        Matcher mMatcher = mPattern.matcher(content);

        while (mMatcher.find()) {
            // 开始索引
            int startIndex = mMatcher.toMatchResult().start();
            //结束索引
            int endIndex = mMatcher.toMatchResult().end();

            String findStr = mMatcher.group();
            // lastIndexOf is used, so if the match holds more than one "(", only the text after
            // the last one becomes the key.
            int star = findStr.lastIndexOf('(');
            int end = findStr.lastIndexOf(')');
            // Worked example: the match "/-E5(E12)" gives "(E12", then "E12", then "e12", and
            // looks up the field bubble_e12.
            String emtionKey = findStr.substring(star, end);//  (E1
            emtionKey = emtionKey.substring(1, emtionKey.length());// 获取表情编号  E1
            emtionKey = emtionKey.toLowerCase();// e1


            int resouseceId = getResource(emtionKey);// 取出对应的图片
            // A zero result means no mipmap field has that name; that code keeps its plain text.
            if (resouseceId != 0) {
                ImageSpan span = new ImageSpan(context, resouseceId);
                spannableString.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 功能：根据名称的到对应的资源ID
     *
     * @param name :图片的名
     */
    public static int getResource(String name) {
        //利用反射得到类R.mipmap中相应的id，
        Field field;
        int resource = 0;
        try {
            field = R.mipmap.class.getField("bubble_" + name);
            // For a static field, getInt ignores its argument, so the string passed here has no
            // effect on the value read.
            resource = field.getInt(name);
        } catch (NoSuchFieldException e) {
            Utils.logD(TAG, "NoSuchFieldException");
        } catch (IllegalAccessException e) {
            Utils.logD(TAG, "IllegalAccessException");
        }
        return resource;//没找到对应的图片返回0
    }

}
