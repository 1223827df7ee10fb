/*
 * Stand-in for the outside installer inputs library, which no registry serves: only the members
 * the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.inputs.impl;

import java.util.ArrayList;
import java.util.List;

import com.oracle.cie.nextgen.common.inputs.apis.Variable;
import com.oracle.cie.nextgen.common.inputs.enums.DataType;
import com.oracle.cie.nextgen.common.inputs.enums.ValueSourceType;

/**
 * A variable among the inputs: name, type, default, value and the source of the value. Text
 * values are turned into the type: "true"/"false", a whole number, or a list {"a","b"}; a
 * string in double quotes loses them.
 */
public class VariableImpl implements Variable
{
  private final String m_sName;
  private final DataType m_type;
  private final Object m_default;
  private final boolean m_bSecure;
  private Object m_value;
  private ValueSourceType m_source = ValueSourceType.DEFAULT;

  /**
   * A variable holding its default, which may be null.
   */
  public VariableImpl(String sName, DataType type, Object oDefault, boolean bSecure)
  {
    m_sName = sName;
    m_type = type;
    m_bSecure = bSecure;
    m_default = convert(oDefault);
    m_value = m_default;
  }

  /** @return the variable's name */
  public String getName()
  {
    return m_sName;
  }

  /** @return the variable's type */
  public DataType getDataType()
  {
    return m_type;
  }

  /** @return whether the value is secret */
  public boolean isSecure()
  {
    return m_bSecure;
  }

  /** @return the value, or null */
  public Object getValue()
  {
    return m_value;
  }

  /** @return the value as text (a list as {a,b}), or null */
  public String getStringValue()
  {
    if (!(m_value instanceof String[]))
      return m_value == null ? null : m_value.toString();
    StringBuilder sb = new StringBuilder("{");
    for (String s : (String[]) m_value)
      sb.append(sb.length() > 1 ? "," : "").append('"').append(s).append('"');
    return sb.append('}').toString();
  }

  /** @return where the value came from */
  public ValueSourceType getValueSource()
  {
    return m_source;
  }

  /**
   * Sets where the value came from.
   */
  public void setValueSource(ValueSourceType source)
  {
    m_source = source;
  }

  /**
   * Sets the value; text is turned into the type of the variable.
   * @throws IllegalArgumentException for text that is not a value of the type
   */
  public void setValue(Object value)
  {
    m_value = convert(value);
  }

  /**
   * Gives the variable its default again.
   */
  public void reset()
  {
    m_value = m_default;
    m_source = ValueSourceType.DEFAULT;
  }

  private Object convert(Object value)
  {
    if (!(value instanceof String))
      return value;
    String s = ((String) value).trim();
    switch (m_type)
    {
      case NUMBER:
        s = unquote(s);
        if (s.isEmpty())
          return null;
        try
        {
          return Integer.valueOf(s);
        }
        catch (NumberFormatException nfe)
        {
          throw new IllegalArgumentException(m_sName + ": " + s + " is not a number");
        }
      case BOOLEAN:
        s = unquote(s);
        if (!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("false"))
          throw new IllegalArgumentException(m_sName + ": " + s + " is not true or false");
        return Boolean.valueOf(s);
      case STRINGLIST:
        return toList(s);
      case STRING:
        return unquote(s);
      default:
        return value;
    }
  }

  private static String unquote(String s)
  {
    if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
      return s.substring(1, s.length() - 1);
    return s;
  }

  private static String[] toList(String s)
  {
    if (s.startsWith("{") && s.endsWith("}"))
      s = s.substring(1, s.length() - 1);
    List<String> v = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    boolean bQuoted = false;
    for (char c : s.toCharArray())
    {
      if (c == '"')
        bQuoted = !bQuoted;
      else if (c == ',' && !bQuoted)
      {
        v.add(cur.toString().trim());
        cur.setLength(0);
      }
      else
        cur.append(c);
    }
    if (!v.isEmpty() || cur.toString().trim().length() > 0)
      v.add(cur.toString().trim());
    return v.toArray(new String[v.size()]);
  }
}
