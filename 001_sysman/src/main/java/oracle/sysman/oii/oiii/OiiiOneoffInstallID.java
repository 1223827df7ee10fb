/*
 * Serializable value that wraps a one-off patch ID string; every text method returns the string
 * unchanged, and equality and hash compare that string.
 */
package oracle.sysman.oii.oiii;

import java.io.Serializable;

/**
 * The identifier of an installed one-off patch (its directory name under inventory/oneoffs).
 */
public class OiiiOneoffInstallID implements Serializable
{
  static final long serialVersionUID = 1L;

  private final String m_sID;

  /** @param sID the message id */
  public OiiiOneoffInstallID(String sID)
  {
    m_sID = sID;
  }

  /** @return the patch id */
  public String getID()
  {
    return m_sID;
  }

  /** The text shown for the patch: its ID. */
  public String getDisplayString()
  {
    return m_sID;
  }

  /** The text shown for the patch when it is a mini patch set: its ID. */
  public String getDisplayStringForMiniPatchset()
  {
    return m_sID;
  }

  /** Two ids are equal when their patch ids are. */
  public boolean equals(Object obj)
  {
    // String.valueOf turns a null ID into the text null, so two IDs built from null compare equal,
    // and neither equals nor hashCode throws.
    return (obj instanceof OiiiOneoffInstallID) && String.valueOf(m_sID).equals(
        String.valueOf(((OiiiOneoffInstallID) obj).m_sID));
  }

  /** @return a hash of the patch id */
  public int hashCode()
  {
    return String.valueOf(m_sID).hashCode();
  }

  /** @return the patch id */
  public String toString()
  {
    return m_sID;
  }
}
