package oracle.sysman.oix.oixd;

import oracle.sysman.oii.oiix.OiixException;

/**
 * An XML document read by the installer does not have the content its reader expects.
 */
public class OixdInvalidDocumentException extends OiixException
{
  public OixdInvalidDocumentException(Throwable oCause)
  {
    super(oCause);
  }

  public OixdInvalidDocumentException(String sID, String sMessage)
  {
    super(sID, sMessage);
  }
}
