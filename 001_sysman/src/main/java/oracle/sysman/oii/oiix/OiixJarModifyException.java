package oracle.sysman.oii.oiix;

/**
 * A jar edit through OiixJarModifier failed or was asked in the wrong state.
 */
public class OiixJarModifyException extends OiixException
{
  public OiixJarModifyException()
  {
    super();
  }

  public OiixJarModifyException(String sMessage)
  {
    super(sMessage);
  }
}
