/*
 * Checks what InputValidator.isValidInput accepts: Chinese and Latin text, digits, spaces and some
 * punctuation pass, while emoji, angle brackets and a dollar sign fail.
 */
package com.melnorio.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputValidatorTest {

    @Test
    public void acceptsTextDigitsAndCommonPunctuationOnly() {
        assertTrue(InputValidator.isValidInput("西湖 North Gate 2号，东门（A-1）/B. 好!"));
        for (String bad : new String[]{"西湖😀", "<b>", "a>b", "$5"}) {
            // The input is the failure message, so a failure names which string slipped through.
            assertFalse(bad, InputValidator.isValidInput(bad));
        }
    }
}
