/*
 * Tests Preference.instance(), a key-value store accessed through Item objects that carry a key
 * and a default given as a string. One test writes a value of each type and reads it back. The
 * other reads unset keys to check how each getter parses the default, and that clearString does
 * not fall back to the default.
 */
package com.galmetra.ctlib.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

    /** Values stored through the store BaseApp opened are read back. */
    @Test
    public void storesAndReadsBack() {
        Preference p = Preference.instance();
        p.putString(new Item("uid", ""), "u-1");
        p.putInt(new Item("count", "0"), 7);
        p.putBoolean(new Item("first", "true"), false);
        // A list of string maps goes in and comes back as List<Map<String, String>>.
        p.putList(new Item("tabs", ""), Collections.singletonList(Collections.singletonMap("name", "home")));

        assertEquals("u-1", p.getString(new Item("uid", "")));
        assertEquals(7, p.getInt(new Item("count", "0")));
        assertFalse(p.getBoolean(new Item("first", "true")));
        List<Map<String, String>> tabs = p.getList(new Item("tabs", ""));
        assertEquals("home", tabs.get(0).get("name"));
    }

    /** Unset keys give the item's default (parsed per type); clearString stores "", not the default. */
    @Test
    public void defaults() {
        Preference p = Preference.instance();
        assertEquals("guest", p.getString(new Item("nothing", "guest")));
        // The default string is parsed per type: "3" becomes 3 and "12" becomes 12L. The
        // non-numeric "x" gives 0L, and "TRUE" in capitals still reads as true.
        assertEquals(3, p.getInt(new Item("nothing", "3")));
        assertEquals(12L, p.getLong(new Item("nothing", "12")));
        assertEquals(0L, p.getLong(new Item("nothing", "x")));
        assertTrue(p.getBoolean(new Item("nothing", "TRUE")));
        // An empty default gives an empty map, not null.
        assertTrue(p.getMap(new Item("nothing", "")).isEmpty());

        Item name = new Item("name", "guest");
        p.putString(name, "bob");
        p.clearString(name);
        // After clearString the default "guest" is not returned.
        assertEquals("", p.getString(name));
    }
}
