/*
 * Signals that a file-system operation is not available on the running platform. touchFile throws
 * it on Windows with the method name as its message, and the no-argument form leaves the message
 * null.
 */
package oracle.sysman.oii.oiip.oiipg;

/**
 * Thrown by a file-system operation that this platform does not offer.
 */
public class OiipgMethodUnsupportedOnPlatformException extends Exception
{
  /** Without a message. */
  public OiipgMethodUnsupportedOnPlatformException()
  {
    super();
  }

  /** @param sMessage the message */
  public OiipgMethodUnsupportedOnPlatformException(String sMessage)
  {
    super(sMessage);
  }
}
