package se.zenmelia.phantom.auth;

import java.util.HashMap;
import java.util.Random;

class DigestCredentials
{
    /**
     * Shared by all instances, seeded from the clock, and used only for cnonce values.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    private String realm;             // Required for hash

    private boolean useQop;           // qop:   Use quality of protection "auth"
    private boolean useMd5Sess;       // md5-sess: Authentication needs a cnonce
    private int nonceCount = 1;       // nc: Previous nonce was handled this many times
    private String lastNonce;         // Compare results with this for sequence checks
    private String cnonce;            // Hash of a random number and the current time
    private String username;
    private String password;
    private String cachedHeader;
    private boolean authenticated;    // True if handleChallenge succeded in parsing of header
    private String nonce;             // This is the string used to compute the hash
    private String opaque;            // Optional server string echoed back in the header
    private boolean preemptive;

    DigestCredentials(boolean preemptive, String realm, String username, String password)
    {
        this.preemptive = preemptive;
        this.realm = realm;
        this.username = username;
        this.password = password;
    }

    /** Called with the challenge converted to a hash table. The method and
     * uri is added */
    String handleChallenge(String method, String uri, HashMap<String,String> challenge)
    {
        // Preemptive mode skips challenge parsing; the header is cached so getAuthorization can
        // resend it.
        if (preemptive)
        {
            // Preemptive mode sends basic credentials, base64 encoded
            cachedHeader = "basic "+Auth.encodeBase64(username+":"+password);
            return cachedHeader;
        }
        // A challenge that cannot be handled yields no header and leaves authenticated unchanged.
        if (!parseChallenge(uri, challenge))
        {
            return null;
        }
        authenticated = true;
        return buildDigestHeader(method, uri);
    }

    /** compute authorization */
    String getAuthorization(String method, String uri)
    {
        if(preemptive)
        {
            // Null until handleChallenge has run once.
            return cachedHeader;
        }
        else
        {
            // A fresh header is built per request, since cnonce and nc change on every call.
            return authenticated ? buildDigestHeader(method, uri) : null;
        }
    }

    /** Parse the challenge argument, according to what is available */
    private boolean parseChallenge(String uri, HashMap<String,String> challenge)
    {
        nonce = challenge.get("nonce");
        if (nonce == null || nonce.isEmpty())
        {
            return false;
        }
        opaque = challenge.get("opaque");	
        String algorithm = challenge.get("algorithm");
        // Reset each time so a later challenge without algorithm falls back to plain MD5.
        useMd5Sess = false;
        if (algorithm != null)
        {
            // These are the only two schemes supported
            useMd5Sess = algorithm.equalsIgnoreCase("MD5-sess");
            if (!(useMd5Sess || algorithm.equalsIgnoreCase("MD5")))
            {
                return false;
            }
        }
        String qop = challenge.get("qop");
        useQop = false;
        if (qop != null)
        {
            // The code currently supports qop "auth" only
            if (("," + qop.toLowerCase() + ",").indexOf(",auth,") < 0)
            {
                return false;
            }
            useQop = true;
        }
        return true;
    }

    /* Query of type Digest, this header is <i>only</i> sent if the challenge
     * was successful (If authenticated == true) */
    private String buildDigestHeader(String method, String uri)
    {
        // Reply consists of username, realm, nonce, uri and response,
        // plus qop, nc and cnonce when qop is used, algorithm for MD5-sess, and opaque when given.
        // ha1 is the hash of username, realm and password, ha2 the hash of method and uri.
        String cnonce = null;
        if (useMd5Sess || useQop)
        {
            // Generated before ha1 because MD5-sess mixes it into ha1, and the same value must
            // appear in the header.
            cnonce = generateCnonce();
        }
        String ha1 = Auth.md5Hex(username + ":" + realm + ":" + password);
        if (useMd5Sess)
        {
            ha1 = Auth.md5Hex(ha1 + ":" + nonce + ":" + cnonce);
        }
        String ha2 = Auth.md5Hex(method + ":" + uri);
        // nc is counted per nonce received from server
        String nc = useQop ? nextNonceCount(nonce) : null;
        String response = Auth.md5Hex(useQop
                ? ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2
                : ha1 + ":" + nonce + ":" + ha2);
        String header = "digest username=\""+username+'"'
            + ", realm=\"" + realm + '"'
            + ", nonce=\"" + nonce + '"'
            + ", uri=\"" + uri + '"'
            + ", response=\"" + response + '"';
        if (useQop)
        {
            // Hash was computed using the qop enumerated so here too
            header += (", qop=auth, nc=" + nc + ", cnonce=\"" + cnonce + '"');
        }
        if (useMd5Sess)
        {
            header += ", algorithm=MD5-sess";
        }
        if (opaque != null)
        {
            header += (", opaque=\""+opaque+'"');
        }
        return header;
    }

    /**
     * The 'cnonce' parameter is computed based on current time and a random number
     */
    private String generateCnonce()
    {
        // Also stored in the field; buildDigestHeader uses the returned value.
        cnonce = Auth.md5Hex(Long.toString(random.nextLong())+':'+Long.toString(System.currentTimeMillis()));
        return cnonce;
    }

    /**
     * A rule for this algoritm is that if the new nonce is equal to the old one,
     * then the count is incremented once more. If a new nonce occurs, then
     * the counter is reset to 1
     * @param newNonce Nonce that was received in challenge, which this call will used
     * @return the nonce count formatted for the reply
     */
    private String nextNonceCount(String newNonce)
    {
        // Case is ignored, so nonces differing only in case share one count.
        if (lastNonce!=null && newNonce.equalsIgnoreCase(lastNonce))
        {
            // This is a retry with current nonce
            nonceCount++;
        }
        else
        {
            // A new nonce restarts the count
            nonceCount = 1;
        }
        lastNonce = newNonce;
        return Auth.formatNonceCount(nonceCount);
    }
}
