/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.dao.cmn;

import java.util.Objects;

/**
 * A reference to a component by name and version. Two references are equal when both match.
 */
public class Reference
{
  private final String m_sName;
  private final String m_sVersion;

  /**
   * @param sName the component name
   * @param sVersion its version
   */
  public Reference(String sName, String sVersion)
  {
    m_sName = sName;
    m_sVersion = sVersion;
  }

  /** @return the component name */
  public String getName()
  {
    return m_sName;
  }

  /** @return the version */
  public String getVersion()
  {
    return m_sVersion;
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof Reference))
      return false;
    Reference r = (Reference)o;
    return Objects.equals(m_sName, r.m_sName) && Objects.equals(m_sVersion, r.m_sVersion);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(m_sName, m_sVersion);
  }

  @Override
  public String toString()
  {
    return m_sName + ":" + m_sVersion;
  }
}
