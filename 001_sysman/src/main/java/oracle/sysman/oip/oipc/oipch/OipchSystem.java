/*
 * Collects the host facts a system creator finds: processors appended in the order added, shells
 * keyed by name, and the free swap figure.
 */
package oracle.sysman.oip.oipc.oipch;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The hardware and shell facts of a host: processors, free swap and shell limits.
 */
public class OipchSystem
{
  private final Vector<OipchCPU> m_vCPUs = new Vector<OipchCPU>();
  /**
   * Hashtable rejects null keys and values, so addShell with a null name or shell throws
   * NullPointerException.
   */
  private final Hashtable<String, OipchShell> m_htShells = new Hashtable<String, OipchShell>();
  /**
   * -1 means swap was never set; setSwapSpace stores any value it is given, unchecked.
   */
  private long m_lSwapSpace = -1;

  /** @param oCPU a processor */
  public void addCPU(OipchCPU oCPU)
  {
    m_vCPUs.add(oCPU);
  }

  /**
   * @param sName the shell name
   * @param oShell its limits; replaces an earlier entry of the same name
   */
  public void addShell(String sName, OipchShell oShell)
  {
    m_htShells.put(sName, oShell);
  }

  /** @param lMB the free swap space in MB */
  public void setSwapSpace(long lMB)
  {
    m_lSwapSpace = lMB;
  }
}
