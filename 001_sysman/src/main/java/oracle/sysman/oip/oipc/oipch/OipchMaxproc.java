/*
 * Keeps a shell's soft and hard process count limits as the text given; both stay null until set.
 */
package oracle.sysman.oip.oipc.oipch;

/**
 * The process count limits of a shell, soft and hard.
 */
public class OipchMaxproc
{
  private String m_sSoft;
  private String m_sHard;

  /** @param s the soft limit */
  public void setSoftMaxProc(String s)
  {
    m_sSoft = s;
  }

  /** @param s the hard limit */
  public void setHardMaxProc(String s)
  {
    m_sHard = s;
  }
}
