/*
 * Maps release levels 0 to 3 to their names and back; the name array is indexed by level, and
 * every method checks the range through isValid before indexing.
 */
package oracle.sysman.oii.oiii;

import oracle.sysman.oii.oiix.OiixEnumException;

/**
 * The release levels of a component: 0 production, 1 beta, 2 alpha, 3 development. The name of a
 * level is what inventory files store; only non-production levels are shown in display names.
 */
public class OiiiReleaseLevels
{
  public static final int S_PRODUCTION = 0;
  public static final int S_BETA = 1;
  public static final int S_ALPHA = 2;
  public static final int S_DEVELOPMENT = 3;

  /**
   * The order must match the level constants, because lookups both index and search this array.
   */
  private static final String[] S_NAMES = {"Production", "Beta", "Alpha", "Development"};

  private static boolean isValid(int iLevel)
  {
    return iLevel >= 0 && iLevel < S_NAMES.length;
  }

  /** Throws OiixEnumException for a level that is not one of the constants. */
  public static void validateReleaseLevel(int iLevel) throws OiixEnumException
  {
    if (!isValid(iLevel))
      throw new OiixEnumException("Unknown release level: " + iLevel);
  }

  /** Whether a display name shows this level: every valid level but production. */
  public static boolean DisplayReleaseLevel(int iLevel)
  {
    // Example: 0 gives false, 1 to 3 give true, and 4 gives false.
    return isValid(iLevel) && iLevel != S_PRODUCTION;
  }

  /** The text shown for a level; "" for an unknown one. */
  public static String getReleaseLevelString(int iLevel)
  {
    // Unlike getReleaseLevelName, an out-of-range level gives the empty string instead of
    // throwing.
    return isValid(iLevel) ? S_NAMES[iLevel] : "";
  }

  /** The stored name of a level. */
  public static String getReleaseLevelName(int iLevel) throws OiixEnumException
  {
    validateReleaseLevel(iLevel);
    return S_NAMES[iLevel];
  }

  /** The level of a stored name, case ignored; an empty or null name is production. */
  public static int getReleaseLevel(String sName) throws OiixEnumException
  {
    // Example: null or spaces give 0, " beta " trims to Beta and gives 1, and gamma throws
    // OiixEnumException.
    if (sName == null || sName.trim().length() == 0)
      return S_PRODUCTION;
    for (int i = 0; i < S_NAMES.length; i++)
    {
      if (S_NAMES[i].equalsIgnoreCase(sName.trim()))
        return i;
    }
    throw new OiixEnumException("Unknown release level: " + sName);
  }
}
