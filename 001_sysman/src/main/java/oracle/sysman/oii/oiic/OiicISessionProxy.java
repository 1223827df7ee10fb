package oracle.sysman.oii.oiic;

/**
 * Hands out the session that is currently running.
 */
public interface OiicISessionProxy
{
    /**
     * @return the current session, or null
     */
    OiicISession getCurrentSession();
}
