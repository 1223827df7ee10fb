/*
 * A list resource bundle of the three prerequisite log messages, keyed 13002 to 13004.
 * Placeholders are filled by the caller with the session time or a check's name and description.
 */
package oracle.sysman.oip.oipc.oipcl.resources;

import java.util.ListResourceBundle;

/**
 * Messages of the prerequisite check log.
 */
public class OipclRuntimeRes extends ListResourceBundle
{
  private static final Object[][] contents =
  {
    { "13002", "Prerequisite checks started at {0}." },
    { "13003", "Prerequisite checks ended at {0}." },
    { "13004", "Check {0}: {1}" },
  };

  /**
   * The key and message pairs of this bundle.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
