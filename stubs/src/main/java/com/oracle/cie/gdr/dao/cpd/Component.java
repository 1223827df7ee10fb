/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.dao.cpd;

import java.util.Collections;
import java.util.List;

/**
 * A component of a distribution: name, version, the namespace its variables live in, whether it
 * belongs to the installer's own bootstrap, and the files (relative to the home) whose
 * %NAME% variables are substituted after the copy.
 */
public class Component
{
  private final String m_sName;
  private final String m_sVersion;
  private final String m_sNamespace;
  private final boolean m_bBootstrap;
  private final List<String> m_stringsubs;

  /**
   * @param sName the component name
   * @param sVersion its version
   * @param sNamespace the namespace of its variables
   * @param bBootstrap true for a component of the installer's bootstrap
   * @param stringsubs the files to substitute, relative to the home (null for none)
   */
  public Component(String sName, String sVersion, String sNamespace, boolean bBootstrap, List<String> stringsubs)
  {
    m_sName = sName;
    m_sVersion = sVersion;
    m_sNamespace = sNamespace;
    m_bBootstrap = bBootstrap;
    m_stringsubs = stringsubs == null ? Collections.<String>emptyList() : stringsubs;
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

  /** @return the namespace of the component's variables */
  public String getNamespace()
  {
    return m_sNamespace;
  }

  /** @return true for a component of the installer's bootstrap */
  public boolean isBootstrap()
  {
    return m_bBootstrap;
  }

  /** @return true when the component has files to substitute */
  public boolean hasStringsubs()
  {
    return !m_stringsubs.isEmpty();
  }

  /** @return the files to substitute, relative to the home */
  public List<String> getStringsubs()
  {
    return Collections.unmodifiableList(m_stringsubs);
  }
}
