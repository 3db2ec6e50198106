/*
 * Checks the version patterns JavaVersion accepts: a trailing plus means that version or later,
 * and a trailing star means a prefix. Spaces separate alternatives, and ampersands join parts that
 * must all match.
 */
package se.zenmelia.phantom.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;

import org.junit.Test;

public class JavaVersionTest
{
    @Test
    public void higherMatchesSameOrLaterVersions() throws ParseException
    {
        JavaVersion version = new JavaVersion("1.8+");
        assertTrue(version.matches("1.8.0_151"));
        // Later major versions such as 17 still count as 1.8 or later.
        assertTrue(version.matches("17.0.2"));
        assertFalse(version.matches("1.7.0"));
    }

    @Test
    public void anyAndExactMatchTheirPrefixOrTheWholeVersion() throws ParseException
    {
        assertTrue(new JavaVersion("1.8*").matches("1.8.0_151"));
        assertFalse(new JavaVersion("1.8*").matches("1.9"));
        assertFalse(new JavaVersion("1.8*").matches("1.7"));
        assertTrue(new JavaVersion("1.8").matches("1.8"));
        // Without a suffix the version must match as a whole, so 1.8.1 fails.
        assertFalse(new JavaVersion("1.8").matches("1.8.1"));
    }

    @Test
    public void spacesGiveAlternativesAndAmpersandsJoinParts() throws ParseException
    {
        assertTrue(new JavaVersion("9 11").matches("11"));
        assertFalse(new JavaVersion("9 11").matches("10"));
        // Both parts must match, so 1.9 passes 1.8+ yet fails 1.8*.
        assertTrue(new JavaVersion("1.8+&1.8*").matches("1.8.0"));
        assertFalse(new JavaVersion("1.8+&1.8*").matches("1.9"));
    }

    @Test
    public void malformedPatternsAndMissingVersionsThrow() throws ParseException
    {
        assertThrows(ParseException.class, () -> new JavaVersion("+1.8"));
        assertThrows(ParseException.class, () -> new JavaVersion("1.8&"));
        JavaVersion version = new JavaVersion("1.8+");
        // A null or blank version throws ParseException rather than returning false.
        assertThrows(ParseException.class, () -> version.matches(null));
        assertThrows(ParseException.class, () -> version.matches(" "));
    }
}
