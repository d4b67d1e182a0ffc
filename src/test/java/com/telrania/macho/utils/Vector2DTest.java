/*
 * Checks Vector2D's signed angle, positive from the first vector to the second in the screen's
 * clockwise sense and taken the short way, and that add changes the vector in place.
 */
package com.telrania.macho.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Vector2DTest {

    @Test
    public void signedAngleIsPositiveClockwiseOnScreenAndTakesTheShortWay() {
        Vector2D right = new Vector2D(1, 0);
        Vector2D down = new Vector2D(0, 2);
        // (1,0) and (0,2) lie at 0 and π/2, so the angle is +π/2; reversed, −π/2.
        assertEquals(Math.PI / 2, Vector2D.getSignedAngleBetween(right, down), 1e-5);
        assertEquals(-Math.PI / 2, Vector2D.getSignedAngleBetween(down, right), 1e-5);
        // Across the ±π seam the angle stays small
        assertEquals(0.02, Vector2D.getSignedAngleBetween(new Vector2D(-1, 0.01f), new Vector2D(-1, -0.01f)), 1e-4);
    }

    @Test
    public void lengthAndAdd() {
        Vector2D v = new Vector2D(1, 2);
        // add changes v itself: (1,2) + (2,2) = (3,4), whose length is 5.
        v.add(new Vector2D(2, 2));
        assertEquals(3, v.x, 0);
        assertEquals(4, v.y, 0);
        assertEquals(5, v.getLength(), 1e-6);
    }
}
