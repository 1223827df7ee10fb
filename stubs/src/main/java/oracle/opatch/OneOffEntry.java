/*
 * Stand-in for the patch tool that the NextGen patch helper loads by name at run time; no
 * registry serves it. Only the members the project calls, written from their callers.
 */
package oracle.opatch;

/**
 * A patch (one-off) as the prerequisite checks handle it.
 */
public class OneOffEntry
{
  private final String m_sLocation;
  private final PatchObject m_patch;

  /**
   * @param sLocation the patch directory as given
   * @param patch its patch object
   */
  public OneOffEntry(String sLocation, PatchObject patch)
  {
    m_sLocation = sLocation;
    m_patch = patch;
  }

  /** @return the patch directory as it was given to {@link OPatchSDK#getOneOffEntry(String)} */
  public String getRelativePatchLocation()
  {
    return m_sLocation;
  }

  /** @return the patch object */
  public PatchObject getPatchObject()
  {
    return m_patch;
  }

  @Override
  public String toString()
  {
    return m_patch.toString();
  }
}
