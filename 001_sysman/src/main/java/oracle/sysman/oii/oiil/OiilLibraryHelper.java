/*
 * Gives action and query code one static lookup of a named input in its input vector, delegating
 * the search to OiilActionInputElement.getNamedParam; the class cannot be instantiated.
 */
package oracle.sysman.oii.oiil;

import java.util.Vector;

/**
 * Helpers for action and query implementations.
 */
public class OiilLibraryHelper
{
  private OiilLibraryHelper()
  {
  }

  /**
   * @param inputs the inputs of an action or query
   * @param sParam a parameter name
   * @return the value of the named input (a variable's value), null if there is none
   */
  public static Object retItem(Vector inputs, String sParam)
  {
    return OiilActionInputElement.getNamedParam(inputs, sParam);
  }
}
