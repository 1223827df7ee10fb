/*
 * Parses, prints and compares dotted installer versions. The constructor splits the text on dots
 * and keeps at most five numeric parts, plus a build number taken from the sixth; any later parts
 * are dropped. Comparison pads the shorter side with zeros, so 10.2 equals 10.2.0.0.0, and
 * toHashCode and hashCode use the padded form so that equal versions hash alike. The static
 * helpers build the five-part form, check the syntax of a string and test a list of installer
 * versions against a threshold.
 */
package oracle.sysman.oii.oiii;

import java.io.Serializable;

/**
 * A dotted numeric version such as 10.2.0.1.0. The first five parts are the version proper; a
 * sixth part, when present, is the build number. Versions are compared part by part, missing parts
 * counting as 0, optionally without the build number. Instances do not change.
 */
public class OiiiVersion implements Serializable
{
  static final long serialVersionUID = 1L;

  /** Number of parts of the standard form. */
  private static final int S_STANDARD_PARTS = 5;

  /**
   * Holds only the parts given, one to five of them; part() supplies 0 past its end.
   */
  private final int[] m_parts;
  private final int m_buildNumber;

  /**
   * Parses a dotted version. A part that is not a number counts by its leading digits (0 without
   * any); null counts as "0".
   */
  public OiiiVersion(String sVersion)
  {
    // Blank or null input becomes the single part 0, so any string yields a usable version.
    String[] asParts = (sVersion == null || sVersion.trim().length() == 0) ? new String[] {"0"}
        : sVersion.trim().split("\\.");
    int iCount = Math.min(asParts.length, S_STANDARD_PARTS);
    m_parts = new int[iCount];
    for (int i = 0; i < iCount; i++)
      m_parts[i] = parsePart(asParts[i]);
    // Example: 10.2.0.1.0.5 gives parts 10, 2, 0, 1, 0 and build 5; a seventh part would be
    // ignored; 10.2 has build 0.
    m_buildNumber = asParts.length > S_STANDARD_PARTS ? parsePart(asParts[S_STANDARD_PARTS]) : 0;
  }

  private OiiiVersion(int[] parts, int iBuild)
  {
    m_parts = parts;
    m_buildNumber = iBuild;
  }

  private static int parsePart(String sPart)
  {
    String s = sPart.trim();
    int i = 0;
    // Only the leading digits count: 3a gives 3, rc1 gives 0, and a run of digits too large for an
    // int saturates to Integer.MAX_VALUE instead of failing.
    while (i < s.length() && Character.isDigit(s.charAt(i)))
      i++;
    if (i == 0)
      return 0;
    try
    {
      return Integer.parseInt(s.substring(0, i));
    }
    catch (NumberFormatException e)
    {
      return Integer.MAX_VALUE;
    }
  }

  private int part(int i)
  {
    return i < m_parts.length ? m_parts[i] : 0;
  }

  /** The build number; 0 when the version has none. */
  public int getBuildNumber()
  {
    return m_buildNumber;
  }

  /** The version without the build number, in the parts it was given with. */
  public String getVerString()
  {
    return getVerString(true);
  }

  /** The version; the build number follows as sixth part unless ignored or 0. */
  public String getVerString(boolean bIgnoreBuild)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < m_parts.length; i++)
    {
      if (i > 0)
        sb.append('.');
      sb.append(m_parts[i]);
    }
    // For 10.2.0.1.0 with build 5, getVerString(false) gives 10.2.0.1.0.5 and getVerString(true)
    // gives 10.2.0.1.0; a build of 0 is never printed.
    if (!bIgnoreBuild && m_buildNumber != 0)
    {
      for (int i = m_parts.length; i < S_STANDARD_PARTS; i++)
        sb.append(".0");
      sb.append('.').append(m_buildNumber);
    }
    return sb.toString();
  }

  /** The version without build number, as getVerString(); fit for a directory name. */
  public String toString()
  {
    return getVerString();
  }

  /** The five-part form without build number: equal for versions that equals(v, true) matches. */
  public String toHashCode()
  {
    // Always five parts: 10.2 gives 10.2.0.0.0, the same text as 10.2.0 and 10.2.0.0.0.
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < S_STANDARD_PARTS; i++)
    {
      if (i > 0)
        sb.append('.');
      sb.append(part(i));
    }
    return sb.toString();
  }

  private int compare(OiiiVersion v, boolean bIgnoreBuild)
  {
    for (int i = 0; i < S_STANDARD_PARTS; i++)
    {
      // Parts are compared left to right as numbers and the first difference decides: 10.10 is
      // later than 10.9 because 10 > 9, unlike in a string comparison.
      int iCmp = Integer.compare(part(i), v.part(i));
      if (iCmp != 0)
        return iCmp;
    }
    // The build number only breaks ties between equal parts, so 10.2 with build 9 is earlier than
    // 10.3 with build 1.
    return bIgnoreBuild ? 0 : Integer.compare(m_buildNumber, v.m_buildNumber);
  }

  /** True if this version is strictly later than v, build number included. */
  public boolean laterThan(OiiiVersion v)
  {
    return laterThan(v, false);
  }

  /** True if this version is strictly later than v; false for a null v. */
  public boolean laterThan(OiiiVersion v, boolean bIgnoreBuild)
  {
    return v != null && compare(v, bIgnoreBuild) > 0;
  }

  /** True if both versions are equal part by part, optionally ignoring the build number. */
  public boolean equals(OiiiVersion v, boolean bIgnoreBuild)
  {
    return v != null && compare(v, bIgnoreBuild) == 0;
  }

  /** Equal, build number included, to another OiiiVersion. */
  public boolean equals(Object obj)
  {
    return (obj instanceof OiiiVersion) && equals((OiiiVersion) obj, false);
  }

  /** @return a hash of the version and the build number */
  public int hashCode()
  {
    // Built from the padded form, so versions that equals(Object) matches, such as 10.2 and
    // 10.2.0, get the same hash.
    return toHashCode().hashCode() * 31 + m_buildNumber;
  }

  /** The five-part form of v, build number kept; "0.0.0.0.0" for null. */
  public static OiiiVersion getStandardForm(OiiiVersion v)
  {
    if (v == null)
      return new OiiiVersion("0.0.0.0.0");
    int[] parts = new int[S_STANDARD_PARTS];
    for (int i = 0; i < S_STANDARD_PARTS; i++)
      parts[i] = v.part(i);
    return new OiiiVersion(parts, v.m_buildNumber);
  }

  /** True for a non-empty dotted list of numbers, such as "10.2.0.1.0". */
  public static boolean validate(String sVersion)
  {
    // Accepts 10, 10.2 and 10.2.0.1.0.5; rejects 10., .2, 10..2 and any letters, even though the
    // constructor would still parse them.
    return sVersion != null && sVersion.trim().matches("\\d+(\\.\\d+)*");
  }

  /**
   * True if one of the installer versions is earlier than x; false with no installer versions
   * known (null or empty), since nothing then shows the entry to be older.
   */
  public static boolean isInstVersionPreX(OiiiVersion x, OiiiVersion[] instVersions)
  {
    if (instVersions == null || instVersions.length == 0)
      return false;
    for (OiiiVersion v : instVersions)
    {
      // Build numbers are ignored and null entries skipped: with x 11.1 and versions 10.2 and
      // 11.2, 10.2 is earlier, so the answer is true.
      if (v != null && x.laterThan(v, true))
        return true;
    }
    return false;
  }

  /**
   * True if one of the installer versions is later than x; false with no installer versions known
   * (null or empty).
   */
  public static boolean isInstVersionPostX(OiiiVersion x, OiiiVersion[] instVersions)
  {
    if (instVersions == null || instVersions.length == 0)
      return false;
    for (OiiiVersion v : instVersions)
    {
      // The mirror rule: with x 11.1, a list holding only 11.1.0.0.0 with build 4 gives false,
      // since the build is ignored and the versions are equal.
      if (v != null && v.laterThan(x, true))
        return true;
    }
    return false;
  }
}
