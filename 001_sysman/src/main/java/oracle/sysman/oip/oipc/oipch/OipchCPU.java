/*
 * Holds one processor's vendor id and clock speed in MHz, set through setters; the speed stays 0
 * until set.
 */
package oracle.sysman.oip.oipc.oipch;

/**
 * One processor of the host.
 */
public class OipchCPU
{
  private String m_sVendor;
  private long m_lSpeedInMhz;

  /** @param sVendor the vendor id */
  public void setVendor(String sVendor)
  {
    m_sVendor = sVendor;
  }

  /** @param lSpeed the clock speed in MHz */
  public void setSpeedInMhz(long lSpeed)
  {
    m_lSpeedInMhz = lSpeed;
  }
}
