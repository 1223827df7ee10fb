/*
 * Static helpers that load a platform's Paths and join a directory and file name into one path.
 */
package oracle.sysman.prov.ssh;

import java.io.File;

import oracle.sysman.prov.remoteinterfaces.exception.FatalException;
import oracle.sysman.prov.remoteinterfaces.nativesystem.Paths;

/**
 * Helpers of the SSH setup.
 */
public class SSHSetupUtil
{
  /**
   * The paths of this machine's platform.
   */
  public static Paths getLocalPath(String sPlatId) throws FatalException
  {
    return new Paths(sPlatId);
  }

  /**
   * The path of file sName in directory sDir, in this platform's form.
   */
  public static String getNativePath(String sDir, String sName)
  {
    // File joins the parts with the platform separator: "/home/u/.ssh" and "lock" give
    // "/home/u/.ssh/lock".
    return new File(sDir, sName).getPath();
  }
}
