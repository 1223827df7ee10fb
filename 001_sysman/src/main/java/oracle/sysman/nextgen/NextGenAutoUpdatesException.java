/*
 * A checked exception carrying either a message or a wrapped cause, so callers of the auto-updates
 * lookup must catch or declare it.
 */
package oracle.sysman.nextgen;

/**
 * Raised when the installer's auto updates cannot be looked up.
 */
public class NextGenAutoUpdatesException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * @param sMessage the reason
     */
    public NextGenAutoUpdatesException(String sMessage)
    {
        super(sMessage);
    }

    /**
     * @param cause the underlying failure
     */
    public NextGenAutoUpdatesException(Throwable cause)
    {
        super(cause);
    }
}
