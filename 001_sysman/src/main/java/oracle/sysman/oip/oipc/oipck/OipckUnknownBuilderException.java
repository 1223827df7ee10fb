/*
 * A checked exception for a builder class that cannot be loaded or created, or that does not
 * implement the builder interface. It is not an OipckKnowledgeSourceException and needs its own
 * catch.
 */
package oracle.sysman.oip.oipc.oipck;

/**
 * The builder class named for a knowledge source cannot be loaded or used.
 */
public class OipckUnknownBuilderException extends Exception
{
  /**
   * @param sMsg the message
   */
  public OipckUnknownBuilderException(String sMsg)
  {
    super(sMsg);
  }

  /**
   * @param sMsg the message
   * @param oCause the cause
   */
  public OipckUnknownBuilderException(String sMsg, Throwable oCause)
  {
    super(sMsg, oCause);
  }
}
