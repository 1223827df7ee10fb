/*
 * Thrown by OipcfFixUpRuleSet.getFixUpRule when the set has no rule of the asked name.
 */
package oracle.sysman.oip.oipc.oipcf;

/**
 * No fix-up rule of the asked name is in the fix-up map.
 */
public class OipcfFixUpRuleNotFoundException extends Exception
{
  /** @param sName the name asked for */
  public OipcfFixUpRuleNotFoundException(String sName)
  {
    // A null name appears in the message as the text null.
    super("No fix-up rule named " + sName);
  }
}
