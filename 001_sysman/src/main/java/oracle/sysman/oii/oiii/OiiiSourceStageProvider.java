package oracle.sysman.oii.oiii;

import java.io.IOException;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;

/**
 * A source of installation files (a stage): its root, its inventory (products.xml) and the files
 * of its components and libraries.
 */
public interface OiiiSourceStageProvider
{
    /** @param bHomeStageMode whether the stage is a home used as a stage */
    void setHomeStageMode(boolean bHomeStageMode);

    /** @return whether the stage is a home used as a stage */
    boolean isHomeStageMode();

    /** Releases the file loaders, locks and cached data. */
    void dispose();

    /** @return the stage root */
    String getSourceRoot();

    /** Fetches the ship-home information properties and the copy scripts they name. */
    void fetchSHInfoProps();

    /** @return the stage inventory, null when it cannot be read */
    OiiiStageInventory getStageInventory();

    /**
     * @param bThrow whether a failure is thrown rather than answered with null
     * @return the stage inventory
     */
    OiiiStageInventory getStageInventory(boolean bThrow) throws IOException;

    /**
     * @return the loader of the component's install jar, an oracle.sysman.oii.oiis.OiisCompJarLoader
     * (implementations declare that type; it is Object here so that stage readers need not load
     * the component model)
     */
    Object getCompJarLoader(OiiiStageCompInvEntry scie) throws IOException, OiifbCancelException;

    /** @return the local copy of a library's jar */
    String fetchLibJar(OiiiLibraryID lid, String localLoc, int libType)
        throws IOException, OiifbCancelException;

    /** @return the local copy of a library's jar, located through the component */
    String fetchLibJar(OiiiCompInstallID cid, OiiiLibraryID lid, String localLoc, int libType)
        throws IOException, OiifbCancelException;

    /** @return the local copy of products.xml, "" before it was fetched */
    String getLocalStgInvLoc();

    /** @return whether the stage is reached over http(s) */
    boolean isHttpStage();
}
