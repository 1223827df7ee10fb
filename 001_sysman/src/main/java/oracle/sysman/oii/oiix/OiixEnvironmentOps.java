/*
 * Static helpers for environment variables, the working directory and, on Unix, user groups. The
 * group queries return null instead of throwing whenever the answer cannot be determined.
 */
package oracle.sysman.oii.oiix;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.logging.Logger;

/**
 * The process environment: variables, working directory, and on Unix the groups of a user.
 */
public class OiixEnvironmentOps
{
  private static final Logger _logger = Logger.getLogger(OiixEnvironmentOps.class.getName());

  private OiixEnvironmentOps()
  {
  }

  /** The value of an environment variable; null when it is not set. */
  public static String getEnv(String sName)
  {
    return System.getenv(sName);
  }

  /** The working directory of the installer. */
  public static String getCurrentWorkingDir()
  {
    // Taken from the user.dir system property and made absolute.
    return new File(System.getProperty("user.dir")).getAbsolutePath();
  }

  /**
   * Unix: the primary group of a user (as "id -gn user" gives it); null when it cannot be told.
   */
  public static String ssgetCurrentGroupOfUserux(String sUser)
  {
    if (!OiixPlatform.isUnix() || sUser == null)
      return null;
    try
    {
      // Error output is merged into the stream being read, so the exit status decides whether the
      // first line is used.
      Process p = new ProcessBuilder("id", "-gn", sUser).redirectErrorStream(true).start();
      BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String s = br.readLine();
      br.close();
      return p.waitFor() == 0 && s != null ? s.trim() : null;
    }
    catch (Exception e)
    {
      _logger.finest("id -gn " + sUser + " failed: " + e);
      return null;
    }
  }

  /**
   * Unix: the group that files created now by this process get (the active group) when sUser is
   * the user running the installer, else that user's primary group; null when it cannot be told.
   */
  public static String ssgetCurrentActiveUserGroupux(String sUser)
  {
    if (!OiixPlatform.isUnix())
      return null;
    // A null user is treated as the user running the installer.
    if (sUser != null && !sUser.equals(System.getProperty("user.name")))
      return ssgetCurrentGroupOfUserux(sUser);
    Path p = null;
    try
    {
      // A new temporary file gets the group that files of this process get, so its POSIX group is
      // the active group. A file system without POSIX attributes ends in the catch and returns
      // null.
      p = Files.createTempFile("oiix", ".grp");
      return Files.readAttributes(p, PosixFileAttributes.class).group().getName();
    }
    catch (Exception e)
    {
      _logger.finest("Active group not found: " + e);
      return null;
    }
    finally
    {
      // The temporary file is deleted whether or not the group could be read.
      if (p != null)
        p.toFile().delete();
    }
  }
}
