/*
 * Builds a progress computor by reflection from a class name and primes it with its initial wait.
 * Every failure is logged and turned into null.
 */
package oracle.sysman.oii.oiix;

import java.util.logging.Logger;

/**
 * Makes the progress computor named by a class name.
 */
public class OiixProgressComputorFactory
{
  private static final Logger _logger = Logger.getLogger(OiixProgressComputorFactory.class.getName());

  private OiixProgressComputorFactory()
  {
  }

  /**
   * A new instance of the class (it must implement OiixProgressComputor and have a public
   * constructor without arguments) started with the initial wait in milliseconds; null when
   * the class cannot be made or the wait is not positive.
   */
  public static OiixProgressComputor getProgressComputor(String sClassName, long lInitFrequency)
  {
    // A null name or a wait of zero or less gives null without loading anything.
    if (sClassName == null || lInitFrequency <= 0)
      return null;
    try
    {
      // Class.forName resolves the name with this class's loader. A class of the wrong type fails
      // at the cast below, and the catch covers that failure too.
      Object o = Class.forName(sClassName).getDeclaredConstructor().newInstance();
      OiixProgressComputor oComputor = (OiixProgressComputor)o;
      oComputor.setInitialFrequency(lInitFrequency);
      return oComputor;
    }
    catch (Exception e)
    {
      _logger.warning("Progress computor " + sClassName + " not available: " + e);
      return null;
    }
  }
}
