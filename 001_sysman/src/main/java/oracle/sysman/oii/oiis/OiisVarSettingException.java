/*
 * Checked exception that carries the variable and the owner a set attempt failed on; either may be
 * null. Both fields are transient, so after serialization and restore both getters return null.
 */
package oracle.sysman.oii.oiis;

/**
 * Thrown when a variable cannot be set: wrong type, rejected by validation, or no value.
 */
public class OiisVarSettingException extends Exception
{
  private final transient OiisVariableOwner m_owner;
  private final transient OiisVariable m_var;

  /**
   * @param owner the owner of the variable, may be null
   * @param var the variable, may be null
   * @param sMsg the message
   */
  public OiisVarSettingException(OiisVariableOwner owner, OiisVariable var, String sMsg)
  {
    super(sMsg);
    m_owner = owner;
    m_var = var;
  }

  /** @return the owner of the variable, may be null */
  public OiisVariableOwner getOwner()
  {
    return m_owner;
  }

  /** @return the variable, may be null */
  public OiisVariable getVariable()
  {
    return m_var;
  }
}
