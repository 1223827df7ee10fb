/*
 * Finds this host's fully qualified name for the installer.
 */
package oracle.sysman.oii.oiix;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network helpers.
 */
public class OiixNetOps
{
  private OiixNetOps()
  {
  }

  /**
   * The fully qualified name of this host (as the resolver gives it); the host name when it
   * resolves to a loopback address, whose name ("localhost") is no name of this host.
   */
  public static String getFullHostName() throws UnknownHostException
  {
    InetAddress local = InetAddress.getLocalHost();
    // getCanonicalHostName may query the name service, and gives the address text when it cannot
    // find a name.
    return local.isLoopbackAddress() ? local.getHostName() : local.getCanonicalHostName();
  }
}
