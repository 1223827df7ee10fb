/*
 * Keyed messages for the package and inventory checks. OUI-18001 takes two arguments, which fill
 * the places {0} and {1}.
 */
package oracle.sysman.oip.oipc.oipcz.resources;

import java.util.ListResourceBundle;

/**
 * Messages of the prerequisite checks on packages and inventory.
 */
public class OipczRuntimeRes extends ListResourceBundle
{
  private static final Object[][] contents =
  {
    { "OIPCZ002", "not installed" },
    { "OIPCZ004", "unknown operating system" },
    { "OIPCZ005", "unknown version" },
    { "OUI-18001", "The package check does not cover {0} {1}." },
  };

  /**
   * The key and message pairs of this bundle.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
