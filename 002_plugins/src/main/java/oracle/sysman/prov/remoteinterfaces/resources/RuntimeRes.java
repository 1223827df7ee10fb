/*
 * Resource bundle that maps message ids such as PROV-16004 to English text; the reporting code
 * fills in the {0} and {1} placeholders.
 */
package oracle.sysman.prov.remoteinterfaces.resources;

import java.util.ListResourceBundle;

/**
 * Messages of the remote-interfaces framework and its plug-ins.
 */
public class RuntimeRes extends ListResourceBundle
{
  private static final Object[][] contents =
  {
    { "PROV-16003", "Could not run the command \"{0}\" on the node." },
    { "PROV-16004", "The remote command \"{0}\" ended with exit code {1}." },
    { "PROV-16010", "The remote shell command \"{0}\" ended with exit code {1}." },
    { "PROV-16046", "Could not get the lock of the .ssh directory on {0}: the lock file {1} is held by another operation." },
    { "PROV-16047", "Could not release the lock of the .ssh directory on {0}: the lock file {1} could not be deleted." },
  };

  protected Object[][] getContents()
  {
    return contents;
  }
}
