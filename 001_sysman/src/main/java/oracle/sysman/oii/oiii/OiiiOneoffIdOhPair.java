/*
 * Immutable key that joins a one-off patch ID with a home index, so that the same patch can be
 * told apart per home; equality and hash cover only the patch and the index.
 */
package oracle.sysman.oii.oiii;

/**
 * A one-off patch ID together with the index of the home it is applied to. A pair is a one-off
 * unless it was made for a mini patch set.
 */
public class OiiiOneoffIdOhPair
{
  private final OiiiOneoffInstallID m_oid;
  private final int m_iHomeIndex;
  private final boolean m_bOneoff;

  /** @param oid the patch @param iHomeIndex the index of its home */
  public OiiiOneoffIdOhPair(OiiiOneoffInstallID oid, int iHomeIndex)
  {
    this(oid, iHomeIndex, true);
  }

  /** @param oid the patch @param iHomeIndex the index of its home @param bOneoff whether it is a one-off patch */
  public OiiiOneoffIdOhPair(OiiiOneoffInstallID oid, int iHomeIndex, boolean bOneoff)
  {
    m_oid = oid;
    m_iHomeIndex = iHomeIndex;
    m_bOneoff = bOneoff;
  }

  /** @return the patch */
  public OiiiOneoffInstallID getOneoffID()
  {
    return m_oid;
  }

  /** @return the index of the home the patch is applied to */
  public int getHomeIndex()
  {
    return m_iHomeIndex;
  }

  /** False for a mini patch set. */
  public boolean isOneoff()
  {
    return m_bOneoff;
  }

  /** Two pairs are equal when they name the same patch in the same home. */
  public boolean equals(Object obj)
  {
    // The one-off flag is not compared, so a mini patch set pair equals a one-off pair for the
    // same patch and home; m_oid must not be null, because its equals is called.
    return (obj instanceof OiiiOneoffIdOhPair) && m_iHomeIndex == ((OiiiOneoffIdOhPair) obj).m_iHomeIndex
        && m_oid.equals(((OiiiOneoffIdOhPair) obj).m_oid);
  }

  /** @return a hash of the patch and the home index */
  public int hashCode()
  {
    // Example: a patch hashing to 10 in home 2 gives 10 * 31 + 2 = 312.
    return m_oid.hashCode() * 31 + m_iHomeIndex;
  }

  /** @return the patch and its home index */
  public String toString()
  {
    return m_oid + "[OH:" + m_iHomeIndex + "]";
  }
}
