/*
 * Resource bundle of the rules engine's messages, looked up by key; it holds a single message.
 */
package oracle.sysman.oip.oipc.oipcr.resources;

import java.util.ListResourceBundle;

/**
 * Messages of the prerequisite rules engine.
 */
public class OipcrRuntimeRes extends ListResourceBundle
{
  private static final Object[][] contents =
  {
    { "OUI-15042", "No rules engine is available; the check was not run." },
  };

  /**
   * The key and message pairs of this bundle.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
