/*
 * Signals a failed or unavailable native operation; its only state is the standard message, which
 * getExceptionString returns so callers can use it as the native error string.
 */
package oracle.sysman.oii.oiil;

/**
 * Thrown when a native (operating system) operation fails or is not available.
 */
public class OiilNativeException extends Exception
{
    /** Creates the exception with no message. */
    public OiilNativeException()
    {
        super();
    }

    /** @param sMsg the message */
    public OiilNativeException(String sMsg)
    {
        super(sMsg);
    }

    /**
     * @return the native error string; the query services look up its description under
     *         this string plus "_desc"
     */
    public String getExceptionString()
    {
        return getMessage();
    }
}
