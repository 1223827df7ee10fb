/*
 * Describes an operating system by platform id, name and optional version, and collects packages
 * in the order added; OipchHost fills one from the local host and OipchRefHost makes empty ones
 * with platform id -1 to hold a reference's requirements.
 */
package oracle.sysman.oip.oipc.oipch;

import java.util.Iterator;
import java.util.Vector;

/**
 * An operating system: platform, name, version and the packages it holds.
 */
public class OipchOS implements OipchIHasPackages
{
  private final int m_iPlatID;
  private final String m_sName;
  private final OipchVersion m_oVersion;
  /**
   * Duplicates are kept; getPackages() iterates this live vector, so adding a package while
   * iterating throws ConcurrentModificationException.
   */
  private final Vector<OipchPackage> m_vPackages = new Vector<OipchPackage>();

  /**
   * @param iPlatID the platform id
   * @param sName the system name (the os-release ID on Linux)
   * @param oVersion the version, may be null
   */
  public OipchOS(int iPlatID, String sName, OipchVersion oVersion)
  {
    m_iPlatID = iPlatID;
    m_sName = sName;
    m_oVersion = oVersion;
  }

  /** @return the platform id */
  public int getPlatformID()
  {
    return m_iPlatID;
  }

  /** @return the system name */
  public String getOSName()
  {
    return m_sName;
  }

  /** @return the version, may be null */
  public OipchVersion getOSVersion()
  {
    return m_oVersion;
  }

  /** {@inheritDoc} */
  public void addPackage(OipchPackage oPackage)
  {
    m_vPackages.add(oPackage);
  }

  /** {@inheritDoc} */
  public Iterator getPackages()
  {
    return m_vPackages.iterator();
  }
}
