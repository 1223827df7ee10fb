/*
 * Both constructors only hand their arguments to OiixException, so the cause, or the message id
 * and text, is kept and reported as that class does; nothing is added here.
 */
package oracle.sysman.oix.oixd;

import oracle.sysman.oii.oiix.OiixException;

/**
 * An XML document read by the installer does not have the content its reader expects.
 */
public class OixdInvalidDocumentException extends OiixException
{
  /** @param oCause the cause */
  public OixdInvalidDocumentException(Throwable oCause)
  {
    super(oCause);
  }

  /** @param sID the message id @param sMessage the message */
  public OixdInvalidDocumentException(String sID, String sMessage)
  {
    super(sID, sMessage);
  }
}
