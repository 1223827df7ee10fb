/*
 * A checked exception, with an optional cause, for a knowledge source that cannot be built or
 * read. OipckUnknownKnowledgeSourceException extends it, so catching this also catches that.
 */
package oracle.sysman.oip.oipc.oipck;

/**
 * A knowledge source could not be built or read.
 */
public class OipckKnowledgeSourceException extends Exception
{
  /**
   * @param sMsg the message
   */
  public OipckKnowledgeSourceException(String sMsg)
  {
    super(sMsg);
  }

  /**
   * @param sMsg the message
   * @param oCause the cause
   */
  public OipckKnowledgeSourceException(String sMsg, Throwable oCause)
  {
    super(sMsg, oCause);
  }
}
