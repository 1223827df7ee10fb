/*
 * A checked exception with an optional message and no cause or other state, so code that throws it
 * must declare it and its callers must handle it.
 */
package oracle.sysman.oii.oiip.oiipg;

/**
 * Thrown by a query that needs another platform (such as the Windows service queries).
 */
public class OiipgPlatformNotSupportedException extends Exception
{
  /** Without a message. */
  public OiipgPlatformNotSupportedException()
  {
    super();
  }

  /** @param sMessage the message */
  public OiipgPlatformNotSupportedException(String sMessage)
  {
    super(sMessage);
  }
}
