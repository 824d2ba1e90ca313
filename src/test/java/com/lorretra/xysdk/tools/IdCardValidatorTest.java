package com.lorretra.xysdk.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardValidatorTest {

    @Test
    public void acceptsEighteenDigitsWithTheirCheckCode() {
        assertTrue(IdCardValidator.isValidIdCard("11010519491231002X"));
        // A lowercase x is accepted as the check character.
        assertTrue(IdCardValidator.isValidIdCard("11010519491231002x"));
        assertTrue(IdCardValidator.isValidIdCard("440524198001010013"));
    }

    @Test
    public void acceptsFifteenDigitsOfABirthInTheNineteenHundreds() {
        // Fifteen digits carry no check character, and the two-digit year 49 is read as 1949.
        assertTrue(IdCardValidator.isValidIdCard("110105491231002"));
    }

    @Test
    public void rejectsWrongCheckCodeProvinceDateOrShape() {
        // Only the check character differs from the first valid number above.
        assertFalse(IdCardValidator.isValidIdCard("110105194912310021"));
        assertFalse(IdCardValidator.isValidIdCard("99010519491231002X"));
        assertFalse(IdCardValidator.isValidIdCard("11010519491331002X"));
        assertFalse(IdCardValidator.isValidIdCard("11010518891231002X"));
        assertFalse(IdCardValidator.isValidIdCard("1101051949123100"));
        assertFalse(IdCardValidator.isValidIdCard("1101051949A231002X"));
        assertFalse(IdCardValidator.isValidIdCard(null));
    }
}
