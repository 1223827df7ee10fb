/*
 * Keeps the constants in a Vector, looks them up by name without regard to case, and shares one
 * resource bundle among them. The bundle set here is pushed to every constant already held and to
 * every one added later. addConstant replaces a same-named constant by removing it and appending
 * the new one, so the replacement moves to the end. getConstantsAsProperties turns the constants
 * into name/text pairs, preferring translated text.
 */
package oracle.sysman.oii.oiis;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.oii.oiix.OiixJarResourceBundle;

/**
 * The constants of a component, in the order they were added. A component jar may supply a
 * subclass whose initConstants adds them; translatable constants take their text from the
 * component's resource bundle.
 */
public class OiisCompConstants
{
  /** The constants in the order they were added. */
  protected Vector<OiisGenericConstant> m_vConstants;
  /** The component's resource bundle, may be null. */
  protected OiixJarResourceBundle m_rb;

  /** An empty set of constants. */
  public OiisCompConstants()
  {
    this(10);
  }

  /**
   * @param nSize the expected number of constants
   */
  public OiisCompConstants(int nSize)
  {
    // Math.max guards against a negative size, which Vector's constructor rejects; zero becomes a
    // capacity of 1 as well.
    m_vConstants = new Vector<OiisGenericConstant>(Math.max(nSize, 1));
  }

  /** @return the number of constants */
  public int size()
  {
    return m_vConstants.size();
  }

  /** @return the constants */
  public Enumeration getAllConstants()
  {
    return m_vConstants.elements();
  }

  /**
   * Adds a constant; one of the same name is replaced.
   * @param c the constant
   */
  public void addConstant(OiisGenericConstant c)
  {
    // The lookup ignores case, so adding "HOME" after "home" replaces it, and the new constant is
    // appended at the end rather than taking the old position.
    OiisGenericConstant old = getConstant(c.getName());
    if (old != null)
    {
      m_vConstants.removeElement(old);
    }
    // While no bundle is set, the constant gets one later, when setResourceBundle walks the list.
    if (m_rb != null)
    {
      c.setResourceBundle(m_rb);
    }
    m_vConstants.addElement(c);
  }

  /**
   * @param sName a constant name (case is ignored)
   * @return the constant, null if unknown
   */
  public OiisGenericConstant getConstant(String sName)
  {
    for (OiisGenericConstant c : m_vConstants)
    {
      // The first match is returned; addConstant keeps names unique regardless of case, so there
      // is at most one match, and a null sName matches nothing.
      if (c.getName().equalsIgnoreCase(sName))
      {
        return c;
      }
    }
    return null;
  }

  /** Removes all constants. */
  public void dispose()
  {
    m_vConstants.removeAllElements();
  }

  /** @param rb the component's resource bundle */
  public void setResourceBundle(OiixJarResourceBundle rb)
  {
    m_rb = rb;
    for (OiisGenericConstant c : m_vConstants)
    {
      c.setResourceBundle(rb);
    }
  }

  /**
   * @param rb the component's resource bundle
   * @param bLoadAll whether the constants are to be (re)initialized with it now
   */
  public void setResourceBundle(OiixJarResourceBundle rb, boolean bLoadAll)
  {
    setResourceBundle(rb);
    if (bLoadAll)
    {
      // initConstants runs after the bundle is stored, so every constant it adds through
      // addConstant receives that bundle.
      initConstants(true);
    }
  }

  /**
   * Adds the component's constants. The base set has none; a component's subclass adds its own.
   * @param bLoadAll whether all constants are loaded now rather than on first use
   */
  public void initConstants(boolean bLoadAll)
  {
  }

  /** @return the constants as name/text pairs, translated with the component's bundle */
  public Properties getConstantsAsProperties()
  {
    return getConstantsAsProperties(m_rb);
  }

  /**
   * @param rb the bundle translatable constants are read from, may be null
   * @return the constants as name/text pairs
   */
  public Properties getConstantsAsProperties(ResourceBundle rb)
  {
    Properties props = new Properties();
    for (OiisGenericConstant c : m_vConstants)
    {
      String sVal = null;
      // The bundle is looked up by the constant's ID, not its name; a key the bundle lacks falls
      // back to the stored value.
      if (c.isTranslatable() && rb != null)
      {
        try
        {
          sVal = rb.getString(c.getID());
        }
        catch (MissingResourceException e)
        {
          sVal = null;
        }
      }
      if (sVal == null)
      {
        // Constants that are not translatable, and translatable ones without bundle text, are
        // converted from their stored value using the name of their type.
        sVal = OiisDataTypes.getStringValue(c.getValue(), OiisVariable.getTypeString(c.getType()));
      }
      // Names are unique in the list, so no entry overwrites another.
      props.setProperty(c.getName(), sVal);
    }
    return props;
  }
}
