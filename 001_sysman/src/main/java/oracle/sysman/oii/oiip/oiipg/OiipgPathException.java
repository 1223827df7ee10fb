/*
 * Signals a location that validatePath or checkWritablePath rejects; the message built there names
 * the location and the reason, such as a part that is a file or a missing write permission.
 */
package oracle.sysman.oii.oiip.oiipg;

/**
 * Thrown when a location cannot be used: not a valid path, not a directory or not writable. The message says which.
 */
public class OiipgPathException extends Exception
{
  /** @param sMessage the message */
  public OiipgPathException(String sMessage)
  {
    super(sMessage);
  }
}
