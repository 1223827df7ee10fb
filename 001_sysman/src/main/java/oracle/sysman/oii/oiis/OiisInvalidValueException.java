/*
 * Checked exception for an invalid value, with an optional message and no cause.
 */
package oracle.sysman.oii.oiis;

/**
 * Thrown when a value given to a component data object (an offset, a type code) is not valid.
 */
public class OiisInvalidValueException extends Exception
{
    /**
     * Creates the exception with no message.
     */
    public OiisInvalidValueException()
    {
        super();
    }

    /**
     * Creates the exception with a message.
     * @param sMsg the message
     */
    public OiisInvalidValueException(String sMsg)
    {
        super(sMsg);
    }
}
