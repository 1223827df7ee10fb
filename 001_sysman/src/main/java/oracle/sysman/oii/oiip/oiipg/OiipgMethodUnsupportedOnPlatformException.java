package oracle.sysman.oii.oiip.oiipg;

/**
 * Thrown by a file-system operation that this platform does not offer.
 */
public class OiipgMethodUnsupportedOnPlatformException extends Exception
{
  public OiipgMethodUnsupportedOnPlatformException()
  {
    super();
  }

  public OiipgMethodUnsupportedOnPlatformException(String sMessage)
  {
    super(sMessage);
  }
}
