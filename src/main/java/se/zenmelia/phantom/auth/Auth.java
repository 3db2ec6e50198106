package se.zenmelia.phantom.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers HTTP Basic and Digest challenges with credentials from an AuthCB
 */
public class Auth
{
    // name=value or name="quoted value", separated by commas
    private static final Pattern PARAMETER = Pattern.compile("([^\\s=,]+)\\s*=\\s*(?:\"([^\"]*)\"|([^\\s,]*))");

    private final AuthCB callback;
    // Credentials answered before, by host and port; a proxy's apart from a server's
    private final HashMap<String,DigestCredentials> credentials = new HashMap<String,DigestCredentials>();

    public Auth(AuthCB callback)
    {
        this.callback = callback;
    }

    /**
     * Answers a www-authenticate (proxy false) or proxy-authenticate (proxy true) header
     * @return the value for the Authorization or Proxy-Authorization header, or null
     */
    public String handleChallenge(boolean proxy, boolean isBrowser, String host, String port,
                                  String method, String path, String header)
    {
        // A limit of 2 keeps all parameters in the second element. A bare "Basic" gives one
        // element, which leads to an empty parameter string.
        String[] schemeAndRest = header.trim().split("\\s+", 2);
        String scheme = schemeAndRest[0];
        HashMap<String,String> challenge = new HashMap<String,String>();
        Matcher parameter = PARAMETER.matcher(schemeAndRest.length > 1 ? schemeAndRest[1] : "");
        while (parameter.find())
        {
            // Names are lowercased so lookups such as "realm" work in any case. Group 2 holds a
            // quoted value and group 3 a bare one. For a repeated name, the later value wins.
            challenge.put(parameter.group(1).toLowerCase(),
                          parameter.group(2) != null ? parameter.group(2) : parameter.group(3));
        }
        String realm = challenge.get("realm");
        String[] auth = callback.getAuth(proxy, isBrowser, host, port, realm, method, path, scheme);
        if (auth == null)
        {
            // A null from the callback cancels the challenge, and nothing is stored.
            return null;
        }
        DigestCredentials answer = new DigestCredentials(scheme.equalsIgnoreCase("Basic"), realm, auth[0], auth[1]);
        // Stored before answering, so these credentials replace any earlier ones under the key
        // even when the answer below is null.
        credentials.put(key(proxy, host, port), answer);
        return answer.handleChallenge(method, path, challenge);
    }

    /** The authorization for a later request to a host or proxy answered before, or null */
    public String getAuthorization(boolean proxy, String host, String port, String method, String path)
    {
        DigestCredentials answer = credentials.get(key(proxy, host, port));
        return answer == null ? null : answer.getAuthorization(method, path);
    }

    private static String key(boolean proxy, String host, String port)
    {
        // Gives, e.g., "proxy host.com:80" for a proxy and "host.com:80" for a server.
        return (proxy ? "proxy " : "") + host + ":" + port;
    }

    static String encodeBase64(String s)
    {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(String s)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
            {
                // A negative byte formats as its unsigned value, so every byte gives exactly two
                // digits and the result is 32 hex digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException ex)
        {
            // MD5 is required on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(ex);
        }
    }

    /** The Digest nc value: 8 hex digits */
    static String formatNonceCount(int count)
    {
        // For example, 1 gives "00000001" and 255 gives "000000ff".
        return String.format("%08x", count);
    }
}
