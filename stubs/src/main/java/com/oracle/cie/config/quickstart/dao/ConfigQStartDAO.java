/*
 * Stand-in for the configuration quick-start library that the NextGen quick start loads by name
 * from <home>/oracle_common/modules/features/cieCfg_wls_lib.jar; no registry serves it.
 * Only the members the project calls, written from their callers.
 */
package com.oracle.cie.config.quickstart.dao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * A quick-start configuration: the distribution it is for and the feature sets it configures. The
 * quick-start file is a properties file:
 * <pre>
 * distribution.name=...
 * distribution.version=...
 * featuresets=name:version,name:version
 * </pre>
 * A run is recorded as one line of &lt;home&gt;/cfgtoollogs/quickstart.log.
 */
public class ConfigQStartDAO
{
  private final String m_sOracleHome;
  private final String m_sName;
  private final String m_sVersion;
  private final String[] m_fsets;

  ConfigQStartDAO(String sOracleHome, String sFile) throws IOException
  {
    m_sOracleHome = sOracleHome;
    Properties p = new Properties();
    try (InputStream in = new FileInputStream(sFile))
    {
      p.load(in);
    }
    m_sName = required(p, "distribution.name", sFile);
    m_sVersion = required(p, "distribution.version", sFile);
    List<String> v = new ArrayList<String>();
    for (String s : p.getProperty("featuresets", "").split(","))
      if (!s.trim().isEmpty())
        v.add(s.trim());
    m_fsets = v.toArray(new String[0]);
  }

  private static String required(Properties p, String sKey, String sFile) throws IOException
  {
    String s = p.getProperty(sKey, "").trim();
    if (s.isEmpty())
      throw new IOException("No " + sKey + " in " + sFile);
    return s;
  }

  /** @return the distribution name */
  public String getDistributionName()
  {
    return m_sName;
  }

  /** @return the distribution version */
  public String getDistributionVersion()
  {
    return m_sVersion;
  }

  /** @return the feature sets, each "name:version" */
  public String[] getFeatureSets()
  {
    return m_fsets.clone();
  }

  /**
   * Runs the configuration of the feature sets and records the run.
   * @param bSelectable whether the quick start was offered for newly installed feature sets
   * @param fsets the feature sets to configure (null for none)
   * @throws IOException when the run cannot be recorded
   */
  public void execute(boolean bSelectable, String[] fsets) throws IOException
  {
    File log = new File(new File(m_sOracleHome, "cfgtoollogs"), "quickstart.log");
    log.getParentFile().mkdirs();
    String sLine = new Date() + " " + m_sName + ":" + m_sVersion + " selectable=" + bSelectable + " featuresets="
        + (fsets == null ? "" : String.join(",", fsets)) + System.lineSeparator();
    Files.write(log.toPath(), sLine.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
  }
}
