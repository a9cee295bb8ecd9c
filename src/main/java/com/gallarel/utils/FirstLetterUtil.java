/*
 * Maps the first character of a name to one index letter. ASCII passes through lower-cased, and
 * the characters in PLACE_READINGS use their fixed letter. Every other character is encoded to
 * GB2312 or GBK, turned into a zone*100+position code by gbCode, and looked up in the
 * SEC_POS_VALUE ranges. Codes outside level 1, symbols and characters that cannot be encoded all
 * end as "#".
 */
package com.gallarel.utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Pinyin initial of a (Chinese) name, used as the index letter of the city list.
 * Level-1 GB2312 hanzi are sorted by pinyin, so the initial follows from the character's
 * 区位码 (zone*100+position) and the first code of each initial's range.
 */
public class FirstLetterUtil {

    /**
     * First 区位码 of each initial, plus the end of level 1 (5590). No hanzi reading starts
     * with i, u or v.
     */
    private static final int[] SEC_POS_VALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * FIRST_LETTER[i] belongs to the range starting at SEC_POS_VALUE[i]. SEC_POS_VALUE has one
     * extra entry, the end bound, so the two arrays must stay aligned when either is edited.
     */
    private static final char[] FIRST_LETTER = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /**
     * Characters whose place-name reading differs from the reading GB2312 sorts them under.
     */
    private static final Map<Character, String> PLACE_READINGS = new HashMap<>();

    static {
        PLACE_READINGS.put('重', "c"); // 重庆 chóng, sorted under zhòng
    }

    /**
     * Lower-case initial of the first character of name: an ASCII character is returned as
     * itself, a hanzi as its pinyin initial, anything unknown as "#". null or "" gives "".
     */
    public static String getFirstLetter(String name) {
        if (name == null || name.trim().length() == 0) {
            return "";
        }
        char ch = name.trim().charAt(0);
        // ASCII returns before any encoding, which also keeps a real '?' away from the
        // unmappable-character test in encode.
        if (ch < 128) {
            return String.valueOf(ch).toLowerCase();
        }
        // The override is checked before the GB2312 lookup, because the table would give the other
        // reading.
        String reading = PLACE_READINGS.get(ch);
        if (reading != null) {
            return reading;
        }
        int code = gbCode(ch);
        // Codes from 5590 upward and the -1 from gbCode skip the loop and become "#".
        if (code >= SEC_POS_VALUE[0] && code < SEC_POS_VALUE[SEC_POS_VALUE.length - 1]) {
            // Scans from the highest range down, and the first lower bound not above code wins.
            // Example: code 1700 is below 1833 but at least 1637, so i is 1 and the result is "b".
            for (int i = FIRST_LETTER.length - 1; i >= 0; i--) {
                if (code >= SEC_POS_VALUE[i]) {
                    return String.valueOf(FIRST_LETTER[i]);
                }
            }
        }
        return "#";
    }

    /**
     * 区位码 of ch in GB2312 (GBK as a fallback, same codes for GB2312 characters), or -1.
     */
    private static int gbCode(char ch) {
        byte[] bytes = encode(ch, "GB2312");
        if (bytes == null) {
            bytes = encode(ch, "GBK");
        }
        if (bytes == null || bytes.length != 2) {
            return -1;
        }
        // Both GB2312 bytes start at 0xA1, so subtracting 160 turns the pair 0xB0, 0xA1 into zone
        // 16, position 1. That is code 1601, the start of the first range.
        int high = (bytes[0] & 0xff) - 160;
        int low = (bytes[1] & 0xff) - 160;
        // Positions run from 1 to 94. GBK-only characters can have a second byte outside that span
        // and are rejected here.
        if (high <= 0 || low <= 0 || low > 94) {
            return -1;
        }
        return high * 100 + low;
    }

    private static byte[] encode(char ch, String charset) {
        try {
            byte[] bytes = String.valueOf(ch).getBytes(charset);
            // An unmappable character comes back as '?'
            if (bytes.length == 1 && bytes[0] == '?') {
                return null;
            }
            return bytes;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
