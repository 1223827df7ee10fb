/*
 * A list resource bundle of two reference host messages keyed by message id. The {0} and {1}
 * placeholders are left for the caller to fill.
 */
package oracle.sysman.oip.oipc.oipch.resources;

import java.util.ListResourceBundle;

/**
 * Messages of the reference host readers.
 */
public class OipchRuntimeRes extends ListResourceBundle
{
  private static final Object[][] contents =
  {
    { "OUI-11101", "A package entry needs both the {0} and the {1} attribute." },
    { "OUI-11108", "No reference host data for this system; the check was not run." },
  };

  /**
   * The key and message pairs of this bundle.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
