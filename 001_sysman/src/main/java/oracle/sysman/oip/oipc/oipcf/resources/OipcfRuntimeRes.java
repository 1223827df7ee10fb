/*
 * Supplies the message texts of the fix-up generator as a ListResourceBundle keyed by message id;
 * the numbered placeholders {0}, {1} and so on take the arguments in the order given by whoever
 * formats the message.
 */
package oracle.sysman.oip.oipc.oipcf.resources;

import java.util.ListResourceBundle;

/**
 * Messages of the prerequisite fix-up generator.
 */
public class OipcfRuntimeRes extends ListResourceBundle
{
  /**
   * The messages about calling a fix-up take five arguments, {0} to {4}, the copy message takes
   * two and the initialization message none; a key absent here makes a lookup throw
   * MissingResourceException.
   */
  private static final Object[][] contents =
  {
    { "OUI-65031", "Cannot load the class {0} of the fix-up set {1}: {2}" },
    { "OUI-65032", "The method {0} of the fix-up {1} is not in the class {2}: {3}" },
    { "OUI-65033", "Cannot find the method {0} of the fix-up {1} in the class {2}: {3}" },
    { "OUI-65034", "Access to the method {0} of the fix-up {1} in the class {2} was denied: {3}" },
    { "OUI-65035", "The fix-up {0}/{1} ({2}.{3}) returned a value of the wrong type: {4}" },
    { "OUI-65036", "Cannot call the fix-up {0}/{1} ({2}.{3}): {4}" },
    { "OUI-65037", "Wrong arguments for the fix-up {0}/{1} ({2}.{3}): {4}" },
    { "OUI-65038", "The fix-up {0}/{1} ({2}.{3}) failed: {4}" },
    { "OUI-65040", "The fix-up {0}/{1} ({2}.{3}) failed with a null value: {4}" },
    { "OUI-65041", "The fix-up class could not be initialized." },
    { "OUI-65043", "Cannot copy {0} to {1}." },
  };

  /**
   * The key and message pairs of this bundle.
   */
  protected Object[][] getContents()
  {
    // The array itself is returned; ListResourceBundle calls this to build its key lookup.
    return contents;
  }
}
