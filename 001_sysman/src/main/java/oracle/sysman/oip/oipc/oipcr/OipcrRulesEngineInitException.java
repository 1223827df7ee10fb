/*
 * Thrown by OipcrRulesEngine.initialize. The cause is null when a file's content, rather than an
 * exception, is at fault.
 */
package oracle.sysman.oip.oipc.oipcr;

/**
 * The rules engine could not read its rule maps or prerequisite input.
 */
public class OipcrRulesEngineInitException extends Exception
{
  /**
   * @param sMsg the message
   * @param oCause the cause, may be null
   */
  public OipcrRulesEngineInitException(String sMsg, Throwable oCause)
  {
    super(sMsg, oCause);
  }
}
