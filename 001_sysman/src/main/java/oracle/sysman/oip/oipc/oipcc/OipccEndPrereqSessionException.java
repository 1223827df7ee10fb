/*
 * Checked exception that wraps the cause of a failed prerequisite session, with or without a
 * message of its own; without one, Throwable takes the message from the cause.
 */
package oracle.sysman.oip.oipc.oipcc;

/**
 * Ends a prerequisite session: its setup or its checks could not be done.
 */
public class OipccEndPrereqSessionException extends Exception
{
  /** @param oCause the cause */
  public OipccEndPrereqSessionException(Throwable oCause)
  {
    super(oCause);
  }

  /**
   * @param sMsg the message
   * @param oCause the cause
   */
  public OipccEndPrereqSessionException(String sMsg, Throwable oCause)
  {
    super(sMsg, oCause);
  }
}
