/*
 * Supplies the query services' messages as a fixed key-to-text table. ListResourceBundle builds
 * its lookup from getContents, and QueryResourceUtil loads the bundle by this class's name.
 */
package oracle.sysman.nextgen.impl.services.queries;

import java.util.ListResourceBundle;

/**
 * Messages of the query services, read through QueryResourceUtil. Messages filled by
 * OiixInstantiateString take %1%; the others take {0}, {1}, ...
 */
public class QueryRuntimeRes extends ListResourceBundle
{
  /**
   * Each key is an exception name followed by _desc. A new message must use the placeholder style
   * of the code that fills it: a %1% text filled the {0} way, or the reverse, shows the marker
   * unfilled. Keep keys unique and texts non-null.
   */
  private static final Object[][] contents =
  {
    { "InvalidInputException_desc", "Invalid input." },
    { "UnknownHomeNameException_desc", "No home is named {0}." },
    { "OldOracleHomeFoundException_desc", "The home {0} is of an old release that has no ARU id." },
    { "GroupNotFound_desc", "The group %1% was not found." },
    { "HomePathNotFoundException_desc", "No home is registered at %1%." },
    { "HomeNameNotFoundException_desc", "No home is named %1%." },
    { "ErrorFindingInventory_desc", "Cannot find the inventory." },
    { "HomeNotFoundException_desc", "The home was not found." },
    { "ProductNotFoundException_desc", "The product %1% is not installed." },
    { "MultipleVersionsFoundException_desc", "More than one version of %1% is installed." },
    { "VariableNotFoundException_desc", "The variable {0} was not found in {1}." },
    { "InvalidKeyException_desc", "No session is recorded for the home {0} and the component {1}." },
    { "TypeMismatchException_desc", "The variable {0} of {1} and {2} is of type {3}, not {4}." },
    { "FileNotFoundException_desc", "The file %1% was not found." },
    { "FileInUseException_desc", "The file %1% is in use." },
    { "EmptyStringException_desc", "The search string for %1% is empty." },
    { "InsufficientPrivilegesException_desc", "You may not read %1%." },
    { "IOException_desc", "Cannot read %1%." },
    { "ServiceQueryNotAvailableException_desc", "The services of this system cannot be queried." },
  };

  /**
   * The key and message pairs of this bundle.
   */
  protected Object[][] getContents()
  {
    // Returns the shared static array itself, not a copy.
    return contents;
  }
}
