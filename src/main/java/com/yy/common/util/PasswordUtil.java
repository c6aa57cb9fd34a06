package com.yy.common.util;

public class PasswordUtil {

    /**
     * Declared weakest first, so ordinal order follows strength.
     */
    public enum PasswordStrength {
        TooShort,// 太短
        TooObvious,// 包含连续数字（1234等）或重复数字（1111或4444等）
        Weak,// 单种字符
        Good,// 两种字符
        Strong,// 三种字符
        VeryStrong,// 四种字符
    }
}
