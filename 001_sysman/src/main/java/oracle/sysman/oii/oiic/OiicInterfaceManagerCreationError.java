/*
 * Unchecked Error that carries a message meant for the user, raised when the session's interface
 * manager cannot be built.
 */
package oracle.sysman.oii.oiic;

/**
 * Thrown when the interface manager (for example the graphical one without a usable display)
 * cannot be created.
 */
public class OiicInterfaceManagerCreationError extends Error
{
    private static final long serialVersionUID = 1L;

    /**
     * @param sMessage the reason, shown to the user
     */
    public OiicInterfaceManagerCreationError(String sMessage)
    {
        // The message becomes the Error's detail message.
        super(sMessage);
    }
}
