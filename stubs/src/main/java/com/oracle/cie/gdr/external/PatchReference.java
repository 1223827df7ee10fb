/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.external;

import com.oracle.cie.gdr.dao.cmn.Reference;

import java.util.List;

/**
 * What the install engine keeps of a patch to attach: its id, description, location, the
 * components it modifies and whether it modifies a bootstrap component.
 */
public interface PatchReference
{
  /** @param sId the patch id */
  void setPatchID(String sId);

  /** @return the patch id */
  String getPatchID();

  /** @param sDescription the patch description */
  void setDesciption(String sDescription);

  /** @param sLocation the patch directory */
  void setLocation(String sLocation);

  /** @return the patch directory */
  String getLocation();

  /** @param components the components the patch modifies */
  void setComponents(List<Reference> components);

  /** @param b true when the patch modifies a bootstrap component */
  void setAppliesForBootstrapComp(boolean b);

  /** @return true when the patch modifies a bootstrap component */
  boolean appliesForBootstrapComp();
}
