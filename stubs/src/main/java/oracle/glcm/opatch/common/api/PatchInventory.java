/*
 * Stand-in for the patch library that the NextGen patch helper loads by name at run time; no
 * registry serves it. Only the members the project calls, written from their callers.
 */
package oracle.glcm.opatch.common.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The inventory part of a patch's metadata: the platforms it is built for.
 */
public class PatchInventory
{
  private final List<OsPlatform> m_platforms = new ArrayList<OsPlatform>();

  PatchInventory(List<String> vPlatformIds)
  {
    for (String s : vPlatformIds)
      m_platforms.add(new OsPlatform(s));
  }

  /** @return the platforms */
  public List<OsPlatform> getOsPlatforms()
  {
    return m_platforms;
  }

  /** A component a patch modifies. */
  public static class Component
  {
    private final String m_sName;
    private final String m_sVersion;
    private final boolean m_bRequired;

    Component(String sName, String sVersion, boolean bRequired)
    {
      m_sName = sName;
      m_sVersion = sVersion;
      m_bRequired = bRequired;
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

    /** @return true when the component must be in the home */
    public boolean isRequired()
    {
      return m_bRequired;
    }
  }

  /** A platform of a patch, by id. */
  public static class OsPlatform
  {
    private final String m_sId;

    OsPlatform(String sId)
    {
      m_sId = sId;
    }

    /** @return the platform id */
    public String getId()
    {
      return m_sId;
    }
  }
}
