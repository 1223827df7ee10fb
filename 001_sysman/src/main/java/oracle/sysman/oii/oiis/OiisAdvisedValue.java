/*
 * An immutable pair of a value and a boolean, both fixed at construction; the value may be null
 * and is kept by reference.
 */
package oracle.sysman.oii.oiis;

/**
 * A value for a variable together with its advice flag: whether the value is an advised
 * (final) value rather than a mere default the user should still confirm.
 */
public class OiisAdvisedValue
{
  private final Object m_oValue;
  private final boolean m_bAdvice;

  /**
   * @param oValue the value
   * @param bAdvice the advice flag
   */
  public OiisAdvisedValue(Object oValue, boolean bAdvice)
  {
    m_oValue = oValue;
    m_bAdvice = bAdvice;
  }

  /** @return the value */
  public Object getValue()
  {
    return m_oValue;
  }

  /** @return the advice flag */
  public boolean getAdvice()
  {
    return m_bAdvice;
  }
}
