/*
 * Wraps a string given at construction and never returns it: decode always throws
 * UnsupportedOperationException, so callers must handle that exception.
 */
package oracle.sysman.oii.oiix;

/**
 * Holds an obfuscated value handed to the installer (the one-click password). Decoding it is not
 * available in this build: decode() refuses.
 */
public class OiixCipher
{
  private final String m_sValue;

  /** Holds an obfuscated value. */
  public OiixCipher(String sValue)
  {
    m_sValue = sValue;
  }

  /**
   * Would give the clear value; always throws UnsupportedOperationException, as no decoder is
   * part of this build.
   */
  public Object decode()
  {
    throw new UnsupportedOperationException("Decoding of obfuscated values is not available");
  }
}
