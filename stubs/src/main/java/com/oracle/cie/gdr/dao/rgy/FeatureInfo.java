/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.dao.rgy;

import java.util.Collections;
import java.util.List;

/**
 * A feature (set) of a distribution in a home's registry.
 */
public class FeatureInfo
{
  private final String m_sName;
  private final String m_sVersion;
  private final FeatureStatus m_status;
  private final List<SessionInfo> m_sessions;

  /**
   * @param sName the feature name
   * @param sVersion its version
   * @param status its status, or null
   * @param sessions the install sessions it belongs to
   */
  public FeatureInfo(String sName, String sVersion, FeatureStatus status, List<SessionInfo> sessions)
  {
    m_sName = sName;
    m_sVersion = sVersion;
    m_status = status;
    m_sessions = sessions;
  }

  /** @return the feature name */
  public String getName()
  {
    return m_sName;
  }

  /** @return the version */
  public String getVersion()
  {
    return m_sVersion;
  }

  /** @return the status, or null when none is recorded */
  public FeatureStatus getStatus()
  {
    return m_status;
  }

  /** @return the install sessions the feature belongs to */
  public List<SessionInfo> getSessions()
  {
    return Collections.unmodifiableList(m_sessions);
  }

  @Override
  public String toString()
  {
    return m_sName + ":" + m_sVersion;
  }
}
