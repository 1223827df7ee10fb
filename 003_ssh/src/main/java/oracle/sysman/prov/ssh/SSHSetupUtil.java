package oracle.sysman.prov.ssh;

import java.io.File;

/**
 * Helpers of the SSH setup.
 */
public class SSHSetupUtil
{
  /**
   * The path of file sName in directory sDir, in this platform's form.
   */
  public static String getNativePath(String sDir, String sName)
  {
    return new File(sDir, sName).getPath();
  }
}
