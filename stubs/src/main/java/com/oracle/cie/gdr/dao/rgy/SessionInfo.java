/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.dao.rgy;

/**
 * An install session recorded in a home's registry.
 */
public class SessionInfo
{
  private final int m_iId;

  /** @param iId the session id; later sessions have higher ids */
  public SessionInfo(int iId)
  {
    m_iId = iId;
  }

  /** @return the session id */
  public int getId()
  {
    return m_iId;
  }
}
