/*
 * Immutable holder of a help topic key, read by OiixHelp.displayHelp; a null key makes that call
 * do nothing.
 */
package oracle.sysman.oii.oiix;

/**
 * Names the help topic of a page or dialog.
 */
public class OiixHelpDetails
{
  private final String m_sHelpKey;

  /** The details of a help topic key. */
  public OiixHelpDetails(String sHelpKey)
  {
    m_sHelpKey = sHelpKey;
  }

  /** The help topic key. */
  public String getHelpKey()
  {
    return m_sHelpKey;
  }
}
