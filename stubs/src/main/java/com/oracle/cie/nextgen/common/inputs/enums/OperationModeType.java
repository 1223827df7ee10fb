/*
 * Stand-in for the outside installer inputs library, which no registry serves: only the members
 * the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.inputs.enums;

/**
 * The kind of session, named as the installer's session type (oracle.installer.sessionType).
 */
public enum OperationModeType
{
  INSTALL("Install"), DEINSTALL("DeInstall"), CLONE("Clone"), ADDNODE("AddNode");

  private final String m_sName;

  OperationModeType(String sName)
  {
    m_sName = sName;
  }

  /** The mode of a session type name, ignoring case; null for none or an unknown one. */
  public static OperationModeType fromName(String sName)
  {
    for (OperationModeType t : values())
      if (t.m_sName.equalsIgnoreCase(sName))
        return t;
    return null;
  }

  /** True for an install session. */
  public boolean isInstall()
  {
    return this == INSTALL;
  }

  /** True for a clone session. */
  public boolean isClone()
  {
    return this == CLONE;
  }
}
