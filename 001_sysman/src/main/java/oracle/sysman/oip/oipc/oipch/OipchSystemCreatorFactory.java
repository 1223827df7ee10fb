/*
 * Chooses a system creator from the os.name property, not from the platform id, which is only
 * passed on to the creator.
 */
package oracle.sysman.oip.oipc.oipch;

/**
 * Chooses the system creator for the platform the installer runs on.
 */
public class OipchSystemCreatorFactory
{
  private OipchSystemCreatorFactory()
  {
  }

  /**
   * @param iPlatID the platform id
   * @return the Linux creator on Linux, null on a system without one
   */
  public static OipchUnixSystemCreator getSystemCreator(int iPlatID)
  {
    // The empty default means a missing os.name gives null instead of throwing. Any name that does
    // not start with linux, ignoring case, also gives null, so callers must check.
    if (System.getProperty("os.name", "").toLowerCase().startsWith("linux"))
      return new OipchLinuxSystemCreator(iPlatID);
    return null;
  }
}
