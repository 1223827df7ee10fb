/*
 * A checked exception with message, message-and-cause and cause-only forms. Installer operations
 * throw it so a caller can report the reason and, where given, the underlying failure.
 */
package oracle.sysman.nextgen;

/**
 * Raised by the installer framework when an installer operation (command-line set-up, patch or
 * operator step) cannot be completed.
 */
public class NextGenInstallerException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * @param sMessage the reason
     */
    public NextGenInstallerException(String sMessage)
    {
        super(sMessage);
    }

    /**
     * @param sMessage the reason
     * @param cause the underlying failure
     */
    public NextGenInstallerException(String sMessage, Throwable cause)
    {
        // Keeps the cause, so the original stack trace stays reachable behind the message.
        super(sMessage, cause);
    }

    /**
     * @param cause the underlying failure
     */
    public NextGenInstallerException(Throwable cause)
    {
        super(cause);
    }
}
