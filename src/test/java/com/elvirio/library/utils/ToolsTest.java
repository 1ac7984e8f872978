package com.elvirio.library.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("01-16-2024 02:00:00", Tools.transformTime("01-15-2024 10:00:00"));
        assertEquals(null, Tools.transformTime(""));
        assertEquals(0, Tools.transformLongTime("x", "MM-dd-yyyy"));
    }

    @Test
    public void ageCountsFullYears() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -20);
        birth.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(20, Tools.getAgeByBirth(format.format(birth.getTime())));
        birth.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(19, Tools.getAgeByBirth(format.format(birth.getTime())));
        assertEquals(0, Tools.getAgeByBirth("not a date"));
    }

    @Test
    public void durationsFoldDaysIntoHours() {
        assertEquals("25:00:00", Tools.formatDateTime(90000));
        assertEquals("01:02:05", Tools.formatDateTime(3725));
        assertEquals("01:05", Tools.formatDateTime(65));
        assertEquals("00:05", Tools.formatDateTime(5));
    }

    @Test
    public void constellationSplitsAtTheCutoffDay() {
        Calendar day = Calendar.getInstance();
        day.set(2000, Calendar.JANUARY, 20);
        assertEquals("Capricorn", Tools.getConstellation(day.getTime()));
        day.set(2000, Calendar.JANUARY, 21);
        assertEquals("Aquarius", Tools.getConstellation(day.getTime()));
    }

    @Test
    public void md5KeepsLeadingZeros() {
        assertEquals("0000000018e6137ac2caab16074784a6", Tools.md5("jk8ssl"));
    }

    @Test
    public void serverAddressComesFromTheDomainPreference() {
        assertEquals("http://www.appserver.example/meet/api/x", Tools.getCompleteUrl("api/x"));
        Tools.updateDataSp("domainName", "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/api/x", Tools.getCompleteUrl("api/x"));
    }
}
