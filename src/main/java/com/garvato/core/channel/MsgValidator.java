/*
 * Decides whether a chat message may be shown, through a single shared instance. valid runs
 * ordered checks and stops at the first that decides: empty or blank text fails; trusted or preset
 * rich text and the logged-in user's own messages pass; then illegal rich text, URLs, emails,
 * phone-like digit runs, filter substrings and excess length each fail. The static helpers can
 * also be called on their own. The filter list is static and shared, and addStrFilter extends it
 * at runtime.
 */
package com.garvato.core.channel;

import com.yy.mobile.richtext.IllegalRichTextChecker;
import com.yy.mobile.richtext.TrustedRichTextMatcher;
import com.yy.mobile.richtext.PresetRichTextMatcher;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EditDistanceUtil;
import com.garvato.core.CoreManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 频道内聊天/私聊消息的消息合法性检查。
 * </p>
 */
public class MsgValidator {

    /**
     * valid uses CHANNEL_CHAT_MAX_LEN as the limit whenever maxLength is zero or negative.
     */
    public static final int CHANNEL_CHAT_MAX_LEN = 200;
    public static final int PRIVATE_CHAT_MAX_LEN = 500;

    private static final int MAX_REPEATE_COUNT = 10;
    private static final int LEAST_MATCH_LENGTH = 20;
    private static final double LEAST_MATCH_POINT = 0.9d;

    private static Map<Long, AtomicInteger> repeateCountMap = new HashMap<Long, AtomicInteger>();
    private static Map<Long, String> repeateMsgMap = new HashMap<Long, String>();
    private static MsgValidator msgFilter = new MsgValidator();

    /**
     * Plain substrings that valid rejects, matched case-sensitively with contains; addStrFilter
     * extends this list.
     */
    private static List<String> ChannrlChatStrFilterList = new ArrayList<String>() {{
        add("<?xml");
        add("yy://");
    }};

    private MsgValidator() {
    }

    public static MsgValidator getInstance() {
        return msgFilter;
    }

    private boolean isReqeateMsg(Long uid, String msg) {
        AtomicInteger counter = repeateCountMap.get(uid);
        if (counter != null && counter.intValue() > MAX_REPEATE_COUNT) { // over stop!!
            return true;
        }
        if (msg.length() < LEAST_MATCH_LENGTH) { // less length
            return false;
        }
        String lastMsg = repeateMsgMap.get(uid);
        if (lastMsg == null) {
            repeateMsgMap.put(uid, msg);
            return false;
        }
        double score = getSimilar(msg, lastMsg);
        if (score >= LEAST_MATCH_POINT) { // match
            if (counter == null) { // create new counter
                counter = new AtomicInteger(0);
                repeateCountMap.put(uid, counter);
            }
            counter.incrementAndGet();
        }
        return false;
    }

    /**
     * 检查消息是否合法
     *
     * @param uid
     * @param msg 消息内容
     * @param maxLength 最大长度，不大于0时使用 CHANNEL_CHAT_MAX_LEN
     * @return 消息是否合法
     */
    public boolean valid(Long uid, String msg, int maxLength) {
        // 消息不能为空，不能全为空白字符。
        if (StringUtils.isEmpty(msg) || StringUtils.isEmpty(msg.trim())) {
            return false;
        }
        // 特定富文本消息直接通过
        if (TrustedRichTextMatcher.matches((CharSequence) msg) || PresetRichTextMatcher.matches((CharSequence) msg)) {
            // Trusted or preset rich text returns true before the URL, email, phone, filter and
            // length checks, so such messages are not length-limited.
            return true;
        }
        // 自己的消息不处理
        if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == uid) {
            // A message from the logged-in user also returns true before those checks, including
            // the length limit.
            return true;
        }
        // 非法富文本消息
        if (IllegalRichTextChecker.contains(msg)) {
            return false;
        }
        // 包含网址
        if (matchUrl(msg)) {
            return false;
        }
        // 包含邮箱
        if (matchEmail(msg)) {
            return false;
        }
        // 包含电话
        if (matchMobile(msg)) {
            return false;
        }
        // 包含过滤字符串
        for (String badStr : ChannrlChatStrFilterList) {
            if (containChannelChatFilter(msg, badStr)) {
                return false;
            }
        }

        // Length is checked last and counted in UTF-16 chars. With maxLength 0 the limit becomes
        // 200, so a 201-char message fails.
        if (maxLength <= 0) {
            maxLength = CHANNEL_CHAT_MAX_LEN;
        }
        // 太长
        if (msg.length() > maxLength) {
            return false;
        }
        return true;
    }

    /**
     * 是否包含邮箱
     *
     * @param msg
     * @return true
     */
    public static boolean matchEmail(String msg) {
        Pattern p = Pattern.compile("\\w+(\\.\\w+)*@\\w+(\\.\\w+)+");
        Matcher matcher = p.matcher(msg);
        return matcher.find();
    }

    /**
     * 是否包含电话
     *
     * @param msg
     * @return true
     */
    public static boolean matchMobile(String msg) {
        // Finds eleven digits anywhere in msg: a three-digit prefix allowed by the alternation,
        // then eight more digits. After 15, any digit except 4 is allowed, and with no word
        // boundaries a longer digit run also matches.
        Pattern p = Pattern.compile("((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}");
        Matcher matcher = p.matcher(msg);
        return matcher.find();
    }

    /**
     * 是否包含URL地址
     *
     * @param msg
     * @return true
     */
    public static boolean matchUrl(String msg) {
        boolean isMatch = false;
        // An optional scheme or www, then a lazy run of characters that are neither whitespace nor
        // in U+4E00 to U+9FBB, a dot, one of the listed suffixes, and the rest of that run. So
        // "see abc.com/x" matches "abc.com/x", and a CJK character or a space ends a candidate.
        final String regex = "(http://|ftp://|https://|www|rtsp://|igmp://|file://|rtspt://|rtspu://)?[^\\u4E00-\\u9FBB\\s]*?\\.(com|net|cn|me|tw|fr|htm|html|php|jpg|png|asp|css|bmp|ico|js|xml|swf)[^\\u4E00-\\u9FBB\\s]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(msg);
        // Returns true on the first match that contains neither of the two exempted domain
        // strings. A message whose only matches are exempted returns false.
        while (matcher.find()) {
            if ((matcher.group().indexOf("yy.com") == -1) && (matcher.group().indexOf("duowan.com") == -1)) {
                isMatch = true;
                return isMatch;
            }
        }
        return isMatch;
    }

    public static String replacePunChar(String str) {
        // Removes every char in the Unicode punctuation, separator, symbol, mark and other
        // (control, format, unassigned) categories, so "a, b!" becomes "ab".
        return str.replaceAll("[\\pP\\pZ\\pS\\pM\\pC]", "");
    }

    /**
     * max uses the lengths before stripping, while the edit distance is taken after stripping, so
     * punctuation lowers the distance but not the divisor. For example, "abc!" against "abd" gives
     * max 4 and distance 1, for a score of 0.75. Two empty strings divide 0 by 0.0 and give NaN.
     */
    public static double getSimilar(String str, String other) {
        int max = Math.max(str.length(), other.length());
        str = replacePunChar(str);
        other = replacePunChar(other);
        int dist = EditDistanceUtil.editDistance(str, other);
        return (1 - dist / (max * 1.0d));
    }

    /**
     * 检查频道内消息包含敏感字
     *
     * @param msg，filter
     * @return true
     */
    public static boolean containChannelChatFilter(String msg, String filter) {
        if (msg.contains(filter)) {
            return true;
        }
        return false;
    }

    public static void addStrFilter(String filter) {
        ChannrlChatStrFilterList.add(filter);
    }
}
