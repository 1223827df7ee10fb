/*
 * Stand-in for outside installer-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.glcm.installer.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Helpers for lists of strings held in arrays (node lists, file lists).
 */
public class FunctionOps
{
  protected FunctionOps()
  {
  }

  /**
   * Joins the elements with a separator; "" for null or an empty array. A null element is
   * written as "null".
   *
   * @param asList the elements
   * @param sSep the separator
   * @return the joined string
   */
  public static String implodeList(String[] asList, String sSep)
  {
    if (asList == null)
      return "";
    StringBuilder oOut = new StringBuilder();
    for (int i = 0; i < asList.length; i++)
    {
      if (i > 0)
        oOut.append(sSep);
      oOut.append(asList[i]);
    }
    return oOut.toString();
  }

  /**
   * Splits a string at each occurrence of a separator (taken literally). Each part is trimmed
   * and empty parts are dropped, so "a, b,,c " gives {"a","b","c"}; null gives an empty array.
   *
   * @param sList the string
   * @param sSep the separator
   * @return the parts
   */
  public static String[] explodeString(String sList, String sSep)
  {
    List<String> vParts = new ArrayList<String>();
    if (sList == null)
      return new String[0];
    if (sSep == null || sSep.isEmpty())
    {
      if (!sList.trim().isEmpty())
        vParts.add(sList.trim());
      return vParts.toArray(new String[0]);
    }
    int iStart = 0;
    while (iStart <= sList.length())
    {
      int iEnd = sList.indexOf(sSep, iStart);
      if (iEnd < 0)
        iEnd = sList.length();
      String sPart = sList.substring(iStart, iEnd).trim();
      if (!sPart.isEmpty())
        vParts.add(sPart);
      iStart = iEnd + sSep.length();
    }
    return vParts.toArray(new String[0]);
  }

  /**
   * The elements of asList other than sRemove, ignoring case (host names); order is kept.
   *
   * @param asList the list (null gives an empty array)
   * @param sRemove the element to leave out
   * @return the remaining elements
   */
  public static String[] subtractStr(String[] asList, String sRemove)
  {
    return subtractStr(asList, sRemove, true);
  }

  /**
   * The elements of asList other than sRemove; order is kept.
   *
   * @param asList the list (null gives an empty array)
   * @param sRemove the element to leave out
   * @param bIgnoreCase whether elements that differ from sRemove in case only are left out too
   * @return the remaining elements
   */
  public static String[] subtractStr(String[] asList, String sRemove, boolean bIgnoreCase)
  {
    List<String> vOut = new ArrayList<String>();
    if (asList != null)
      for (String s : asList)
        if (!same(s, sRemove, bIgnoreCase))
          vOut.add(s);
    return vOut.toArray(new String[0]);
  }

  /**
   * The elements of asList that are not in asRemove (exact match); order is kept.
   *
   * @param asList the list (null gives an empty array)
   * @param asRemove the elements to leave out (null leaves out nothing)
   * @return the remaining elements
   */
  public static String[] subtract(String[] asList, String[] asRemove)
  {
    List<String> vOut = new ArrayList<String>();
    if (asList == null)
      return new String[0];
    for (String s : asList)
    {
      boolean bFound = false;
      if (asRemove != null)
        for (String r : asRemove)
          if (same(s, r, false))
          {
            bFound = true;
            break;
          }
      if (!bFound)
        vOut.add(s);
    }
    return vOut.toArray(new String[0]);
  }

  /**
   * sFirst followed by the elements of asList that are not yet in the result (ignoring case);
   * a null or blank sFirst and null elements are left out.
   *
   * @param sFirst the first element
   * @param asList the other elements (may be null)
   * @return the union
   */
  public static String[] unionStr(String sFirst, String[] asList)
  {
    List<String> vOut = new ArrayList<String>();
    if (sFirst != null && !sFirst.trim().isEmpty())
      vOut.add(sFirst);
    if (asList != null)
      for (String s : asList)
      {
        if (s == null)
          continue;
        boolean bFound = false;
        for (String t : vOut)
          if (same(s, t, true))
          {
            bFound = true;
            break;
          }
        if (!bFound)
          vOut.add(s);
      }
    return vOut.toArray(new String[0]);
  }

  private static boolean same(String a, String b, boolean bIgnoreCase)
  {
    if (a == null || b == null)
      return a == b;
    return bIgnoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
  }

  /**
   * The elements of an array in a new Vector; empty for null.
   */
  public static Vector<String> sarr2vect(String[] asList)
  {
    Vector<String> vOut = new Vector<String>();
    if (asList != null)
      for (String s : asList)
        vOut.addElement(s);
    return vOut;
  }

  /**
   * The elements of a Vector as strings (toString of each; null stays null); null for null.
   */
  public static String[] vect2sarr(Vector<?> vList)
  {
    if (vList == null)
      return null;
    String[] asOut = new String[vList.size()];
    for (int i = 0; i < asOut.length; i++)
    {
      Object o = vList.elementAt(i);
      asOut[i] = o == null ? null : o.toString();
    }
    return asOut;
  }
}
