/*
 * A cluster failure carrying an already formatted message and an optional underlying cause.
 */
package oracle.sysman.oii.oiip.oiipg;

import oracle.sysman.oii.oiix.OiixException;

/**
 * A cluster check or query failed, or the cluster settings are inconsistent. It is an
 * OiixException, so the inventory applications end on it like on their other failures.
 */
public class OiipgClusterException extends OiixException
{
  /**
   * @param sID the message id (such as OUI-25022), already part of the message
   * @param sMessage the message, already formatted
   */
  public OiipgClusterException(String sID, String sMessage)
  {
    this(sID, sMessage, null);
  }

  /**
   * @param sID the message id, already part of the message
   * @param sMessage the message, already formatted
   * @param oCause the cluster error behind it
   */
  public OiipgClusterException(String sID, String sMessage, Throwable oCause)
  {
    super(sMessage);
    if (oCause != null)
    {
      // initCause is called only for a non-null cause, since a cause may be set once only.
      initCause(oCause);
    }
  }

  /**
   * @return the message
   */
  public String getErrorMessage()
  {
    // Returns the formatted message passed to the constructor.
    return getMessage();
  }
}
