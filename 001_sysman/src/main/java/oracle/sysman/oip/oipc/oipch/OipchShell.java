/*
 * Holds one shell's name, fixed at construction, and its stack, process and descriptor limit
 * objects, which the setters fill in later. Each limit stays null until its setter is called.
 */
package oracle.sysman.oip.oipc.oipch;

/**
 * A shell of the host and its stack, process and descriptor limits.
 */
public class OipchShell
{
  private final String m_sName;
  private OipchStack m_oStack;
  private OipchMaxproc m_oMaxproc;
  private OipchDescriptor m_oDescriptor;

  /** @param sName the shell name ("bash") */
  public OipchShell(String sName)
  {
    m_sName = sName;
  }

  /** @param o the stack limits */
  public void setStack(OipchStack o)
  {
    m_oStack = o;
  }

  /** @param o the process limits */
  public void setMaxproc(OipchMaxproc o)
  {
    m_oMaxproc = o;
  }

  /** @param o the descriptor limits */
  public void setDescriptor(OipchDescriptor o)
  {
    m_oDescriptor = o;
  }
}
