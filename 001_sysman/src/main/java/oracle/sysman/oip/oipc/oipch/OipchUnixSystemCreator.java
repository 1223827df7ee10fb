/*
 * Gathers Unix host facts in a fixed order. createSystem fills a fresh OipchSystem with processors
 * from the subclass, then runs the subclass's swap command and parses its output, then adds shell
 * limits. Subclasses supply only the command text, the parser and the two update steps.
 * invokeCommand is a helper for them that runs a command and collapses its output to one string or
 * null.
 */
package oracle.sysman.oip.oipc.oipch;

/**
 * Gathers the system facts of a Unix host; subclasses know where each fact is on their system.
 */
public abstract class OipchUnixSystemCreator
{
  private final int m_iPlatID;

  /**
   * @param iPlatID the platform id
   */
  OipchUnixSystemCreator(int iPlatID)
  {
    m_iPlatID = iPlatID;
  }

  /** @return the platform id */
  public int getPlatformID()
  {
    return m_iPlatID;
  }

  /**
   * @return the processors, free swap and shell limits of this host
   */
  public OipchSystem createSystem()
  {
    OipchSystem oSystem = new OipchSystem();
    updateCPUInfo(oSystem);
    // The raw output array of the swap command goes straight to the subclass parser, and whatever
    // number that returns is stored unchecked.
    oSystem.setSwapSpace(getSwapSpaceFromOutput(OipchRunCommand.runLocalUnixCommand(getSwapScript(), "swap.txt")));
    updateShellDetails(oSystem);
    return oSystem;
  }

  /** @return the command that lists the swap devices */
  abstract String getSwapScript();

  /**
   * @param asOutput the output of the swap command
   * @return the free swap space in MB
   */
  abstract long getSwapSpaceFromOutput(String[] asOutput);

  /** @param oSystem receives the processors */
  abstract void updateCPUInfo(OipchSystem oSystem);

  /** @param oSystem receives the shells and their limits */
  abstract void updateShellDetails(OipchSystem oSystem);

  /**
   * @param sCommand a command line
   * @return its output lines joined by newlines and trimmed, null when there is none
   */
  String invokeCommand(String sCommand)
  {
    String[] asOut = OipchRunCommand.runLocalUnixCommand(sCommand, null);
    // Example: output lines {"", "abc", ""} join to "\nabc\n" and trim to "abc". Output that is
    // all blank trims to empty and gives null, so callers test for null, not for an empty string.
    // String.join throws on a null array.
    String s = String.join("\n", asOut).trim();
    return s.length() == 0 ? null : s;
  }
}
