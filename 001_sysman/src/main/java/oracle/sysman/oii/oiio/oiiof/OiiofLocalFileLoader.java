/*
 * Resolves stage paths against a root directory and copies each file to the given destination, or
 * to a temporary location supplied by the base class. Absolute paths are used as given, and so are
 * all paths when the root is null. Libraries are not copied: the method returns their path inside
 * the stage so they can be loaded in place.
 */
package oracle.sysman.oii.oiio.oiiof;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiix.OiixPathOps;

/**
 * Fetches the files of a stage on a local or mounted file system by copying them.
 */
public class OiiofLocalFileLoader extends OiiofFileLoader
{
    private final String m_root;

    /**
     * @param sRoot the stage directory
     * @param sTempRoot the directory for temporary copies
     */
    public OiiofLocalFileLoader(String sRoot, String sTempRoot)
    {
        super(false, sTempRoot);
        m_root = sRoot;
    }

    /** @return the file of the stage: remoteLoc itself when absolute, else under the root */
    String resolve(String sRemoteLoc)
    {
        if (new File(sRemoteLoc).isAbsolute() || m_root == null)
        {
            return sRemoteLoc;
        }
        return OiixPathOps.concatPath(m_root, sRemoteLoc);
    }

    /**
     * Copies the file to localLoc, or to a new temporary file when localLoc is null, creating
     * the parent directories.
     * @throws FileNotFoundException when the stage has no such file
     */
    @Override
    protected String fetchImpl(String sRemoteLoc, String sLocalLoc)
        throws IOException, OiifbCancelException
    {
        String sSource = resolve(sRemoteLoc);
        // isFile rejects directories as well as missing paths, and this check runs before any
        // temporary location is taken.
        if (!new File(sSource).isFile())
        {
            throw new FileNotFoundException(sSource);
        }
        String sDest = (sLocalLoc == null) ? getTempLoc() : sLocalLoc;
        copyFile(sSource, sDest);
        return sDest;
    }

    /** @return the library in the stage itself, which a local stage can load in place */
    @Override
    public String fetchDllFile(String sSourceDir, String sDllFile)
    {
        // Nothing is copied here, unlike the HTTP loader, and the method declares no exceptions.
        return resolve(OiixPathOps.concatPath(sSourceDir, sDllFile));
    }
}
