/*
 * Extends a generic constant with a table of per-platform values, where a key may be a platform id
 * or a platform-group id. getValue(int) tries the exact platform, then its group, then falls back
 * to the inherited getValue, which may read translated text.
 */
package oracle.sysman.oii.oiis;

import java.util.Hashtable;

import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * A constant whose value depends on the platform: a value per platform or platform group,
 * with the constant's own value for the others.
 */
public class OiisPlatformSpecificConstant extends OiisGenericConstant
{
  private static final long serialVersionUID = 1L;

  /** The values by platform or platform group ID. */
  protected Hashtable<Integer, Object> m_htPlatValues = new Hashtable<Integer, Object>();

  /**
   * @param sName the constant's name
   * @param iType the data type id
   * @param bTranslatable whether the value comes from the resource bundle
   * @param sID the resource id of a translatable value
   * @param oValue the value for platforms without their own
   */
  public OiisPlatformSpecificConstant(String sName, int iType, boolean bTranslatable, String sID, Object oValue)
  {
    super(sName, iType, bTranslatable, sID, oValue);
  }

  /**
   * @param iPlatform a platform ID
   * @return the value for that platform, else for its platform group, else the common value
   */
  public Object getValue(int iPlatform)
  {
    Object val = m_htPlatValues.get(Integer.valueOf(iPlatform));
    if (val == null)
    {
      val = m_htPlatValues.get(Integer.valueOf(OiixPlatform.getPlatGroup(iPlatform)));
    }
    // Hashtable cannot store null, so null here always means there is no entry. Stored values are
    // returned as they are; only the final fallback can come from the resource bundle.
    return (val != null) ? val : getValue();
  }
}
