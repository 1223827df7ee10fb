/*
 * Marks an exception, by internal name, as one the installer ignores; it adds no state beyond its
 * base.
 */
package oracle.sysman.oii.oiil;

/**
 * Handler that ignores the exception and goes on.
 */
public class OiilExceptionContinue extends OiilExceptionHandler
{
  private static final long serialVersionUID = 1L;

  /**
   * @param sIntlName the internal name of the exception
   */
  public OiilExceptionContinue(String sIntlName)
  {
    super(sIntlName);
  }
}
