/*
 * Stand-in for the outside log manager of the installer, which no registry serves: only the
 * members the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.logging;

import java.io.File;
import java.util.Properties;

/**
 * Knows where the installer writes its logs: the directory given as -logFilePath
 * (oracle.installer.logFilePath),
 * else "logs" under the scratch path (oracle.installer.scratchPath), else under the system
 * temporary directory.
 */
public class OUILogManager
{
  /** The log directory of a home, relative to the home. */
  public static final String LOG_DIR_ORACLE_HOME = "cfgtoollogs";

  private final Properties m_permLogProps = new Properties();

  /**
   * The log directory of this run; made when bCreate is set.
   */
  public File getLogDir(boolean bCreate)
  {
    String sDir = System.getProperty("oracle.installer.logFilePath");
    if (sDir == null)
    {
      String sBase = System.getProperty("oracle.installer.scratchPath", System.getProperty("java.io.tmpdir"));
      sDir = new File(sBase, "logs").getPath();
    }
    File f = new File(sDir);
    if (bCreate)
      f.mkdirs();
    return f;
  }

  /**
   * Records where the logs are kept for good (ORACLE_HOME, CENTRAL_INVENTORY), so they can be
   * copied there at the end.
   */
  public synchronized void populatePermLogProperties(Properties props)
  {
    m_permLogProps.putAll(props);
  }
}
