/*
 * Stand-in for the outside reader of the installer's oraparam.ini, which no registry serves: only
 * the members the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.ini;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An oraparam.ini file: [section] headers, KEY=value lines, lines starting with # or ; are
 * comments. Section and key names are matched ignoring case; a value in double quotes loses them.
 */
public class OraparamIni
{
  /** The default of MSVCREDIST_INSTALL: the runtime is not installed on the nodes. */
  public static final String MSVCREDIST_INSTALL_DEFAULT_VAL = "false";

  private final Map<String, String> m_values = new HashMap<String, String>();

  /**
   * Reads the file from the stream; the stream is not closed.
   */
  public OraparamIni(InputStream is) throws IOException
  {
    BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
    String sSection = "";
    String sLine;
    while ((sLine = br.readLine()) != null)
    {
      sLine = sLine.trim();
      if (sLine.isEmpty() || sLine.startsWith("#") || sLine.startsWith(";"))
        continue;
      if (sLine.startsWith("[") && sLine.endsWith("]"))
      {
        sSection = sLine.substring(1, sLine.length() - 1).trim();
        continue;
      }
      int i = sLine.indexOf('=');
      if (i > 0)
        m_values.put(key(sSection, sLine.substring(0, i).trim()), unquote(sLine.substring(i + 1).trim()));
    }
  }

  private static String key(String sSection, String sKey)
  {
    return (sSection + "\n" + sKey).toUpperCase();
  }

  private static String unquote(String s)
  {
    if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
      return s.substring(1, s.length() - 1);
    return s;
  }

  /**
   * The value of sKey in sSection; sDefault where it is not set.
   */
  public String getProfileString(String sSection, String sKey, String sDefault)
  {
    String s = m_values.get(key(sSection, sKey));
    return s == null ? sDefault : s;
  }

  /**
   * The value of sKey in sSection as a list, written {"a","b"} or a,b; asDefault where it is not
   * set.
   */
  public String[] getProfileStringList(String sSection, String sKey, String[] asDefault)
  {
    String s = getProfileString(sSection, sKey, null);
    if (s == null)
      return asDefault;
    if (s.startsWith("{") && s.endsWith("}"))
      s = s.substring(1, s.length() - 1);
    List<String> v = new ArrayList<String>();
    for (String sItem : s.split(","))
    {
      sItem = unquote(sItem.trim());
      if (!sItem.isEmpty())
        v.add(sItem);
    }
    return v.toArray(new String[v.size()]);
  }

  /**
   * The value of sKey in sSection as true or false; bDefault where it is not set.
   */
  public boolean getProfileBoolean(String sSection, String sKey, boolean bDefault)
  {
    String s = getProfileString(sSection, sKey, null);
    return s == null ? bDefault : Boolean.parseBoolean(s.trim());
  }
}
