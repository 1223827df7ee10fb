/*
 * Answers lookups of recorded clone variables from no stored data, so every lookup yields null.
 */
package oracle.sysman.nextgen.utils;

/**
 * The values recorded for the variables of the home being cloned (its clone XML). The installer
 * records none, so every variable of a clone is computed again from its context.
 */
public class CloneVariables
{
  /**
   * The recorded value of the variable: none (null), as nothing is recorded.
   */
  public static String getValue(String sName)
  {
    // sName is not read.
    return null;
  }
}
