/*
 * Defines the one component type constant, and a check that accepts only that value: validType is
 * true for 1 and false for any other number.
 */
package oracle.sysman.oii.oiii;

/**
 * Component types. Type 1, a component, is the only type the inventory stores (its entries live
 * under Components/).
 */
public class OiiiCompType
{
  public static final int S_COMPONENT = 1;

  /** Whether iType is a known component type. */
  public static boolean validType(int iType)
  {
    return iType == S_COMPONENT;
  }
}
