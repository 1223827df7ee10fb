/*
 * Base checked exception of the oiix utilities, with the usual message and cause constructors. In
 * the two-argument form the id is not stored; only the text becomes the message.
 */
package oracle.sysman.oii.oiix;

/**
 * Base checked exception of the installer utilities. The message id given with a text is
 * already part of that text.
 */
public class OiixException extends Exception
{
  /** Without a message. */
  public OiixException()
  {
    super();
  }

  /** @param sMessage the message */
  public OiixException(String sMessage)
  {
    super(sMessage);
  }

  /** @param oCause the cause */
  public OiixException(Throwable oCause)
  {
    super(oCause);
  }

  /** @param sID the message id @param sMessage the message */
  public OiixException(String sID, String sMessage)
  {
    super(sMessage);
  }
}
