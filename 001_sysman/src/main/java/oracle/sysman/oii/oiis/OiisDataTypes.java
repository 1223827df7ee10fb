/*
 * Keeps a fixed table of the four value types and converts between their text form and Java
 * objects. A lookup by ID returns null when the ID is unknown. A lookup by name falls back to
 * STRING, so any unrecognised type name is handled as plain text. getStringValue and
 * getValueObject are the two directions of the conversion, and getStringListObject does the list
 * parsing.
 */
package oracle.sysman.oii.oiis;

import java.util.Vector;

/**
 * The data types of variables and constants (IDs 1 STRING, 2 NUMBER, 3 BOOL, 4 STRINGLIST) and
 * the conversion of their values to and from text. A string list is written {"a","b"}.
 */
public class OiisDataTypes
{
  /** Text values. */
  public static final OiisDataTypeDetails STRING = new OiisDataTypeDetails(1, "String", String.class);
  /** Integer values. */
  public static final OiisDataTypeDetails NUMBER = new OiisDataTypeDetails(2, "Number", Integer.class);
  /** Boolean values. */
  public static final OiisDataTypeDetails BOOL = new OiisDataTypeDetails(3, "Boolean", Boolean.class);
  /** Lists of text values. */
  public static final OiisDataTypeDetails STRINGLIST =
    new OiisDataTypeDetails(4, "StringList", String[].class);

  /**
   * The single table both lookups search. A type declared above but not listed here is never
   * found.
   */
  private static final OiisDataTypeDetails[] s_types = { STRING, NUMBER, BOOL, STRINGLIST };

  private OiisDataTypes()
  {
  }

  /**
   * @param iID a type ID
   * @return the type, null if unknown
   */
  public static OiisDataTypeDetails findTypeWithID(int iID)
  {
    for (OiisDataTypeDetails t : s_types)
    {
      if (t.getID() == iID)
      {
        return t;
      }
    }
    return null;
  }

  /**
   * @param sName a type name
   * @return its ID, that of STRING for an unknown name
   */
  static int findIDWithName(String sName)
  {
    return findTypeWithName(sName).getID();
  }

  private static OiisDataTypeDetails findTypeWithName(String sName)
  {
    for (OiisDataTypeDetails t : s_types)
    {
      // Case is ignored, so "number" and "NUMBER" both find NUMBER. A null name matches nothing
      // and ends at STRING.
      if (t.getName().equalsIgnoreCase(sName))
      {
        return t;
      }
    }
    return STRING;
  }

  /**
   * @param iID a type ID
   * @param val a value
   * @return whether the value is of that type (an unknown type accepts anything)
   */
  public static boolean checkObjectType(int iID, Object val)
  {
    OiisDataTypeDetails t = findTypeWithID(iID);
    // A null value fails every known type, because isInstance(null) is false. NUMBER accepts only
    // Integer, so a Long holding 5 is rejected.
    return (t == null) || t.getTypeClass().isInstance(val);
  }

  /**
   * @param val a value
   * @param sTypeName the type name
   * @return the value as text ("" for null); a string list as {"a","b"}
   */
  public static String getStringValue(Object val, String sTypeName)
  {
    if (val == null)
    {
      return "";
    }
    // Example: the array [a, b] yields {"a","b"} and an empty array yields {}. Other values rely
    // on toString, so Boolean.TRUE gives true.
    if (val instanceof String[])
    {
      StringBuilder sb = new StringBuilder("{");
      String[] sa = (String[]) val;
      for (int i = 0; i < sa.length; i++)
      {
        sb.append(i == 0 ? "" : ",").append('"').append(sa[i]).append('"');
      }
      return sb.append('}').toString();
    }
    return val.toString();
  }

  /**
   * @param sVal a value as text
   * @param sTypeName the type name
   * @return the value of that type (null for an empty number)
   */
  public static Object getValueObject(String sVal, String sTypeName)
  {
    OiisDataTypeDetails t = findTypeWithName(sTypeName);
    if (t == NUMBER)
    {
      // Blank text gives null rather than 0; non-numeric text makes Integer.valueOf throw
      // NumberFormatException.
      String s = sVal.trim();
      return s.length() == 0 ? null : Integer.valueOf(s);
    }
    if (t == BOOL)
    {
      // Boolean.valueOf is true only for "true" in any case; "yes" or "1" give false.
      return Boolean.valueOf(sVal.trim());
    }
    if (t == STRINGLIST)
    {
      return getStringListObject(sVal);
    }
    return sVal;
  }

  /**
   * Splits a string list written as {"a","b"} or a, b into its items (quotes and blanks
   * around items removed).
   * @param sVal the text
   * @return the items
   */
  public static String[] getStringListObject(String sVal)
  {
    String s = sVal.trim();
    // Braces are stripped only when both ends have one, so a bare a, b list is accepted too.
    if (s.startsWith("{") && s.endsWith("}"))
    {
      s = s.substring(1, s.length() - 1);
    }
    Vector<String> v = new Vector<String>();
    // Empty or blank content, such as {}, yields an empty array rather than one empty item.
    if (s.trim().length() > 0)
    {
      StringBuilder cur = new StringBuilder();
      boolean bQuoted = false;
      for (char c : s.toCharArray())
      {
        // A quote only toggles whether commas split items, and is itself dropped. Example: {"a,
        // b","c"} gives two items, a, b and c, because the first comma is inside quotes.
        if (c == '"')
        {
          bQuoted = !bQuoted;
        }
        else if (c == ',' && !bQuoted)
        {
          v.addElement(cur.toString().trim());
          cur.setLength(0);
        }
        else
        {
          cur.append(c);
        }
      }
      v.addElement(cur.toString().trim());
    }
    return v.toArray(new String[v.size()]);
  }
}
