/*
 * Drives Auth with a callback that records what it was asked and answers with fixed credentials.
 * The returned Basic and Digest headers are checked by pulling single fields out of them. Where a
 * random cnonce makes a response vary, the expected value is recomputed with Auth.md5Hex.
 */
package se.zenmelia.phantom.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class AuthTest
{
    /**
     * Set by the callback on each call, holding host, port, realm, path and scheme in that order.
     */
    private String[] asked;

    private Auth authAs(String user, String password)
    {
        return new Auth((proxy, isBrowser, host, port, realm, method, path, scheme) ->
        {
            asked = new String[] { host, port, realm, path, scheme };
            // A null user makes the callback return null, as a cancelled prompt would.
            return user == null ? null : new String[] { user, password };
        });
    }

    private static String field(String header, String name)
    {
        // Takes the value after name=, quoted or not, up to the next quote or comma. The word
        // boundary keeps a search for nonce from matching inside cnonce.
        Matcher m = Pattern.compile("\\b" + name + "=\"?([^\",]*)").matcher(header);
        assertTrue(name + " in " + header, m.find());
        return m.group(1);
    }

    @Test
    public void basicSendsEncodedUserAndPasswordAndAsksForTheRealm()
    {
        Auth auth = authAs("user1", "secret");
        // The scheme comes back in lower case, followed by the encoded user and password.
        assertEquals("basic dXNlcjE6c2VjcmV0",
                     auth.handleChallenge(false, false, "127.0.0.1", "8089", "GET", "/private/", "Basic realm=\"Builders\""));
        assertArrayEquals(new String[] { "127.0.0.1", "8089", "Builders", "/private/", "Basic" }, asked);
    }

    @Test
    public void digestWithoutQopGivesRfc2617Response()
    {
        String header = authAs("Mufasa", "Circle Of Life").handleChallenge(true, false, "host.com", "80", "GET", "/dir/index.html",
            "Digest realm=\"testrealm@host.com\", nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\", "
            + "opaque=\"5ccc069c403ebaf9f0171e9517f40e41\"");
        assertEquals("670fd8c2df070c60b045671b8b24ff02", field(header, "response"));
        // The server's opaque value must be echoed back unchanged.
        assertEquals("5ccc069c403ebaf9f0171e9517f40e41", field(header, "opaque"));
    }

    @Test
    public void digestWithQopCountsNonceForLaterRequests()
    {
        Auth auth = authAs("Mufasa", "Circle Of Life");
        String header = auth.handleChallenge(false, false, "host.com", "80", "GET", "/dir/index.html",
            "Digest realm=\"testrealm@host.com\", qop=\"auth,auth-int\", algorithm=MD5, nonce=\"abc123\"");
        String ha1 = Auth.md5Hex("Mufasa:testrealm@host.com:Circle Of Life");
        String ha2 = Auth.md5Hex("GET:/dir/index.html");
        // The first answer to a nonce has count 1, written as eight hex digits.
        assertEquals("00000001", field(header, "nc"));
        assertEquals(Auth.md5Hex(ha1 + ":abc123:00000001:" + field(header, "cnonce") + ":auth:" + ha2),
                     field(header, "response"));
        // A later request to the same server reuses the stored nonce with its count raised to 2.
        // The proxy key for the same host and port was never answered, so it gives null.
        assertEquals("00000002", field(auth.getAuthorization(false, "host.com", "80", "GET", "/dir/index.html"), "nc"));
        assertNull(auth.getAuthorization(true, "host.com", "80", "GET", "/dir/index.html"));
    }

    @Test
    public void md5SessHashesTheSessionKeyWithNonceAndCnonce()
    {
        String header = authAs("Mufasa", "Circle Of Life").handleChallenge(false, false, "host.com", "80", "GET", "/dir/index.html",
            "Digest realm=\"testrealm@host.com\", qop=\"auth\", algorithm=MD5-sess, nonce=\"abc123\"");
        String cnonce = field(header, "cnonce");
        // With MD5-sess, the session key is hashed again with the nonce and cnonce before the
        // usual response hash.
        String ha1 = Auth.md5Hex(Auth.md5Hex("Mufasa:testrealm@host.com:Circle Of Life") + ":abc123:" + cnonce);
        assertEquals(Auth.md5Hex(ha1 + ":abc123:00000001:" + cnonce + ":auth:" + Auth.md5Hex("GET:/dir/index.html")),
                     field(header, "response"));
        assertEquals("MD5-sess", field(header, "algorithm"));
    }

    @Test
    public void cancelledUnsupportedOrNonceLessChallengesGiveNull()
    {
        assertNull(authAs(null, null).handleChallenge(false, false, "h", "80", "GET", "/", "Basic realm=\"r\""));
        Auth auth = authAs("u", "p");
        // An unsupported algorithm gives null, and so does a Digest challenge with no nonce, just
        // as a cancelled callback does.
        assertNull(auth.handleChallenge(false, false, "h", "80", "GET", "/", "Digest realm=\"r\", nonce=\"n\", algorithm=SHA-256"));
        assertNull(auth.handleChallenge(false, false, "h", "80", "GET", "/", "Digest realm=\"r\", qop=\"auth\""));
    }
}
