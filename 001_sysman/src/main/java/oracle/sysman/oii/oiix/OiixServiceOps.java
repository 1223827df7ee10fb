/*
 * Offers static Windows service queries, each of which calls check() before returning anything.
 * check() never returns normally, so every query ends in one of two exceptions, chosen by
 * platform, and callers must treat both as "no service information". The private constructor keeps
 * the class from being instantiated.
 */
package oracle.sysman.oii.oiix;

import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiip.oiipg.OiipgPlatformNotSupportedException;

/**
 * Windows service queries. They need the installer's Windows native library, which this build
 * does not have: on other platforms each call throws OiipgPlatformNotSupportedException, on
 * Windows OiilNativeException.
 */
public class OiixServiceOps
{
  private OiixServiceOps()
  {
  }

  /**
   * Throws OiipgPlatformNotSupportedException when OiixPlatform reports a platform other than
   * Windows, and otherwise OiilNativeException with the text "ServiceQueryNotAvailable"; there is
   * no path that returns normally.
   */
  private static void check() throws OiipgPlatformNotSupportedException, OiilNativeException
  {
    if (!OiixPlatform.isWindows())
      throw new OiipgPlatformNotSupportedException();
    throw new OiilNativeException("ServiceQueryNotAvailable");
  }

  /** The names of the product's own services (a String[]). */
  public static Object getAllOracleServices()
    throws OiipgPlatformNotSupportedException, OiilNativeException
  {
    check();
    // This line is never reached because check() always throws; the same holds for the null and 0
    // returns of the other queries.
    return null;
  }

  /** The names of all services. */
  public static Object[] getAllServices()
    throws OiipgPlatformNotSupportedException, OiilNativeException
  {
    check();
    return null;
  }

  /** The error control setting of a service. */
  public static int getServiceErrorControl(String sService)
    throws OiipgPlatformNotSupportedException, OiilNativeException
  {
    check();
    return 0;
  }

  /** The start type of a service. */
  public static int getServiceStartType(String sService)
    throws OiipgPlatformNotSupportedException, OiilNativeException
  {
    check();
    return 0;
  }

  /** The type of a service. */
  public static int getServiceType(String sService)
    throws OiipgPlatformNotSupportedException, OiilNativeException
  {
    check();
    return 0;
  }

  /** The program of a service. */
  public static String getServiceExeName(String sService)
    throws OiipgPlatformNotSupportedException, OiilNativeException
  {
    check();
    return null;
  }

  /** The state of a service. */
  public static int queryService(String sService)
    throws OiipgPlatformNotSupportedException, OiilNativeException
  {
    check();
    return 0;
  }
}
