package oracle.sysman.oii.oiis;

/**
 * A light-weight holder of variables: a saved copy of a session's variables kept in the global
 * context between chained sessions.
 */
public interface OiisLWVariableOwner
{
  /**
   * @return the value of the named variable, or null when there is no such variable
   */
  public Object getVarValue(String sName);
}
