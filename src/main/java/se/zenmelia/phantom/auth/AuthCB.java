package se.zenmelia.phantom.auth;

/**
 * Callers supply the credentials for a challenge; the arguments describe the host, realm and
 * request being authenticated.
 */
public interface AuthCB
{
    /**
     * This method is called for collecting authorization (username and password)
     * from caller. The parameters are assumed to be taken from the www-authenticate,
     * and proxy-authenticate header
     */
    String[] getAuth(boolean proxy,
                     boolean isBrowser,
                     String forHost,
                     String forPort,
                     String forRealm,
                     String calledMethod,
                     String calledPath,
                     String authType);

}
