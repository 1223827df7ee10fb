/*
 * Thrown when no builder is registered for a name. As a subtype of OipckKnowledgeSourceException
 * it is caught by that type's handlers, so a catch for this one must come first.
 */
package oracle.sysman.oip.oipc.oipck;

/**
 * No knowledge source of the asked name is known.
 */
public class OipckUnknownKnowledgeSourceException extends OipckKnowledgeSourceException
{
  /**
   * @param sMsg the message
   */
  public OipckUnknownKnowledgeSourceException(String sMsg)
  {
    super(sMsg);
  }

  /**
   * @param sMsg the message
   * @param oCause the cause
   */
  public OipckUnknownKnowledgeSourceException(String sMsg, Throwable oCause)
  {
    super(sMsg, oCause);
  }
}
