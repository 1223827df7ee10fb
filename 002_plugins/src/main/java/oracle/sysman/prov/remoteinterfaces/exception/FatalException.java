package oracle.sysman.prov.remoteinterfaces.exception;

/**
 * A failure that stops an operation of the remote-interfaces framework as a whole.
 */
public class FatalException extends Exception
{
  public FatalException(Throwable oCause)
  {
    super(oCause);
  }

  public FatalException(String sID, String sMessage)
  {
    super(sMessage);
  }
}
