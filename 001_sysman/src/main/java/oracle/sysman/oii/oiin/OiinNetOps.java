/*
 * Answers two network questions: getHostAddress, reached through a lazily created shared instance,
 * resolves the local host name to an address, and the static isFQDN checks a name's form without
 * any lookup.
 */
package oracle.sysman.oii.oiin;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network facts about this machine.
 */
public class OiinNetOps
{
  private static OiinNetOps s_netOps = null;

  private OiinNetOps()
  {
  }

  /**
   * @return the one instance
   */
  public static synchronized OiinNetOps getNetOps()
  {
    if (s_netOps == null)
    {
      s_netOps = new OiinNetOps();
    }
    return s_netOps;
  }

  /**
   * @return the IP address of this machine's host name, or the loopback address when the name
   *         does not resolve
   */
  public String getHostAddress()
  {
    try
    {
      return InetAddress.getLocalHost().getHostAddress();
    }
    catch (UnknownHostException e)
    {
      return InetAddress.getLoopbackAddress().getHostAddress();
    }
  }

  /**
   * Whether a host name is fully qualified (has a domain part); an IP address is not.
   *
   * @param sHostName the name
   * @return true for a name such as node1.example.com
   */
  public static boolean isFQDN(String sHostName)
  {
    if (sHostName == null)
    {
      return false;
    }
    String sName = sHostName.trim();
    if (sName.endsWith("."))
    {
      sName = sName.substring(0, sName.length() - 1);
    }
    int iDot = sName.indexOf('.');
    return iDot > 0 && iDot < sName.length() - 1 && !sName.matches("[0-9.]+") && sName.indexOf(':') < 0;
  }
}
