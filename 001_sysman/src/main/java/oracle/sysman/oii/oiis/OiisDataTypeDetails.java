/*
 * Immutable description of one value type: a numeric ID and a name, paired with the Java class its
 * values must be instances of. The constructor is package-private, so types are built only inside
 * this package, as OiisDataTypes does.
 */
package oracle.sysman.oii.oiis;

/**
 * One data type of variables and constants: its ID, its name (as written in context files)
 * and the Java class of its values.
 */
public class OiisDataTypeDetails
{
  private final int m_iID;
  private final String m_sName;
  private final Class m_typeClass;

  /**
   * @param iID the type ID
   * @param sName the type name
   * @param typeClass the class of the values
   */
  OiisDataTypeDetails(int iID, String sName, Class typeClass)
  {
    m_iID = iID;
    m_sName = sName;
    m_typeClass = typeClass;
  }

  /** @return the type ID */
  public int getID()
  {
    return m_iID;
  }

  /** @return the type name */
  public String getName()
  {
    return m_sName;
  }

  /** @return the class of the values */
  public Class getTypeClass()
  {
    return m_typeClass;
  }

  /** @return the type name */
  public String toString()
  {
    return m_sName;
  }
}
