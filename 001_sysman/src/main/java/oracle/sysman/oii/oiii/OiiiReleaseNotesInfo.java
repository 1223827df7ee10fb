package oracle.sysman.oii.oiii;

/**
 * The release notes (readme) of an install session, as the session keeps them for its pages.
 */
public class OiiiReleaseNotesInfo
{
}
