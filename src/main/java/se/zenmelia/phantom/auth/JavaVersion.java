package se.zenmelia.phantom.auth;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Matches Java version strings against space separated version patterns
 */
public class JavaVersion
{
    // Alternatives; a version matches if any of them matches
    private final ArrayList<VersionClause> ranges = new ArrayList<VersionClause>();

    /**
     * With no ranges, matches returns false for every non-blank version.
     */
    public JavaVersion()
    {
    }

    /**
     * Create a new range by parsing the argument, a String
     * @param range space separated list of version patterns
     * @throws ParseException if argument not correct
     */
    public JavaVersion(String range) throws ParseException
    {
        // Null or blank input gives the same empty range list as the default constructor.
        if (range == null) return;
        range = range.trim();
        if (range.isEmpty()) return;
        // Alternatives are separated by spaces, e.g. "1.8+ 9&10"
        StringTokenizer strtok = new StringTokenizer(range, " ");
        while (strtok.hasMoreTokens())
        {
            String strtokRange = strtok.nextToken().trim();
            if (!strtokRange.isEmpty())
            {
                VersionClause versionRange = new VersionClause(strtokRange);
                ranges.add(versionRange);
            }
        }
    }

    /**
     * Check if o falls between the ranges
     * @param o java version to check
     * @return true if o matches any range
     * @throws ParseException if argument not correct
     */
    public boolean matches(String o) throws ParseException
    {
        if (o == null)
        {
            // Null and blank versions are rejected even when there are no ranges.
            throw new ParseException("Null version", 0);
        }
        else
        {
            o = o.trim();
            if (o.isEmpty())
            {
                throw new ParseException("Empty version", 0);
            }
            // Ranges are alternatives: the first match returns true; with none, the result is
            // false.
            for (VersionClause nextRange : ranges)
            {
                if (nextRange.matches(o))
                {
                    return true;
                }
            }
            return false;
        }
    }
}
