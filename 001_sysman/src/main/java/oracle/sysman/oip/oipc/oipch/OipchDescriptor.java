/*
 * Keeps a shell's soft and hard open file limits as the text given, unparsed; both stay null until
 * set.
 */
package oracle.sysman.oip.oipc.oipch;

/**
 * The open file descriptor limits of a shell, soft and hard.
 */
public class OipchDescriptor
{
  private String m_sSoft;
  private String m_sHard;

  /** @param s the soft limit */
  public void setSoftDescriptor(String s)
  {
    m_sSoft = s;
  }

  /** @param s the hard limit */
  public void setHardDescriptor(String s)
  {
    m_sHard = s;
  }
}
