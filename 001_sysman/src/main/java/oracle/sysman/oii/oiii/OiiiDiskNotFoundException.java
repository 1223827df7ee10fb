/*
 * A checked exception signalling that a disk of a multi-disk stage cannot be found; it carries
 * only a message.
 */
package oracle.sysman.oii.oiii;

/**
 * A disk of a multi-disk stage cannot be found.
 */
public class OiiiDiskNotFoundException extends Exception
{
  /** @param sMessage the message */
  public OiiiDiskNotFoundException(String sMessage)
  {
    super(sMessage);
  }
}
