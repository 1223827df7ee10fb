/*
 * Provides set-like operations over Lists, built on one search, vectIndexOf, which every
 * membership test goes through. Results keep the order of the first list, and new results are
 * Vectors. Each element of one list is found by a linear scan of the other, so the operations take
 * quadratic time.
 */
package oracle.sysman.oii.oiix;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * List helpers. Membership always asks the element of the list: element.equals(key), so a list of
 * entries can be searched with an id that the entries' equals accepts. A null list counts as
 * empty.
 */
public class OiixVectorOps
{
  private OiixVectorOps()
  {
  }

  /** Index of the first element from 0 with element.equals(oKey); -1 when none. */
  public static int vectIndexOf(List v, Object oKey)
  {
    return vectIndexOf(v, oKey, 0);
  }

  /** Index of the first element from iStart with element.equals(oKey); -1 when none. */
  public static int vectIndexOf(List v, Object oKey, int iStart)
  {
    if (v == null)
      return -1;
    // A negative start counts from 0; a start at or past the size finds nothing and returns -1.
    for (int i = Math.max(0, iStart); i < v.size(); i++)
    {
      Object o = v.get(i);
      // A null element matches only a null key. Other elements decide through their own equals, so
      // the key's equals method is never called.
      if (o == null ? oKey == null : o.equals(oKey))
        return i;
    }
    return -1;
  }

  private static boolean contains(List v, Object o)
  {
    return vectIndexOf(v, o) != -1;
  }

  /** Appends to vDst each element of vSrc that vDst does not hold yet. */
  public static void unionInPlace(List vDst, List vSrc)
  {
    // A null vDst counts as empty in contains, but add then throws NullPointerException, so vDst
    // must be non-null whenever vSrc has elements.
    if (vSrc == null)
      return;
    // Because vDst grows during the loop, duplicates within vSrc are added once: [a] united with
    // [b,a,b] gives [a,b].
    for (Object o : vSrc)
    {
      if (!contains(vDst, o))
        vDst.add(o);
    }
  }

  /** A new Vector: the elements of v1, then those of v2 not in it. */
  public static Vector union(List v1, List v2)
  {
    // Starting from an empty Vector also drops duplicates already inside v1, e.g. [a,a,b] and null
    // give [a,b].
    Vector vRet = new Vector();
    unionInPlace(vRet, v1);
    unionInPlace(vRet, v2);
    return vRet;
  }

  /** A new Vector: the elements of v1 that v2 does not hold. */
  public static Vector subtract(List v1, List v2)
  {
    Vector vRet = new Vector();
    // Unlike union, this keeps duplicates of v1; it removes only the elements that v2 holds.
    if (v1 != null)
      vRet.addAll(v1);
    subtractInPlace(vRet, v2);
    return vRet;
  }

  /** Removes from v1 every element that v2 holds. */
  public static void subtractInPlace(List v1, List v2)
  {
    if (v1 == null || v2 == null)
      return;
    // Walking backwards keeps the indexes of unvisited elements stable when one is removed:
    // [a,b,a] minus [a] removes index 2, then index 0, leaving [b].
    for (int i = v1.size() - 1; i >= 0; i--)
    {
      if (contains(v2, v1.get(i)))
        v1.remove(i);
    }
  }

  /** A new Vector: the elements of v1 that v2 also holds, in v1's order. */
  public static Vector intersect(List v1, List v2)
  {
    Vector vRet = new Vector();
    if (v1 != null)
    {
      for (Object o : v1)
      {
        // Duplicates in v1 stay, so [a,a] intersected with [a] gives [a,a]. A null v2 gives an
        // empty result.
        if (contains(v2, o))
          vRet.addElement(o);
      }
    }
    return vRet;
  }

  /** True when the lists share at least one element. */
  public static boolean checkIntersection(List v1, List v2)
  {
    if (v1 == null)
      return false;
    for (Object o : v1)
    {
      if (contains(v2, o))
        return true;
    }
    return false;
  }

  /** True when every element of vSub is in vSuper. */
  public static boolean vectorSubset(List vSub, List vSuper)
  {
    return vectorSubset(vSub, vSuper, true);
  }

  /**
   * True when every element of vSub is in vSuper; with bCaseSensitive false, Strings are
   * compared ignoring case.
   */
  public static boolean vectorSubset(List vSub, List vSuper, boolean bCaseSensitive)
  {
    // A null or empty vSub is a subset of anything, including a null vSuper.
    if (vSub == null)
      return true;
    for (Object o : vSub)
    {
      if (contains(vSuper, o))
        continue;
      boolean bFound = false;
      // The case-insensitive scan runs only after the exact test fails, and only for String
      // elements; other types must match through equals.
      if (!bCaseSensitive && o instanceof String && vSuper != null)
      {
        for (Object p : vSuper)
        {
          if (p instanceof String && ((String)p).equalsIgnoreCase((String)o))
          {
            bFound = true;
            break;
          }
        }
      }
      if (!bFound)
        return false;
    }
    return true;
  }

  /** True when both lists hold equal elements in the same order (both null counts as equal). */
  public static boolean vectorsEqual(List v1, List v2)
  {
    // One null list and one non-null list are unequal, even when the non-null one is empty.
    if (v1 == null || v2 == null)
      return v1 == v2;
    if (v1.size() != v2.size())
      return false;
    for (int i = 0; i < v1.size(); i++)
    {
      Object o = v1.get(i);
      if (o == null ? v2.get(i) != null : !o.equals(v2.get(i)))
        return false;
    }
    return true;
  }

  /** The list as a String array (elements through toString; null stays null). */
  public static String[] list2StrArr(List v)
  {
    if (v == null)
      return null;
    String[] as = new String[v.size()];
    for (int i = 0; i < as.length; i++)
    {
      Object o = v.get(i);
      as[i] = o == null ? null : o.toString();
    }
    return as;
  }

  /** The Vector as a String array. */
  public static String[] vect2StrArr(Vector v)
  {
    return list2StrArr(v);
  }

  /** The array as a new Vector (null gives an empty Vector). */
  public static Vector<String> strArr2Vect(String[] as)
  {
    Vector<String> v = new Vector<String>();
    if (as != null)
      Collections.addAll(v, as);
    return v;
  }

  /** The array as a new Vector. */
  public static Vector<String> arrayToVect(String[] as)
  {
    return strArr2Vect(as);
  }

  /** The strings of as1, then those of as2 not in it; null when both are null. */
  public static String[] getUnionOfStringLists(String[] as1, String[] as2)
  {
    // When one array is null it counts as empty, so {"a"} and null give {"a"}. Duplicates inside
    // as1 are dropped by union.
    if (as1 == null && as2 == null)
      return null;
    return list2StrArr(union(strArr2Vect(as1), strArr2Vect(as2)));
  }

  /** A new Vector with the strings in natural order. */
  public static Vector<String> sort(Vector<String> v)
  {
    Vector<String> vRet = new Vector<String>();
    if (v != null)
      vRet.addAll(v);
    // Only the copy is sorted, so the caller's Vector keeps its order. A null element makes the
    // sort throw NullPointerException.
    Collections.sort(vRet);
    return vRet;
  }
}
