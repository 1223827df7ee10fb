/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.dao.rgy;

import java.util.Locale;

/**
 * The status of a feature in a home.
 */
public enum FeatureStatus
{
  /** The feature is installed. */
  INSTALLED,
  /** The feature was removed. */
  REMOVED;

  /** @return true for INSTALLED */
  public boolean isInstalled()
  {
    return this == INSTALLED;
  }

  /**
   * @param s a status name in any case
   * @return the status, or null for an empty or unknown name
   */
  public static FeatureStatus fromString(String s)
  {
    if (s == null)
      return null;
    for (FeatureStatus st : values())
      if (st.name().equals(s.trim().toUpperCase(Locale.ENGLISH)))
        return st;
    return null;
  }
}
