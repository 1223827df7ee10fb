/*
 * Holds static platform checks for the query services; isWindows simply asks OiixPlatform.
 */
package oracle.sysman.nextgen.impl.services.queries;

import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * Helpers shared by the query services.
 */
public class QueriesHelper
{
  private QueriesHelper()
  {
  }

  /**
   * @return true when the installer runs on Windows
   */
  public static boolean isWindows()
  {
    return OiixPlatform.isWindows();
  }
}
