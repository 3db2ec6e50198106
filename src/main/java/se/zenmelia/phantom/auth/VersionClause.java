package se.zenmelia.phantom.auth;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A set of version parts joined by "&amp;", all of which must match
 */
class VersionClause
{
    VersionClause(String range) throws ParseException
    {
        if (range == null)
        {
            throw new ParseException("Empty comparable", 0);
        }
        else
        {
            // A leading or trailing "&" would give an empty part, and a leading "+" or "*" leaves
            // no version before the suffix. Empty parts from "&&" are skipped by the tokenizer.
            if (range.startsWith("&") || range.endsWith("&") ||range.startsWith("+") || range.startsWith("*"))
            {
                throw new ParseException("Malformed version pattern: "+range, 0);
            }
            StringTokenizer strtok = new StringTokenizer(range, "&");
            while (strtok.hasMoreTokens())
            {
                // Each clause is a comparable string (number or String)
                String token = strtok.nextToken().trim();
                parts.add(new VersionPart(token));
            }

        }
    }

    /**
     * Check if a version number matches all parts
     * @param o Some version number
     * @return true if o matches every part
     * @throws ParseException
     */
    boolean matches(String o) throws ParseException
    {
        // A clause without parts never matches.
        if (o == null || parts.isEmpty())
        {
            return false;
        }
        else
        {
            o = o.trim();
            if (o.isEmpty())
            {
                return false;
            }
            // Only this clause's parts decide the match type, so a "+" or "*" on the candidate is
            // ignored.
            VersionPart versionPart = new VersionPart(o);
            for (VersionPart part : parts)
            {
                if (!part.isCompatibleWith(versionPart))
                {
                    return false;
                }
            }
            return true;
        }
    }

    private final ArrayList<VersionPart> parts = new ArrayList<VersionPart>();
}
