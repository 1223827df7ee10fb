/*
 * Models a package as name, version and architecture, filled from reference attributes or package
 * tool output, plus, for a requirement, an optional range and exclude ranges. compare() matches an
 * installed package against a required one by name, then architecture, then version, and
 * compareVersions() gives the ordering that OipchRangeSemantics also uses. Every property set is
 * also kept verbatim for getProperty().
 */
package oracle.sysman.oip.oipc.oipch;

import java.util.Properties;
import java.util.Vector;

/**
 * A software package, installed or required: name, version, architecture and, for a required
 * package, an optional version range and exclude ranges.
 */
public class OipchPackage
{
  /** compare(): the packages have different names. */
  public static final int DIFFERENT_PACKAGE = 0;
  /** compare(): same package, the version is the one required (or none is required). */
  public static final int SAME_VERSION = 1;
  /** compare(): same package, the version is lower than required. */
  public static final int LOWER_VERSION = 2;
  /** compare(): same package built for another architecture. */
  public static final int DIFFERENT_ARCHITECTURE = 3;
  /** compare(): same package, the version is higher than required. */
  public static final int HIGHER_VERSION = 4;

  private final int m_iPlatID;
  private String m_sName;
  private String m_sVersion;
  private String m_sArch;
  /**
   * Every accepted property is stored here under its name as given, including those also copied
   * into the fields; setName and setVersion do not touch this table.
   */
  private final Properties m_oProps = new Properties();
  /**
   * Null until setRangeList accepts a range with at least one bound.
   */
  private OipchRangeList m_oRangeList;
  /**
   * Created on the first addInverseRangeList call, so getInverseRangeLists() returns null, not an
   * empty vector, when there are none.
   */
  private Vector<OipchInverseRangeList> m_vInverseRangeLists;

  private OipchPackage(int iPlatID)
  {
    m_iPlatID = iPlatID;
  }

  /**
   * @param iPlatID the platform the package belongs to
   * @return an empty package
   */
  public static OipchPackage createNewInstance(int iPlatID)
  {
    return new OipchPackage(iPlatID);
  }

  /** @return the platform id */
  public int getPlatformID()
  {
    return m_iPlatID;
  }

  /**
   * Sets name and version from a "name-version" form ("oracle-logos-2.4.34" gives name
   * "oracle-logos", version "2.4.34"); the version starts after the last '-' that is followed by
   * a digit. A bracketed tail ("glibc-2.1 [x]") is dropped.
   *
   * @param sSpec the package as written
   */
  public void setName(String sSpec)
  {
    String s = sSpec.trim();
    // Only a '[' after the first character cuts the text; a leading '[' leaves it whole.
    int iBr = s.indexOf('[');
    if (iBr > 0)
      s = s.substring(0, iBr).trim();
    int iCut = -1;
    // Scanning back from the second-to-last character finds the last '-' followed by a digit, and
    // the first character is never a cut, so "libaio-devel-0.3.109" gives name libaio-devel and
    // version 0.3.109, "a-1-b" gives name a and version 1-b, and "-5" stays a name.
    for (int i = s.length() - 2; i > 0; i--)
    {
      if (s.charAt(i) == '-' && Character.isDigit(s.charAt(i + 1)))
      {
        iCut = i;
        break;
      }
    }
    if (iCut > 0)
    {
      m_sName = s.substring(0, iCut);
      m_sVersion = s.substring(iCut + 1);
    }
    else
      m_sName = s;
  }

  /** @return the name, null if not set */
  public String getName()
  {
    return m_sName;
  }

  /** @return the version, null if none */
  public String getVersion()
  {
    return m_sVersion;
  }

  /** @param sVersion the version */
  public void setVersion(String sVersion)
  {
    m_sVersion = sVersion;
  }

  /**
   * @return "name-version" (just the name without a version), with " (arch)" when known
   */
  public String getDisplayName()
  {
    // For instance name pkg, version 1.2 and architecture x86_64 give "pkg-1.2 (x86_64)"; a null
    // name prints as null.
    String s = (m_sVersion == null) ? m_sName : m_sName + "-" + m_sVersion;
    return (m_sArch == null) ? s : s + " (" + m_sArch + ")";
  }

  /**
   * Sets a property from a reference attribute: NAME (the name), VALUE (the "name-version"
   * form), VERSION, ARCHITECTURE; any other is kept as a plain property.
   *
   * @param sName the property name
   * @param sValue its value
   * @throws OipchIncorrectPackageFormatException if NAME or VALUE is blank
   */
  public void setProperty(String sName, String sValue) throws OipchIncorrectPackageFormatException
  {
    // A null value is refused for every property, a blank one only for NAME and VALUE.
    if (sValue == null)
      throw new OipchIncorrectPackageFormatException("No value for the package property " + sName);
    // The key is matched ignoring case, but the table stores the name as given, so
    // getProperty("version") does not find a property set as VERSION.
    String sKey = sName.toUpperCase();
    if ((sKey.equals("NAME") || sKey.equals("VALUE")) && sValue.trim().length() == 0)
      throw new OipchIncorrectPackageFormatException("The package property " + sName + " is empty");
    // NAME, VERSION and the architecture are stored trimmed, VALUE goes through setName, and ARCH
    // is taken the same as ARCHITECTURE.
    if (sKey.equals("NAME"))
      m_sName = sValue.trim();
    else if (sKey.equals("VALUE"))
      setName(sValue);
    else if (sKey.equals("VERSION"))
      m_sVersion = sValue.trim();
    else if (sKey.equals("ARCHITECTURE") || sKey.equals("ARCH"))
      m_sArch = sValue.trim();
    // Reached for every accepted property, so known ones are kept untrimmed in the table as well
    // as trimmed in their fields.
    m_oProps.setProperty(sName, sValue);
  }

  /**
   * @param sName a property name as set
   * @return its value, null if not set
   */
  public String getProperty(String sName)
  {
    return m_oProps.getProperty(sName);
  }

  /**
   * @param oRangeList the version range the installed package must be in
   * @throws OipchIncorrectPackageFormatException if the range has no bound
   */
  public void setRangeList(OipchRangeList oRangeList) throws OipchIncorrectPackageFormatException
  {
    // The range is judged by its own getRangeList(), so an OipchInverseRangeList with any bound
    // passes too; a range without bounds is refused and the previous one kept.
    if (oRangeList == null || oRangeList.getRangeList().isEmpty())
      throw new OipchIncorrectPackageFormatException("A version range needs at least one bound");
    m_oRangeList = oRangeList;
  }

  /** @return the version range, null if none */
  public OipchRangeList getRangeList()
  {
    return m_oRangeList;
  }

  /** @param oList a version range the installed package must not be in */
  public void addInverseRangeList(OipchInverseRangeList oList)
  {
    if (m_vInverseRangeLists == null)
      m_vInverseRangeLists = new Vector<OipchInverseRangeList>();
    m_vInverseRangeLists.add(oList);
  }

  /** @return the exclude ranges, null if none */
  public Vector<OipchInverseRangeList> getInverseRangeLists()
  {
    return m_vInverseRangeLists;
  }

  /**
   * Compares this (installed) package with a required one.
   *
   * @param oRequired the required package
   * @return DIFFERENT_PACKAGE, SAME_VERSION, LOWER_VERSION, DIFFERENT_ARCHITECTURE or
   *         HIGHER_VERSION
   */
  public int compare(OipchPackage oRequired)
  {
    // The order of tests matters: name, then architecture, then version, so a package of another
    // architecture reports DIFFERENT_ARCHITECTURE even when its version is also lower. Names match
    // ignoring case.
    if (m_sName == null || oRequired.m_sName == null || !m_sName.equalsIgnoreCase(oRequired.m_sName))
      return DIFFERENT_PACKAGE;
    // An architecture missing on either side matches any.
    if (m_sArch != null && oRequired.m_sArch != null && !m_sArch.equalsIgnoreCase(oRequired.m_sArch))
      return DIFFERENT_ARCHITECTURE;
    // A requirement without a version is met by any installed version, even none.
    if (oRequired.m_sVersion == null)
      return SAME_VERSION;
    if (m_sVersion == null)
      return LOWER_VERSION;
    // compareVersions ignores parts beyond the required ones, so installed 2.17-326 against
    // required 2.17 gives SAME_VERSION, not HIGHER_VERSION.
    int iCmp = compareVersions(m_sVersion, oRequired.m_sVersion);
    return (iCmp == 0) ? SAME_VERSION : ((iCmp < 0) ? LOWER_VERSION : HIGHER_VERSION);
  }

  /**
   * Compares two versions part by part (parts split at . - _ + : ~; numbers as numbers). Parts
   * beyond those of sRequired do not count, so "2.17-326.el7" equals "2.17".
   *
   * @param sVersion the version found
   * @param sRequired the version it is measured against
   * @return negative, zero or positive
   */
  public static int compareVersions(String sVersion, String sRequired)
  {
    // Splits at any of . _ + : ~ -; for instance "1.2.10" against "1.2.9" gives [1,2,10] and
    // [1,2,9], and 10 above 9 numerically makes the result positive.
    String[] as = sVersion.trim().split("[._+:~-]");
    String[] ar = sRequired.trim().split("[._+:~-]");
    for (int i = 0; i < ar.length; i++)
    {
      // A found version with fewer parts is lower: "2.17" against "2.17.1" gives -1.
      if (i >= as.length)
        return -1;
      int iCmp = comparePart(as[i], ar[i]);
      if (iCmp != 0)
        return iCmp;
    }
    return 0;
  }

  private static int comparePart(String a, String b)
  {
    // Each part's leading digits are taken, so "326el7" gives "326"; BigInteger compares them, so
    // long digit runs cannot overflow.
    String sNumA = a.replaceFirst("^(\\d*).*$", "$1");
    String sNumB = b.replaceFirst("^(\\d*).*$", "$1");
    if (sNumA.length() > 0 && sNumB.length() > 0)
    {
      int iCmp = new java.math.BigInteger(sNumA).compareTo(new java.math.BigInteger(sNumB));
      if (iCmp != 0)
        return iCmp;
      // With equal numbers the rest is compared as text: "5a" against "5b" is negative, and "05"
      // equals "5".
      return a.substring(sNumA.length()).compareTo(b.substring(sNumB.length()));
    }
    // When either part has no leading digit, the whole parts are compared as text by character
    // code, so "el7" against "10" is positive because letters sort after digits.
    return a.compareTo(b);
  }
}
