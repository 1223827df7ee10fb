/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.dao.rgy;

import java.util.Collections;
import java.util.List;

/**
 * A distribution recorded in a home's registry, with its features.
 */
public class DistributionInfo
{
  private final String m_sName;
  private final String m_sVersion;
  private final List<FeatureInfo> m_features;

  /**
   * @param sName the distribution name
   * @param sVersion its version
   * @param features its features
   */
  public DistributionInfo(String sName, String sVersion, List<FeatureInfo> features)
  {
    m_sName = sName;
    m_sVersion = sVersion;
    m_features = features;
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

  /** @return the features */
  public List<FeatureInfo> getFeatures()
  {
    return Collections.unmodifiableList(m_features);
  }
}
