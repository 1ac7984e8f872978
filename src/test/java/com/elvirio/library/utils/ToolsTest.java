/*
 * Tests static helpers in Tools: time-zone conversion, age from a birth date, clickable HTML
 * links, duration text, star signs, md5 and building server URLs. Tests that change the default
 * time zone or Build.VERSION.SDK_INT put them back, in tearDown or in a finally block, so later
 * tests see the usual values. Dates go in and out as MM-dd-yyyy text.
 */
package com.elvirio.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void losAngelesTimesBecomeLocal() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // 10:00 on 15 January in Los Angeles (UTC-8 in winter) is 18:00 UTC, which is 02:00 on 16
        // January in Shanghai (UTC+8). Empty input gives null.
        assertEquals("01-16-2024 02:00:00", Tools.transformTime("01-15-2024 10:00:00"));
        assertEquals(null, Tools.transformTime(""));
        // Text that does not parse gives 0.
        assertEquals(0, Tools.transformLongTime("x", "MM-dd-yyyy"));
    }

    @Test
    public void ageCountsFullYears() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        Calendar birth = Calendar.getInstance();
        // A birth date 20 years and one day ago means the birthday has passed, so the age is 20.
        // Moving it two days later puts the birthday tomorrow, so the age is 19. Unparseable text
        // gives 0.
        birth.add(Calendar.YEAR, -20);
        birth.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(20, Tools.getAgeByBirth(format.format(birth.getTime())));
        birth.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(19, Tools.getAgeByBirth(format.format(birth.getTime())));
        assertEquals(0, Tools.getAgeByBirth("not a date"));
        // a device before Android 8 counts on the Calendar path
        int sdk = Build.VERSION.SDK_INT;
        // Setting SDK_INT to 25 makes the helper take its pre-Android-8 path, which must give the
        // same 19.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertEquals(19, Tools.getAgeByBirth(format.format(birth.getTime())));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void linkOpensTheInAppWebScreen() {
        Spanned text = (Spanned) Tools.getClickableHtml("See <a href=\"https://www.appserver.example/terms\">terms</a>", true);
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The click works without a view and starts an activity whose data path is /NetWeb/params.
        // The link's URL is carried inside the webInfoJson query parameter.
        links[0].onClick(null);
        Uri opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("/NetWeb/params", opened.getPath());
        assertTrue(opened.getQueryParameter("webInfoJson").contains("https://www.appserver.example/terms"));
    }

    @Test
    public void durationsFoldDaysIntoHours() {
        // 90000 s is 25 hours, and hours past 24 stay as hours. 3725 s is 1 h 2 min 5 s. Under an
        // hour, only mm:ss is shown, so 65 s becomes 01:05.
        assertEquals("25:00:00", Tools.formatDateTime(90000));
        assertEquals("01:02:05", Tools.formatDateTime(3725));
        assertEquals("01:05", Tools.formatDateTime(65));
        assertEquals("00:05", Tools.formatDateTime(5));
    }

    @Test
    public void constellationSplitsAtTheCutoffDay() {
        Calendar day = Calendar.getInstance();
        // 20 January is the last day of Capricorn, and 21 January is the first day of Aquarius.
        day.set(2000, Calendar.JANUARY, 20);
        assertEquals("Capricorn", Tools.getConstellation(day.getTime()));
        day.set(2000, Calendar.JANUARY, 21);
        assertEquals("Aquarius", Tools.getConstellation(day.getTime()));
        day.set(2000, Calendar.MAY, 10);
        assertEquals("Taurus", Tools.getConstellation(day.getTime()));
    }

    @Test
    public void md5KeepsLeadingZeros() {
        // The expected digest starts with eight zero digits, so all 32 hex digits must be kept.
        assertEquals("0000000018e6137ac2caab16074784a6", Tools.md5("jk8ssl"));
    }

    @Test
    public void serverAddressComesFromTheDomainPreference() {
        // With no "domainName" preference, the built-in base is used. Once the preference is set,
        // the path is appended straight to its value.
        assertEquals("http://www.appserver.example/meet/api/x", Tools.getCompleteUrl("api/x"));
        Tools.updateDataSp("domainName", "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/api/x", Tools.getCompleteUrl("api/x"));
    }
}
