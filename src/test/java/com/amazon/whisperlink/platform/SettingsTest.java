/*
 * Checks that a Default-scope value answers an AppLocal lookup until AppLocal has its own value,
 * and that the listener given with a lookup hears only real changes.
 */
package com.amazon.whisperlink.platform;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void changedSettingCallsItsListenersOnly() {
        s settings = new s();
        settings.a(s.b_2.Default, Collections.singletonMap("k", "fallback"));
        final List<String> heard = new ArrayList<String>();
        s.a_2 listener = new s.a_2() {
            @Override
            public void a(s.b_2 scope, String key, String value) {
                heard.add(scope + ":" + key + "=" + value);
            }
        };
        // No AppLocal value exists yet, so the Default "fallback" wins over the "none" argument.
        assertEquals("fallback", settings.a(s.b_2.AppLocal, "k", "none", listener));

        settings.a(s.b_2.AppLocal, Collections.singletonMap("k", "one"));
        // The same value again adds nothing to heard.
        settings.a(s.b_2.AppLocal, Collections.singletonMap("k", "one"));
        // After this call the listener hears nothing of "two", yet the stored value still becomes
        // "two".
        settings.a(s.b_2.AppLocal, "k", listener);
        settings.a(s.b_2.AppLocal, Collections.singletonMap("k", "two"));

        assertEquals(Collections.singletonList("AppLocal:k=one"), heard);
        assertEquals("two", settings.a(s.b_2.AppLocal, "k"));
    }
}
