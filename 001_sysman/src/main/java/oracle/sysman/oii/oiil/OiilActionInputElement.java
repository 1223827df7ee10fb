/*
 * Carries one named input of an action or query through its life: it is set when the action runs,
 * written to XML when the action is recorded, and read back for the undo. The value may be a plain
 * object, a string array or a variable. getActualValue unwraps a variable, getLogValue turns the
 * value into text, and getXML picks between the two according to the secure flag. The static
 * helpers treat a Vector of these as a table keyed by parameter name, relying on equals accepting
 * a String, to look up values and to add or clear implicit inputs.
 */
package oracle.sysman.oii.oiil;

import java.util.Vector;

import oracle.sysman.oii.oiis.OiisVariable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named input of an action or query. The value may be a plain object or an OiisVariable; a
 * secure variable makes the element secure: its value is never logged and at deinstall it is
 * read again from the component's variable. Implicit elements are supplied by the installer
 * (session, component, progress listener...) and are not recorded.
 */
public class OiilActionInputElement implements Cloneable
{
  private String m_sParamName;
  /**
   * May be null, a plain object, a String[] or an OiisVariable; only setObject and nullImplicitArg
   * change it.
   */
  private Object m_oObject;
  private boolean m_bImplicit;
  /**
   * Set by setObject and never cleared, so replacing a secure variable with a plain value keeps
   * the element secure.
   */
  private boolean m_bSecure;

  /**
   * An implicit element without a value: a place for an implicit argument, which
   * addImplicitArg fills.
   * @param sParamName the parameter name
   */
  public OiilActionInputElement(String sParamName)
  {
    this(sParamName, null);
    // Set after the delegating constructor, so the element is implicit with a null value until
    // addImplicitArg fills it.
    m_bImplicit = true;
  }

  /**
   * @param sParamName the parameter name
   * @param oObject the value, possibly an OiisVariable
   */
  public OiilActionInputElement(String sParamName, Object oObject)
  {
    m_sParamName = sParamName;
    setObject(oObject);
  }

  /** @return the parameter name */
  public String getParamName()
  {
    return m_sParamName;
  }

  /** @return the value as given (an OiisVariable stays a variable) */
  public Object getObject()
  {
    return m_oObject;
  }

  /**
   * Sets the value; a secure variable marks the element secure for good.
   * @param oObject the new value
   */
  public void setObject(Object oObject)
  {
    m_oObject = oObject;
    if (oObject instanceof OiisVariable && ((OiisVariable) oObject).isSecure())
    {
      m_bSecure = true;
    }
  }

  /** @return whether the installer supplied this element */
  public boolean isImplicit()
  {
    return m_bImplicit;
  }

  /** @param bImplicit whether the installer supplied this element */
  public void setImplicit(boolean bImplicit)
  {
    m_bImplicit = bImplicit;
  }

  /** @return whether the value must not be shown or recorded */
  public boolean isSecure()
  {
    return m_bSecure;
  }

  /**
   * A secure element is recorded as a reference to its variable, so its value must be taken
   * from the component context again when the action is undone.
   * @return whether the value comes from the user (a variable) at deinstall
   */
  public boolean needsInputFromUser()
  {
    return m_bSecure;
  }

  /**
   * The text recorded for the value: "%NAME%" for a secure variable, otherwise the value
   * (a variable's value, string lists joined by commas).
   * @return the log text, null for no value
   */
  public String getLogValue()
  {
    Object oVal = m_oObject;
    if (oVal instanceof OiisVariable)
    {
      OiisVariable oVar = (OiisVariable) oVal;
      // A secure variable yields only its name: a variable PWD is logged as %PWD%, never as its
      // value.
      if (m_bSecure)
      {
        return "%" + oVar.getName() + "%";
      }
      oVal = oVar.getValue();
    }
    if (oVal instanceof String[])
    {
      // String lists are joined with commas and no spaces: {a, b} gives a,b.
      return String.join(",", (String[]) oVal);
    }
    return (oVal == null) ? null : oVal.toString();
  }

  /**
   * The value an action works with: a variable is replaced by its value.
   * @return the value
   */
  Object getActualValue()
  {
    if (m_oObject instanceof OiisVariable)
    {
      return ((OiisVariable) m_oObject).getValue();
    }
    return m_oObject;
  }

  /**
   * Writes the element as INPUT (NAME, TYPE, VAL or ITEM children for a string list, SECURE,
   * USER_INPUT). Secure values are written as their variable reference.
   * @param document the document to create the element in
   * @return the element
   */
  public Element getXML(Document document)
  {
    Element elem = document.createElement("INPUT");
    elem.setAttribute("NAME", m_sParamName);
    elem.setAttribute("SECURE", m_bSecure ? "T" : "F");
    elem.setAttribute("USER_INPUT", needsInputFromUser() ? "T" : "F");
    // Secure values go through getLogValue so only the reference reaches the XML, while other
    // values are unwrapped. A secure variable PWD writes TYPE STRING and VAL %PWD%, Boolean.TRUE
    // writes BOOL and true, and a null value writes neither TYPE nor VAL.
    Object oVal = m_bSecure ? getLogValue() : getActualValue();
    if (oVal instanceof String[])
    {
      elem.setAttribute("TYPE", "STRINGLIST");
      for (String s : (String[]) oVal)
      {
        Element item = document.createElement("ITEM");
        // Null list items are written as empty strings because an attribute cannot hold null.
        item.setAttribute("VAL", s == null ? "" : s);
        elem.appendChild(item);
      }
    }
    else if (oVal != null)
    {
      elem.setAttribute("TYPE", (oVal instanceof Boolean) ? "BOOL"
                                : (oVal instanceof Number) ? "NUMBER" : "STRING");
      elem.setAttribute("VAL", oVal.toString());
    }
    return elem;
  }

  /**
   * A copy of the element; a string list value is copied too.
   * @return the copy
   */
  public Object clone()
  {
    try
    {
      OiilActionInputElement copy = (OiilActionInputElement) super.clone();
      if (m_oObject instanceof String[])
      {
        // The array is copied so that changing an item in the copy leaves the original unchanged;
        // other values, variables included, stay shared between the two.
        copy.m_oObject = ((String[]) m_oObject).clone();
      }
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      // Cannot be reached because the class implements Cloneable; InternalError keeps clone free
      // of a checked exception.
      throw new InternalError(e.toString());
    }
  }

  /**
   * An element equals its parameter name (so a vector of inputs can be searched by name) or
   * another element with the same name and value.
   * @param obj a String or an OiilActionInputElement
   * @return whether they match
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof String)
    {
      // Matching a bare String lets find locate an element by its name; the call must be made on
      // the element, since String.equals does not know this class.
      return obj.equals(m_sParamName);
    }
    if (obj instanceof OiilActionInputElement)
    {
      OiilActionInputElement o = (OiilActionInputElement) obj;
      // String.valueOf lets two null names compare equal, as the text null, instead of throwing.
      return String.valueOf(m_sParamName).equals(String.valueOf(o.m_sParamName))
             && (m_oObject == null ? o.m_oObject == null : m_oObject.equals(o.m_oObject));
    }
    return false;
  }

  /** @return the hash of the parameter name */
  public int hashCode()
  {
    // Uses the name only, which stays consistent with equals because equal elements share a name.
    return (m_sParamName == null) ? 0 : m_sParamName.hashCode();
  }

  /** @return "name = log value" */
  public String toString()
  {
    // A secure element prints only %, not even the variable name.
    return m_sParamName + " = " + (m_bSecure ? "%" : getLogValue());
  }

  /**
   * @param inputs the inputs
   * @param sName a parameter name
   * @return the value of the named input (a variable's value), null if absent
   */
  public static Object getNamedParam(Vector inputs, String sName)
  {
    OiilActionInputElement elem = find(inputs, sName);
    // The first element with that name wins; for a variable its current value is returned.
    return (elem == null) ? null : elem.getActualValue();
  }

  /**
   * Adds (or replaces) an implicit input.
   * @param inputs the inputs, may be null
   * @param oValue the value
   * @param sName the parameter name
   * @return the inputs (a new vector if null was given)
   */
  public static Vector addImplicitArg(Vector inputs, Object oValue, String sName)
  {
    if (inputs == null)
    {
      inputs = new Vector();
    }
    OiilActionInputElement elem = find(inputs, sName);
    // Only an implicit element is overwritten. If an explicit input has the same name, a new
    // implicit one is appended after it, and find keeps returning the explicit one first.
    if (elem != null && elem.isImplicit())
    {
      elem.setObject(oValue);
    }
    else
    {
      elem = new OiilActionInputElement(sName, oValue);
      elem.setImplicit(true);
      inputs.addElement(elem);
    }
    return inputs;
  }

  /**
   * Clears the values of the implicit inputs (session objects are not recorded).
   * @param inputs the inputs
   * @return the same inputs
   */
  public static Vector nullImplicitArg(Vector inputs)
  {
    if (inputs != null)
    {
      for (Object o : inputs)
      {
        // The field is cleared directly, not through setObject, so the secure flag and the
        // implicit mark stay as they were.
        if (o instanceof OiilActionInputElement && ((OiilActionInputElement) o).isImplicit())
        {
          ((OiilActionInputElement) o).m_oObject = null;
        }
      }
    }
    return inputs;
  }

  private static OiilActionInputElement find(Vector inputs, String sName)
  {
    if (inputs != null)
    {
      for (Object o : inputs)
      {
        // Items that are not elements are skipped; the name comparison is case-sensitive.
        if (o instanceof OiilActionInputElement && o.equals(sName))
        {
          return (OiilActionInputElement) o;
        }
      }
    }
    return null;
  }
}
