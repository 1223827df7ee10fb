package oracle.sysman.oii.oiix;

/**
 * Receives the progress of a long operation: an amount of work (bytes or steps) done out of a
 * total, a status line and a title.
 */
public interface OiixProgressListener
{
  /** Adds done work. */
  public void addBytes(int iBytes);

  /** Takes back done work. */
  public void removeBytes(int iBytes);

  /** Sets the total amount of work. */
  public void setTotalBytes(long lBytes);

  /** Sets the status line. */
  public void setStatus(String sStatus);

  /** Sets the title. */
  public void setTitle(String sTitle);

  /** The operation is done. */
  public void onDoneProgress();
}
