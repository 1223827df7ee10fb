/*
 * Picks the file loader for a stage root based on the root's form, and answers simple questions
 * about locations. A root starting with http: or https: goes to the HTTP loader without any check.
 * Every other root must be an existing directory. Either loader is built first and then given the
 * retain-permission flag; the two-argument form keeps permissions. pathExists probes a URL with a
 * HEAD request and treats any I/O failure as absent.
 */
package oracle.sysman.oii.oiio.oiiof;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes the file loader of a stage: OiiofHttpFileLoader for an http: or https: root,
 * OiiofLocalFileLoader for a directory.
 */
public class OiiofFileLoaderFactory
{
    /**
     * All methods are static; the private constructor prevents instances.
     */
    private OiiofFileLoaderFactory()
    {
    }

    /**
     * @param sRoot the stage root, a directory or an http(s) URL
     * @param sTempRoot the directory for fetched copies
     * @param bRetainPerm whether fetched files keep the permissions they have in the stage
     * @return the loader
     * @throws IOException when a local root is not a directory
     */
    public static OiiofFileLoader createFileLoader(String sRoot, String sTempRoot, boolean bRetainPerm)
        throws IOException
    {
        OiiofFileLoader loader;
        if (isNetworkSource(sRoot))
        {
            loader = new OiiofHttpFileLoader(sRoot, sTempRoot);
        }
        else
        {
            // A null root is not a network source, so it lands here and fails as not being a
            // directory.
            if (sRoot == null || !new File(sRoot).isDirectory())
            {
                throw new IOException("Not a stage directory: " + sRoot);
            }
            loader = new OiiofLocalFileLoader(sRoot, sTempRoot);
        }
        loader.setRetainPermission(bRetainPerm);
        return loader;
    }

    /** The loader of the stage, keeping file permissions. */
    public static OiiofFileLoader createFileLoader(String sRoot, String sTempRoot) throws IOException
    {
        return createFileLoader(sRoot, sTempRoot, true);
    }

    /** @return whether the location is an http: or https: URL */
    public static boolean isNetworkSource(String sLoc)
    {
        // The prefix test is case-sensitive, so a location starting with HTTP: or ftp: counts as
        // local.
        return sLoc != null && (sLoc.startsWith("http:") || sLoc.startsWith("https:"));
    }

    /** @return whether files can be written at the location: a writable local directory */
    public static boolean isWriteableSource(String sLoc)
    {
        if (sLoc == null || isNetworkSource(sLoc))
        {
            return false;
        }
        File f = new File(sLoc);
        return f.isDirectory() && f.canWrite();
    }

    /** @return whether the file exists: on disk, or answered with 200 to a HEAD request */
    public static boolean pathExists(String sLoc)
    {
        if (sLoc == null)
        {
            return false;
        }
        if (!isNetworkSource(sLoc))
        {
            return new File(sLoc).exists();
        }
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(sLoc).openConnection();
            try
            {
                conn.setRequestMethod("HEAD");
                // Any response code other than 200, such as 204 or 403, reports the file as
                // missing.
                return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            }
            finally
            {
                // The connection is closed both when the code was read and when an exception was
                // thrown.
                conn.disconnect();
            }
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
