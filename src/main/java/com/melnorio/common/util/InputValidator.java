/*
 * Checks free-text input against one precompiled whitelist pattern that must match the whole
 * string.
 */
package com.melnorio.common.util;

import java.util.regex.Pattern;

/**
 * 名称、地址等输入的格式检查：只许汉字、字母、数字、空格和常用标点，其余（如表情、<、>、$）都不行。
 */
public class InputValidator {

    /**
     * The trailing * lets the empty string match. The hyphen is escaped so it is a literal and not
     * a range.
     */
    private static final Pattern VALID = Pattern.compile(
            "[\\u4e00-\\u9fa5a-zA-Z0-9 ,.!?;:'\"()\\-_/#&@，。！？、；：“”‘’（）《》【】—…·]*");

    public static boolean isValidInput(String input) {
        // matches() requires the entire input to fit the pattern, so one disallowed character
        // anywhere rejects it.
        return VALID.matcher(input).matches();
    }
}
