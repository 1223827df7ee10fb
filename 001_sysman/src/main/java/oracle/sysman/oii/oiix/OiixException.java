package oracle.sysman.oii.oiix;

/**
 * Base checked exception of the installer utilities. The message id given with a text is
 * already part of that text.
 */
public class OiixException extends Exception
{
  public OiixException()
  {
    super();
  }

  public OiixException(String sMessage)
  {
    super(sMessage);
  }

  public OiixException(Throwable oCause)
  {
    super(oCause);
  }

  public OiixException(String sID, String sMessage)
  {
    super(sMessage);
  }
}
