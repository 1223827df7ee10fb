/*
 * Signals that no fix-up rule set has the name asked for; that name, null included, goes into the
 * message.
 */
package oracle.sysman.oip.oipc.oipcf;

/**
 * No fix-up rule set of the asked name is in the fix-up map.
 */
public class OipcfFixUpRuleSetNotFoundException extends Exception
{
  /** @param sName the name asked for */
  public OipcfFixUpRuleSetNotFoundException(String sName)
  {
    super("No fix-up rule set named " + sName);
  }
}
