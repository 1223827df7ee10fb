/*
 * A checked exception whose only state is the formatted message; the sID argument is accepted but
 * not stored, so it cannot be read back.
 */
package oracle.sysman.oii.oiip.oiipg;

/**
 * A Windows registry entry for a home could not be read or written.
 */
public class OiipgRegistryException extends Exception
{
  /**
   * @param sID the message id (such as OUI-7000), already part of the message
   * @param sMessage the message, already formatted
   */
  public OiipgRegistryException(String sID, String sMessage)
  {
    super(sMessage);
  }
}
