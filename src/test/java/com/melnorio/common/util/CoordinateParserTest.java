/*
 * Checks that CoordinateParser reads comma-separated text as longitude then latitude, accepts
 * spaces around each part, and throws when there is no comma.
 */
package com.melnorio.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CoordinateParserTest {

    @Test
    public void readsLongitudeThenLatitude() {
        // The second number is the latitude, so 120.15,30.28 gives 30.28; a delta of 0 demands
        // exact doubles.
        assertEquals(30.28, CoordinateParser.parseLatitude("120.15,30.28"), 0);
        assertEquals(120.15, CoordinateParser.parseLongitude("120.15,30.28"), 0);
        // updateSpot passes the location text untrimmed
        assertEquals(-33.9, CoordinateParser.parseLatitude(" 151.2 , -33.9 "), 0);
        // callers check for a comma first; without one there is no point to make up
        try {
            CoordinateParser.parseLatitude("120.15");
            // Reached only when no exception was thrown, which fails the test.
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
