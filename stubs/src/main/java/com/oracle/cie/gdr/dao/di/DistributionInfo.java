/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.dao.di;

/**
 * A distribution (an installable product set) by name and version.
 */
public class DistributionInfo
{
  private final String m_sName;
  private final String m_sVersion;

  /**
   * @param sName the distribution name
   * @param sVersion its version
   */
  public DistributionInfo(String sName, String sVersion)
  {
    m_sName = sName;
    m_sVersion = sVersion;
  }

  /** @return the distribution name */
  public String getName()
  {
    return m_sName;
  }

  /** @return the version */
  public String getVersion()
  {
    return m_sVersion;
  }
}
