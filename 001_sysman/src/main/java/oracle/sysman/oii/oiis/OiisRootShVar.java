/*
 * Number variable for the root script status; isRootShBeforeConfig reports whether its value
 * equals ROOTSH_BEFORE_CONFIG.
 */
package oracle.sysman.oii.oiis;

/**
 * The ROOTSH_STATUS session variable: 0 no root script to run, 1 the root script runs after the
 * configuration tools, 2 it runs before them.
 */
public class OiisRootShVar extends OiisVariable
{
  /** Status: the root script runs before the configuration tools. */
  public static final int ROOTSH_BEFORE_CONFIG = 2;

  /**
   * @param owner the session context
   * @param sName the variable name
   */
  public OiisRootShVar(OiisVariableOwner owner, String sName)
  {
    super(owner, sName);
    setType(NUMBER);
  }

  /** @return whether the root script is to be run before the configuration tools */
  public boolean isRootShBeforeConfig()
  {
    Object val = getValue();
    // Any Number counts by its int value, so 2L or 2.0 match; an unset or non-numeric value gives
    // false.
    return (val instanceof Number) && ((Number) val).intValue() == ROOTSH_BEFORE_CONFIG;
  }
}
