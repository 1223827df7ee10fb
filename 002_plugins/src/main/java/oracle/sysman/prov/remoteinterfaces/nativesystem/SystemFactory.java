/*
 * Picks this machine's platform from the os.name property and loads the remote-command plug-in by
 * the class name that a Paths gives under REMOTE_COMMAND.
 */
package oracle.sysman.prov.remoteinterfaces.nativesystem;

import oracle.sysman.prov.remoteinterfaces.exception.FatalException;
import oracle.sysman.prov.remoteinterfaces.plugins.RemoteCommand;

/**
 * Knows this machine's platform and creates the remote-command plug-in that its paths name
 * (REMOTE_COMMAND).
 */
public class SystemFactory
{
  /** The platform of this machine, as its paths file is named. */
  public static String s_localPlatId =
    System.getProperty("os.name").toLowerCase().startsWith("windows") ? "windows" : "unix";

  /**
   * A new instance of the plug-in that runs commands on the nodes of oPaths's platform.
   */
  public static RemoteCommand getRemoteCommand(Paths oPaths) throws FatalException
  {
    try
    {
      // The named class needs an accessible no-argument constructor and must implement
      // RemoteCommand; otherwise the reflective failure or the ClassCastException becomes a
      // FatalException.
      return (RemoteCommand) Class.forName(oPaths.getValue("REMOTE_COMMAND"))
                                  .getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException | ClassCastException e)
    {
      throw new FatalException(e);
    }
  }
}
