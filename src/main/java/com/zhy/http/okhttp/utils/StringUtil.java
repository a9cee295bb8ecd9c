/*
 * String helpers for display and input checks: formatting counts in units of ten thousand or to
 * two decimals, empty and numeric tests, and mobile-number validation.
 */
package com.zhy.http.okhttp.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{

    /**
     * Shared across calls; tostLongString sets FLOOR rounding on it before each use.
     */
    public static DecimalFormat decima1Format = new DecimalFormat("0.0");

    //*****************************************************************************************
    //超过一万时以万为单位显示
    public static String tostLongString(String sum)
    {
        decima1Format.setRoundingMode(RoundingMode.FLOOR);
        String result = "0";
        if (sum != null && StringUtil.isNumeric(sum))
        {
            String unit = "";
            float value = Float.valueOf(sum);
            // Strictly greater: "10000" stays "10000", while "123456" becomes 12.3456, floored to
            // "12.3万". Null or non-numeric input gives "0".
            if (value > 10000)
            {
                value = value/10000;
                unit += "万";
                sum = decima1Format.format(value);
            }
            result = sum + unit;
        }
        return result;

    }
    //*****************************************************************************************
    //是否有空
    public static boolean checkStringNoNull(String value)
    {
        if (value != null && !value.equals(""))
        {
            return true;
        }
        return false;
    }
    //*****************************************************************************************
    //是否数字

    /**
     * 利用正则表达式判断字符串是否是数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str)
    {
        // Accepts unsigned digits with an optional fraction: "12" and "3.5" match, "-1", ".5" and
        // "3." do not.
        Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]+)?$");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches() || str.trim().equals(""))
        {
            return false;
        }
        return true;
    }

    //*****************************************************************************************
    //手机号验证
    public static boolean isPhoneNumValid(String phoneNum){

        // Length is checked before the regex; null input throws NullPointerException.
        if (phoneNum.length() != 11)
        {
            return false;
        }
        return phoneNum.matches("^((1[378][0-9])|(14[57])|(15[^4\\D])|(166)|(17[3568])|(19[89]))\\d{8}$");
    }
    //*****************************************************************************************
    //转换两位有效数
    public static String fromTowDecimal(float f)
    {
        // At least one integer digit and exactly two decimals, using DecimalFormat's default
        // HALF_EVEN rounding: 0.5f gives "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(f);
    }

    public static String fromTowDecimal(String f)
    {
        // Non-numeric text throws NumberFormatException from Float.valueOf.
        return fromTowDecimal(Float.valueOf(f));
    }
    //*****************************************************************************************
}
