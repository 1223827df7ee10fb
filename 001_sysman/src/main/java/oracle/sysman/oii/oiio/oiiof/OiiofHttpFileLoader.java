/*
 * Resolves stage-relative paths against a base URL and streams each file over HTTP into a local
 * destination: either the given path or a temporary location from the base class. The response
 * code is checked before anything is written, so a 404 or other error code leaves no file behind.
 * Parent directories are created before the write. Library fetches pass the joined path to the
 * base class's getLocalCopy.
 */
package oracle.sysman.oii.oiio.oiiof;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixPathOps;

/**
 * Fetches the files of a stage served over http or https by downloading them.
 */
public class OiiofHttpFileLoader extends OiiofFileLoader
{
    private final String m_root;

    /**
     * @param sRoot the stage URL
     * @param sTempRoot the directory for downloaded copies
     */
    public OiiofHttpFileLoader(String sRoot, String sTempRoot)
    {
        super(false, sTempRoot);
        m_root = sRoot;
    }

    /** @return the URL of a stage file: remoteLoc itself when it is a URL, else under the root */
    String resolve(String sRemoteLoc)
    {
        if (OiiofFileLoaderFactory.isNetworkSource(sRemoteLoc))
        {
            return sRemoteLoc;
        }
        // Example: root R and remote path \Disk1\a.jar become Disk1/a.jar after the slash swap and
        // trimming, giving R/Disk1/a.jar; a root that ends in / does not get a second slash.
        String sRel = sRemoteLoc.replace('\\', '/');
        while (sRel.startsWith("/"))
        {
            sRel = sRel.substring(1);
        }
        return m_root.endsWith("/") ? m_root + sRel : m_root + "/" + sRel;
    }

    /**
     * Downloads the file to localLoc, or to a new temporary file when localLoc is null,
     * creating the parent directories. Unless permissions are retained the file gets 0640.
     * @throws FileNotFoundException when the server has no such file
     */
    @Override
    protected String fetchImpl(String sRemoteLoc, String sLocalLoc)
        throws IOException, OiifbCancelException
    {
        String sUrl = resolve(sRemoteLoc);
        HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
        try
        {
            // getResponseCode sends the request. A 404 is raised as FileNotFoundException, which
            // lets callers tell a missing file apart from other HTTP errors.
            int iCode = conn.getResponseCode();
            if (iCode == HttpURLConnection.HTTP_NOT_FOUND)
            {
                throw new FileNotFoundException(sUrl);
            }
            if (iCode != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("HTTP " + iCode + " for " + sUrl);
            }
            String sDest = (sLocalLoc == null) ? getTempLoc() : sLocalLoc;
            // getAbsoluteFile ensures that a bare file name still has a parent directory that can
            // be created.
            File fParent = new File(sDest).getAbsoluteFile().getParentFile();
            if (fParent != null)
            {
                fParent.mkdirs();
            }
            // s_buffer is used when it exists and m_nBuffSize is positive, with each read capped
            // at that size; otherwise the call uses its own 8192-byte buffer.
            byte[] buf = (s_buffer != null && m_nBuffSize > 0) ? s_buffer : new byte[8192];
            int iLen = (s_buffer != null && m_nBuffSize > 0) ? Math.min(m_nBuffSize, buf.length) : buf.length;
            // Both streams are closed before permissions are changed, even when the copy fails
            // part way through.
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(sDest))
            {
                int n;
                while ((n = is.read(buf, 0, iLen)) != -1)
                {
                    os.write(buf, 0, n);
                }
            }
            if (!m_bRetainPerm)
            {
                // a download has no permissions to keep; without retaining it gets 0640
                OiixFileOps.changePermissions(sDest, "0640");
            }
            return sDest;
        }
        finally
        {
            // Runs on every path, including the 404 and other error-code exits.
            conn.disconnect();
        }
    }

    /** @return a local copy of a library of the stage */
    @Override
    public String fetchDllFile(String sSourceDir, String sDllFile)
        throws IOException, OiifbCancelException
    {
        return getLocalCopy(OiixPathOps.concatPath(sSourceDir, sDllFile));
    }
}
