/*
 * Holds nothing beyond the standard message; callers tell it apart from other dependency errors by
 * its type alone.
 */
package oracle.sysman.oii.oiio.oiiod;

/**
 * Thrown when a one-or-more rule has no selected dependee and no default to select.
 */
public class OiiodDepCountException extends Exception
{
  /**
   * @param sMsg the message
   */
  public OiiodDepCountException(String sMsg)
  {
    super(sMsg);
  }
}
