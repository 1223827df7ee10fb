/*
 * Immutable binding of a wizard page property to the value it shows. The value is either a
 * variable, named by sVarName, or a fixed object. The secure flag travels with the binding so that
 * code showing or logging the value can check it. Subclasses reuse the fixed object as a default
 * value.
 */
package oracle.sysman.oii.oiis;

/**
 * A value shown on a wizard page: a page property filled either from a variable or from a
 * fixed object.
 */
public class OiisDlgInElem
{
  private final String m_sProperty;
  private final String m_sVarName;
  private final Object m_oObject;
  private final boolean m_bSecure;

  /**
   * @param sProperty the page property
   * @param sVarName the variable it shows, null for a fixed object
   * @param oObject the fixed object when there is no variable
   * @param bSecure whether the value must not be logged
   */
  public OiisDlgInElem(String sProperty, String sVarName, Object oObject, boolean bSecure)
  {
    m_sProperty = sProperty;
    m_sVarName = sVarName;
    m_oObject = oObject;
    m_bSecure = bSecure;
  }

  /** @return the page property */
  public String getProperty()
  {
    return m_sProperty;
  }

  /** @return whether the property shows a variable */
  public boolean isVarProp()
  {
    // Only the variable name decides the kind: an element given both a variable name and an object
    // still counts as variable-backed, and its object is just stored.
    return m_sVarName != null;
  }

  /** @return the name of the variable shown, null for a fixed object */
  public String getVarName()
  {
    return m_sVarName;
  }

  /** @return the fixed object */
  public Object getObject()
  {
    return m_oObject;
  }

  /** @return whether the value must not be logged */
  public boolean isSecure()
  {
    return m_bSecure;
  }
}
