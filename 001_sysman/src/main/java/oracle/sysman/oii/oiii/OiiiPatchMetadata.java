/*
 * Mutable record of a downloaded patch: the bug and patch numbers are fixed at construction, and
 * the download location is set later.
 */
package oracle.sysman.oii.oiii;

/**
 * A downloaded patch: its bug number, the number of the patch within that bug (-1 when not
 * known), and the directory it was downloaded to.
 */
public class OiiiPatchMetadata
{
  private final int m_iBugNumber;
  private final int m_iPatchNumber;
  private String m_sDownloadLocation;

  /** @param iBugNumber the bug number @param iPatchNumber the patch number */
  public OiiiPatchMetadata(int iBugNumber, int iPatchNumber)
  {
    m_iBugNumber = iBugNumber;
    m_iPatchNumber = iPatchNumber;
  }

  /** @return the patch's bug number */
  public int getPatchBugNumber()
  {
    return m_iBugNumber;
  }

  /** @return where the patch is downloaded from */
  public String getDownloadLocation()
  {
    return m_sDownloadLocation;
  }

  /** @param sLocation where the patch is downloaded from */
  public void setDownloadLocation(String sLocation)
  {
    m_sDownloadLocation = sLocation;
  }

  /** @return the bug and patch numbers and the download location */
  public String toString()
  {
    // A patch number of -1 is omitted: bug 123 with patch 4 gives 123/4 loc, and with patch -1
    // gives 123 loc; an unset location prints as null.
    return m_iBugNumber + (m_iPatchNumber == -1 ? "" : "/" + m_iPatchNumber) + " " + m_sDownloadLocation;
  }
}
