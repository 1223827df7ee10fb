/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.installation;

import com.oracle.cie.gdr.dao.cpd.Component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Holds the components of the distribution an installation session installs.
 */
public class ComponentLoader
{
  private final List<Component> m_components;

  /** @param components the components (null for none) */
  public ComponentLoader(Collection<Component> components)
  {
    m_components = components == null ? new ArrayList<Component>() : new ArrayList<Component>(components);
  }

  /** @return the components */
  public List<Component> getComponents()
  {
    return Collections.unmodifiableList(m_components);
  }
}
