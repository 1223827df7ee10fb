/*
 * Integer constants for the three library types, with validType accepting exactly the range they
 * span.
 */
package oracle.sysman.oii.oiii;

/**
 * Library types: 0 actions, 1 queries, 2 dialogs (their inventory directories are Actions, Queries
 * and Dialogs).
 */
public class OiiiLibType
{
  public static final int S_ACTIONS = 0;
  public static final int S_QUERIES = 1;
  public static final int S_DIALOGS = 2;

  /** Whether iType is a known library type. */
  public static boolean validType(int iType)
  {
    // Assumes the constants are contiguous from S_ACTIONS to S_DIALOGS, so a new type must move
    // the upper bound.
    return iType >= S_ACTIONS && iType <= S_DIALOGS;
  }
}
