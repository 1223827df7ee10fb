/*
 * Stand-in for the outside ini-file reader of the installer's host libraries, which no registry
 * serves: sections of name=value pairs (only the members the project calls).
 */
package com.oracle.cie.nextgen.common.ini;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IniFile
{
  private final Map<String, List<IniPair>> m_sections = new LinkedHashMap<String, List<IniPair>>();

  /** The pair of a section by name (case ignored); null when there is none. */
  public IniPair getPair(String sSection, String sName)
  {
    List<IniPair> pairs = m_sections.get(sSection);
    if (pairs != null)
    {
      for (IniPair p : pairs)
      {
        if (p.getName().equalsIgnoreCase(sName))
          return p;
      }
    }
    return null;
  }

  /** Adds a pair to a section (made if missing); an empty name is refused. */
  public void addPair(String sSection, String sName, String sValue) throws IniParsingException
  {
    if (sName == null || sName.trim().length() == 0)
      throw new IniParsingException("Empty name in section " + sSection);
    IniPair pair = new IniPair(sName, null);
    pair.setValue(sValue);
    List<IniPair> pairs = m_sections.get(sSection);
    if (pairs == null)
    {
      pairs = new ArrayList<IniPair>();
      m_sections.put(sSection, pairs);
    }
    pairs.add(pair);
  }
}
