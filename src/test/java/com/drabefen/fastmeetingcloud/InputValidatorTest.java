/*
 * Calls InputValidator's static checks directly, with no Robolectric runner, on server addresses,
 * ports and text that should be accepted or refused.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The server-setting check (ActivityHelper) refuses what the meeting server could not be reached with. */
public class InputValidatorTest {

    @Test
    public void serverAddressAndPort() {
        assertTrue(InputValidator.isValidAddress("127.0.0.1"));
        assertTrue(InputValidator.isValidAddress("meet.example.org"));
        // Refused address forms: a name with no dot, an empty label between two dots, and a space.
        assertFalse(InputValidator.isValidAddress("localhost"));
        assertFalse(InputValidator.isValidAddress("a..b"));
        assertFalse(InputValidator.isValidAddress("host name.org"));
        assertTrue(InputValidator.isValidPort("8080"));
        // The probes sit one past each end of the TCP port range, plus a port with a non-digit.
        assertFalse(InputValidator.isValidPort("0"));
        assertFalse(InputValidator.isValidPort("65536"));
        assertFalse(InputValidator.isValidPort("80a"));
    }

    @Test
    public void emojiIsFound() {
        // The emoji is written as a UTF-16 surrogate pair, so the check must see code points
        // beyond the basic plane.
        assertTrue(InputValidator.containsEmoji("hi \uD83D\uDE00"));
        assertFalse(InputValidator.containsEmoji("Room 12"));
    }
}
