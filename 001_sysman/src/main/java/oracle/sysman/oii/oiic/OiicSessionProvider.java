/*
 * Keeps one process-wide session proxy, shared by both methods under the class lock. Callers that
 * are not handed a session can reach it here.
 */
package oracle.sysman.oii.oiic;

/**
 * Static access to the running session for code that is not handed one.
 */
public final class OiicSessionProvider
{
    /**
     * Null until setSessionProxy is called; a later call replaces the proxy.
     */
    private static OiicISessionProxy s_proxy = null;

    private OiicSessionProvider()
    {
    }

    /**
     * @param proxy the object that knows the current session
     */
    public static synchronized void setSessionProxy(OiicISessionProxy proxy)
    {
        s_proxy = proxy;
    }

    /**
     * @return the current session, or null when none is registered
     */
    public static synchronized OiicISession getCurrentSession()
    {
        // The proxy is asked again on every call, so callers get whatever session it holds at that
        // moment.
        return s_proxy == null ? null : s_proxy.getCurrentSession();
    }
}
