/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.external.impl;

import com.oracle.cie.gdr.dao.cmn.Reference;
import com.oracle.cie.gdr.external.PatchReference;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain patch reference.
 */
public class PatchReferenceImpl implements PatchReference
{
  private String m_sId;
  private String m_sDescription;
  private String m_sLocation;
  private List<Reference> m_components = new ArrayList<Reference>();
  private boolean m_bBootstrap;

  /** @param sId the patch id */
  public void setPatchID(String sId)
  {
    m_sId = sId;
  }

  /** @return the patch id */
  public String getPatchID()
  {
    return m_sId;
  }

  /** @param sDescription the patch's description */
  public void setDesciption(String sDescription)
  {
    m_sDescription = sDescription;
  }

  /** @param sLocation the patch's location */
  public void setLocation(String sLocation)
  {
    m_sLocation = sLocation;
  }

  /** @return the patch's location */
  public String getLocation()
  {
    return m_sLocation;
  }

  /** @param components the components the patch applies to */
  public void setComponents(List<Reference> components)
  {
    m_components = components == null ? new ArrayList<Reference>() : components;
  }

  /** @param b whether the patch applies to the bootstrap component */
  public void setAppliesForBootstrapComp(boolean b)
  {
    m_bBootstrap = b;
  }

  /** @return whether the patch applies to the bootstrap component */
  public boolean appliesForBootstrapComp()
  {
    return m_bBootstrap;
  }

  @Override
  public String toString()
  {
    return m_sId + " (" + m_sDescription + ") at " + m_sLocation + " " + m_components;
  }
}
