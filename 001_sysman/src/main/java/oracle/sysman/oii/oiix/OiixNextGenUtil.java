/*
 * Reports NextGen mode by reading one option through OiixInstallUtil. A system property is checked
 * first, then the defaults-overridden value.
 */
package oracle.sysman.oii.oiix;

/**
 * Tells whether the installer runs in NextGen mode (started by the NextGen framework, which sets
 * the option oracle.installer.nextgen).
 */
public class OiixNextGenUtil
{
  private OiixNextGenUtil()
  {
  }

  /** True in NextGen mode. */
  public static boolean isNextGen()
  {
    return OiixInstallUtil.isOptionSet("oracle.installer.nextgen");
  }
}
