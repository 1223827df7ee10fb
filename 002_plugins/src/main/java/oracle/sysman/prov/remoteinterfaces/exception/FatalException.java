/*
 * Checked exception for failures that stop the framework, such as a missing paths file or a
 * plug-in that cannot be created.
 */
package oracle.sysman.prov.remoteinterfaces.exception;

/**
 * A failure that stops an operation of the remote-interfaces framework as a whole.
 */
public class FatalException extends Exception
{
  /** @param oCause the cause */
  public FatalException(Throwable oCause)
  {
    super(oCause);
  }

  /** @param sID the message id @param sMessage the message */
  public FatalException(String sID, String sMessage)
  {
    super(sMessage);
  }
}
