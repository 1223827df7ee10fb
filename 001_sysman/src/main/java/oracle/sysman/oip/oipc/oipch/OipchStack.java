/*
 * Stores a shell's soft and hard stack limits as plain strings, each paired with a unit and an
 * operator. Every setter overwrites one field, and nothing here checks, converts or compares the
 * values.
 */
package oracle.sysman.oip.oipc.oipch;

/**
 * The stack size limits of a shell, soft and hard, each with its unit and operator.
 */
public class OipchStack
{
  /**
   * All six fields start null. The limit, unit and operator stay separate strings, and this class
   * never joins them.
   */
  private String m_sSoftStack;
  private String m_sHardStack;
  private String m_sSoftUnit;
  private String m_sHardUnit;
  private String m_sSoftOperator;
  private String m_sHardOperator;

  /** @param s the soft limit */
  public void setSoftStack(String s)
  {
    m_sSoftStack = s;
  }

  /** @param s the hard limit */
  public void setHardStack(String s)
  {
    m_sHardStack = s;
  }

  /** @param s the unit of the soft limit */
  public void setSoftUnitStack(String s)
  {
    m_sSoftUnit = s;
  }

  /** @param s the unit of the hard limit */
  public void setHardUnitStack(String s)
  {
    m_sHardUnit = s;
  }

  /** @param s the operator of the soft limit */
  public void setSoftOperatorStack(String s)
  {
    m_sSoftOperator = s;
  }

  /** @param s the operator of the hard limit */
  public void setHardOperatorStack(String s)
  {
    m_sHardOperator = s;
  }
}
