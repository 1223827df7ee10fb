/*
 * Signals that a string given as a link name is empty or cannot be parsed as a path; linkExists
 * raises it with a message saying which.
 */
package oracle.sysman.oii.oiip.oiipg;

/**
 * Thrown when a name given as a symbolic link is not a valid path.
 */
public class OiipgInvalidLinkException extends Exception
{
  /** @param sMessage the message */
  public OiipgInvalidLinkException(String sMessage)
  {
    super(sMessage);
  }
}
