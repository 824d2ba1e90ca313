package com.lorretra.xysdk.core;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XYSdkStateTest {

    /**
     * Both tests count on the remembered list starting empty, since their assertions list every
     * name.
     */
    @Before
    public void setUp() {
        XYSdkState.initUserPreferences(RuntimeEnvironment.getApplication());
    }

    private static String names() {
        StringBuilder out = new StringBuilder();
        for (HashMap<String, String> account : XYSdkState.getRememberedAccounts()) {
            out.append(account.get("username")).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void rememberedAccountsAreNewestFirstWithoutDuplicates() {
        XYSdkState.rememberAccount("a", "pa");
        XYSdkState.rememberAccount("b", "pb");
        XYSdkState.rememberAccount("c", "pc");
        // A name that is already remembered moves to the front with its new password, rather than
        // adding a second row.
        XYSdkState.rememberAccount("a", "pa2");
        assertEquals("a c b", names());
        ArrayList<HashMap<String, String>> accounts = XYSdkState.getRememberedAccounts();
        assertEquals("pa2", accounts.get(0).get("password"));
    }

    @Test
    public void aFullListKeepsFiveMovingAKnownAccountOrDroppingTheOldest() {
        for (String name : new String[] { "a", "b", "c", "d", "e" }) {
            XYSdkState.rememberAccount(name, "p" + name);
        }
        XYSdkState.rememberAccount("c", "pc");
        assertEquals("c e d b a", names());
        // A sixth distinct name drops the oldest one, a, so the list stays at five.
        XYSdkState.rememberAccount("f", "pf");
        assertEquals("f c e d b", names());
    }
}
