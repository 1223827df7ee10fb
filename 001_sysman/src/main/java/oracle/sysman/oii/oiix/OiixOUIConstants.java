/*
 * Holds installer-wide constant values; the class is never instantiated.
 */
package oracle.sysman.oii.oiix;

/**
 * Constants shared by the installer's parts.
 */
public class OiixOUIConstants
{
  /** Directory, relative to the home, where record mode writes its response file. */
  public static final String DEFAULT_RECORD_FILE_DIR = "response";

  private OiixOUIConstants()
  {
  }
}
