package oracle.sysman.prov.remoteinterfaces.nativesystem;

/**
 * Constants shared by the framework and its plug-ins.
 */
public interface Constants
{
  /** The line separator of this platform. */
  String LINE_SEPARATOR = System.getProperty("line.separator");
}
