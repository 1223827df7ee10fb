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

  /** The fully qualified name of this host (as the resolver gives it). */
  public static String getFullHostName() throws UnknownHostException
  {
    return InetAddress.getLocalHost().getCanonicalHostName();
  }
}
