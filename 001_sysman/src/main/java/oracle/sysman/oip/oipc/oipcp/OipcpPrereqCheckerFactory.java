/*
 * Hands out a new, uninitialized checker for the given properties on every call, with nothing
 * shared between them. Each caller must call initialize before running checks.
 */
package oracle.sysman.oip.oipc.oipcp;

import oracle.sysman.oip.oipc.oipcu.OipcuPrereqProps;

/**
 * Creates prerequisite checkers.
 */
public class OipcpPrereqCheckerFactory
{
  private OipcpPrereqCheckerFactory()
  {
  }

  /**
   * @param oProps the prereq properties
   * @return a new checker (an OipcpPrereqChecker); call initialize() before use
   */
  public static OipcpIPrereqChecker getPrereqChecker(OipcuPrereqProps oProps)
  {
    return new OipcpPrereqChecker(oProps);
  }
}
