package se.zenmelia.phantom.auth;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A version part: tokens separated by '.', '-' or '_', optionally ending
 * with "+" or "*". Tokens are compared as numbers when both are numbers,
 * otherwise as strings; missing tokens count as "0".
 */
class VersionPart
{
    /**
     * Every constuctor will parse and create the vector of tokens.
     * @param token
     * @throws ParseException
     */
    public VersionPart(String token) throws ParseException
    {
        // 8-15 | 8-15* | 8-15+
        try
        {
            int pos = token.length()-1;
            // example: 9.2+
            if (token.endsWith("+"))
            {
                matchType = VersionMatchType.HIGHER;
                token = token.substring(0, pos);
            }
            else
            {
                if (token.endsWith("*"))
                {
                    matchType = VersionMatchType.ANY;
                    token = token.substring(0, pos);
                }
                else
                {
                    // Must be equal
                    matchType = VersionMatchType.EXACT;
                }
            }
            // After one suffix is removed, any other marker is an error, e.g. "9++" or "9*+".
            if (token.contains("&") || token.contains("*") || token.contains("+"))
            {
                throw new ParseException("Erroneous version specification: "+token, 0);
            }
            StringTokenizer strtok = new StringTokenizer(token, ".-_");
            while (strtok.hasMoreTokens())
            {
                tokens.add(strtok.nextToken());
            }
        }
        catch(ParseException pex) 
        {
            throw pex;
        }
        catch(Exception ex) 
        {
            ex.printStackTrace(System.err);
            // Any other failure, such as a null token, is reported as a ParseException.
            throw new ParseException("Cannot parse string "+token, 0);
        }
    }

    private String getToken(int n)
    {
        // Missing tokens read as "0", so a candidate "9" compares like "9.0".
        return n < tokens.size() ? tokens.get(n) : "0";
    }

    private int tokenCount()
    {
        return tokens.size();
    }

    /**
     * Checks whether the given version satisfies this part
     * @return true if the argument matches this part
     */
    boolean isCompatibleWith(VersionPart versionPart) throws ParseException
    {
        int length = tokens.size();
        for (int i=0;i<length;i++)
        {
            int diff = 0;
            try
            {
                // Compared as numbers when both parse, so "10" is above "9"; otherwise lexically,
                // where "10" sorts before "9a".
                diff = Integer.parseInt(tokens.get(i)) - Integer.parseInt(versionPart.getToken(i));
            }
            catch (NumberFormatException nfex)
            {
                diff = tokens.get(i).compareTo(versionPart.getToken(i));
            }
            // diff is this part minus the candidate; negative means the candidate is later, which
            // only HIGHER accepts.
            if(diff<0)   
            {
                return matchType==VersionMatchType.HIGHER;
            }
            if(diff>0)   
            {
                return false;
            }
        }
        // All compared tokens were equal; EXACT also needs no extra candidate tokens, so "9" does
        // not exactly match "9.0.1".
        return length == versionPart.tokenCount() || matchType!=VersionMatchType.EXACT;
    }

    // This list consist of tokens.
    private final ArrayList<String> tokens = new ArrayList<>();
    private final VersionMatchType matchType;
}
