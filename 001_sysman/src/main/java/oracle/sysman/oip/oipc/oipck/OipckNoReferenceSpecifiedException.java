/*
 * A checked exception for asking for a reference knowledge source without a file. It extends
 * Exception directly, so a catch of OipckKnowledgeSourceException misses it.
 */
package oracle.sysman.oip.oipc.oipck;

/**
 * A reference knowledge source was asked for without a reference file.
 */
public class OipckNoReferenceSpecifiedException extends Exception
{
  /**
   * @param sMsg the message
   */
  public OipckNoReferenceSpecifiedException(String sMsg)
  {
    super(sMsg);
  }

  /**
   * @param sMsg the message
   * @param oCause the cause
   */
  public OipckNoReferenceSpecifiedException(String sMsg, Throwable oCause)
  {
    super(sMsg, oCause);
  }
}
