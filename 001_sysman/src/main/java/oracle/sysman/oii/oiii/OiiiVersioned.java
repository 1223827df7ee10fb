package oracle.sysman.oii.oiii;

/**
 * Something that carries a version and a release level, such as a component ID or an inventory
 * entry.
 */
public interface OiiiVersioned
{
  /** The version. */
  OiiiVersion getVersion();

  /** The release level (see OiiiReleaseLevels). */
  int getReleaseLevel();
}
