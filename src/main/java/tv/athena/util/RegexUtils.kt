/*
 * Checks strings against fixed patterns and wraps common regex operations. The is* checks go
 * through isMatch, which rejects null or empty input before matching. isValidIdCard adds a
 * province-code lookup and a weighted checksum on top of the pattern check. The find, split and
 * replace helpers return an empty list, array or string for null input instead of null.
 */
package tv.athena.util

import android.support.v4.util.SimpleArrayMap
import java.util.regex.Pattern

/**
 * Regular Expression snippets.
 */
object RegexUtils {

    // 身份证，支持1 2代
    private const val ID_CARD_REGEX = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])\$"
    // 电子邮箱
    private const val EMAIL_REGEX = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*\$"
    // url
    private const val URL_REGEX = "[a-zA-z]+://[^\\s]*"
    // 中文正则
    private const val CHINESE_REGEX = "^[\\u4e00-\\u9fa5]+$"

    // ip，实际可设置为0-255
    private const val IP_ADDRESS_REGEX =
        "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)"
    // 省份代码
    private val PROVINCE_CODES = SimpleArrayMap<String, String>()

    @JvmStatic
    fun isMatch(regex: String, sequence: CharSequence?): Boolean {
        // Pattern.matches compiles the regex on every call and needs the whole sequence to match,
        // not just a part of it.
        return sequence != null && sequence.isNotEmpty()
                && Pattern.matches(regex, sequence)
    }

    /**
     * Is identity card pattern which contains first or second generation identity card.
     */
    @JvmStatic
    fun isIdCardPattern(input: CharSequence): Boolean {
        return isMatch(ID_CARD_REGEX, input)
    }

    /**
     * Is full identity card.
     */
    @JvmStatic
    fun isValidIdCard(input: CharSequence): Boolean {
        // The pattern check runs first, so the indexing below can rely on exactly 18 characters,
        // the first 17 being digits.
        var valid = this.isIdCardPattern(input)
        if (valid) {
            // One weight for each of the first 17 digits.
            val weightFactor = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
            // Indexed by the weighted sum modulo 11, so every result 0 to 10 has an expected last
            // character.
            val checkCode = charArrayOf('1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2')
            // The map is filled on the first call that passes the pattern check and is reused
            // after that.
            if (PROVINCE_CODES.isEmpty) {
                PROVINCE_CODES.put("11", "北京")
                PROVINCE_CODES.put("12", "天津")
                PROVINCE_CODES.put("13", "河北")
                PROVINCE_CODES.put("14", "山西")
                PROVINCE_CODES.put("15", "内蒙古")
                PROVINCE_CODES.put("21", "辽宁")
                PROVINCE_CODES.put("22", "吉林")
                PROVINCE_CODES.put("23", "黑龙江")
                PROVINCE_CODES.put("31", "上海")
                PROVINCE_CODES.put("32", "江苏")
                PROVINCE_CODES.put("33", "浙江")
                PROVINCE_CODES.put("34", "安徽")
                PROVINCE_CODES.put("35", "福建")
                PROVINCE_CODES.put("36", "江西")
                PROVINCE_CODES.put("37", "山东")
                PROVINCE_CODES.put("41", "河南")
                PROVINCE_CODES.put("42", "湖北")
                PROVINCE_CODES.put("43", "湖南")
                PROVINCE_CODES.put("44", "广东")
                PROVINCE_CODES.put("45", "广西")
                PROVINCE_CODES.put("46", "海南")
                PROVINCE_CODES.put("50", "重庆")
                PROVINCE_CODES.put("51", "四川")
                PROVINCE_CODES.put("52", "贵州")
                PROVINCE_CODES.put("53", "云南")
                PROVINCE_CODES.put("54", "西藏")
                PROVINCE_CODES.put("61", "陕西")
                PROVINCE_CODES.put("62", "甘肃")
                PROVINCE_CODES.put("63", "青海")
                PROVINCE_CODES.put("64", "宁夏")
                PROVINCE_CODES.put("65", "新疆")
                PROVINCE_CODES.put("71", "台湾")
                PROVINCE_CODES.put("81", "香港")
                PROVINCE_CODES.put("82", "澳门")
                PROVINCE_CODES.put("91", "国外")
            }
            // The first two digits are the key; any prefix not in the map fails validation.
            val code = input.subSequence(0, 2).toString()
            valid = PROVINCE_CODES.get(code) != null
            if (valid) {
                var idx = 0
                for (i in 0..16) {
                    // Each char minus '0' gives its digit value, 0 to 9. For example, a weighted
                    // sum of 189 gives 189 % 11 = 2, so checkCode[2] = 'X' is expected.
                    idx += (input[i] - '0') * weightFactor[i]
                }
                idx %= 11
                // Uppercasing lets a trailing 'x' match 'X'.
                valid = input[17].uppercaseChar() == checkCode[idx]
            }
        }
        return valid
    }

    /**
     * Is email.
     */
    fun isEmail(input: CharSequence): Boolean {
        return isMatch(EMAIL_REGEX, input)
    }

    /**
     * Is url.
     */
    fun isUrl(input: CharSequence): Boolean {
        return isMatch(URL_REGEX, input)
    }

    /**
     * Is chinese character.
     */
    fun isChinese(input: CharSequence): Boolean {
        return isMatch(CHINESE_REGEX, input)
    }

    /**
     * Is ip address.
     */
    fun isIpAddress(input: CharSequence): Boolean {
        return isMatch(IP_ADDRESS_REGEX, input)
    }

    /**
     * find all the matched string which should be group(0).
     */
    fun findAll(regex: String, sequence: CharSequence?): List<String> {
        // Null input gives an empty list rather than null.
        if (sequence == null) {
            return emptyList()
        }
        val matches = mutableListOf<String>()
        val m = Pattern.compile(regex).matcher(sequence)
        // Each find resumes after the previous match, so matches do not overlap; group() returns
        // the whole match.
        while (m.find()) {
            matches.add(m.group())
        }
        return matches
    }

    fun split2(s: String?, regex: String): Array<String> {
        if (s == null) return arrayOf()
        // Null gives an empty array. Trailing empty parts are dropped but leading ones kept, e.g.
        // ",a,b,," split on "," gives ["", "a", "b"].
        return s.split(regex.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    /**
     * replace sequences first matched with replacement string.
     *
     * @param s sequence to be replaced
     */
    fun replaceFirstMatch(s: String?, regex: String, replacement: String): String {
        // Null input gives "". In the replacement, $ and \ keep their Matcher meaning, so $1
        // inserts group 1.
        return s?.let { Pattern.compile(regex).matcher(it).replaceFirst(replacement) } ?: ""
    }

    /**
     * replace sequences matched with replacement string.
     *
     * @param s sequence to be replaced
     */
    fun replaceAll(s: String?, regex: String, replacement: String): String {
        // Same null and replacement rules as replaceFirstMatch, but every non-overlapping match is
        // replaced.
        return s?.let { Pattern.compile(regex).matcher(it).replaceAll(replacement) } ?: ""
    }
}
