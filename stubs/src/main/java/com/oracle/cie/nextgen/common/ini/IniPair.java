/*
 * Stand-in for the outside ini-file reader of the installer's host libraries, which no registry
 * serves: one name=value pair of a section.
 */
package com.oracle.cie.nextgen.common.ini;

public class IniPair
{
  private final String m_sName;
  private String m_sValue;

  /** @param sName the name @param sValue the value */
  public IniPair(String sName, String sValue)
  {
    m_sName = sName;
    m_sValue = sValue;
  }

  /** @return the pair's name */
  public String getName()
  {
    return m_sName;
  }

  /** @return the pair's value */
  public String getValue()
  {
    return m_sValue;
  }

  /** Changes the value; a value spanning lines cannot be kept in an ini file and is refused. */
  public void setValue(String sValue) throws IniParsingException
  {
    if (sValue != null && (sValue.indexOf('\n') != -1 || sValue.indexOf('\r') != -1))
      throw new IniParsingException("Value of " + m_sName + " spans lines");
    m_sValue = sValue;
  }
}
