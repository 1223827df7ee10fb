/*
 * Chooses copy buffer lengths within fixed bounds.
 */
package oracle.sysman.oii.oiix;

/**
 * Sizes of copy buffers.
 */
public class OiixOptimizer
{
  private static final int MIN_BUF = 4 * 1024;
  private static final int MAX_BUF = 64 * 1024;

  private OiixOptimizer()
  {
  }

  /** A buffer length for a stream with iAvailable bytes ready: kept between 4 KB and 64 KB. */
  public static int getBufLen(int iAvailable)
  {
    // Example: 100 gives 4096, 20000 stays 20000, and 1000000 gives 65536. Zero or negative counts
    // give 4096.
    return Math.max(MIN_BUF, Math.min(iAvailable, MAX_BUF));
  }
}
