/*
 * Extends the page binding with a default that a later page can replace; the inherited fixed
 * object is the original default. Equality and hashing ignore the defaults and the secure flag. As
 * a result, an element and a copy of it with a refreshed default are the same key in hash-based
 * collections.
 */
package oracle.sysman.oii.oiis;

/**
 * A value the user enters on a wizard page into a variable, with its default. Two elements are
 * equal when they bind the same property to the same variable.
 */
public class OiisDlgInOutElem extends OiisDlgInElem
{
  private Object m_oRefreshedDefault;

  /**
   * @param sProperty the page property
   * @param sVarName the variable set from the page
   * @param oDefault the default value
   * @param bSecure whether the value must not be logged
   */
  public OiisDlgInOutElem(String sProperty, String sVarName, Object oDefault, boolean bSecure)
  {
    super(sProperty, sVarName, oDefault, bSecure);
  }

  /** @return the refreshed default if one was set, else the default */
  public Object getDefaultVal()
  {
    // A null refreshed value falls back to the original default, so passing null to the setter
    // restores the original.
    return (m_oRefreshedDefault != null) ? m_oRefreshedDefault : getObject();
  }

  /** @param oVal the default taken from a later page showing the same element, or null */
  public void setRefreshedDefaultValue(Object oVal)
  {
    m_oRefreshedDefault = oVal;
  }

  /**
   * @param obj another element
   * @return whether it binds the same property to the same variable
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof OiisDlgInOutElem))
    {
      return false;
    }
    OiisDlgInOutElem o = (OiisDlgInOutElem) obj;
    // String.valueOf turns null into "null", so elements with a null property or variable name are
    // compared without a NullPointerException.
    return String.valueOf(getProperty()).equals(String.valueOf(o.getProperty()))
           && String.valueOf(getVarName()).equals(String.valueOf(o.getVarName()));
  }

  /** @return the hash of the property and variable */
  public int hashCode()
  {
    // Uses the same two values as equals, so equal elements always hash alike.
    return String.valueOf(getProperty()).hashCode() * 31 + String.valueOf(getVarName()).hashCode();
  }
}
