package oracle.sysman.oii.oiij;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.common.util.crlf.CRLFException;
import com.oracle.cie.common.util.crlf.FixCRLF;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import oracle.sysman.oii.oiio.oiiof.OiiofFileLoader;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixProgressListener;

/**
 *
 * This class extracts the contents of the jar file onto the location denoted
 * by the parameter <code>sTargetLocation</code>.
 *
 * <p>
 * The files & folders maintain the same relative path structure as that represented
 * within the JAR file irrespective of the process working directory or JAR file location.
 *
 * <p>
 * <b>Usage</b>:
 * <br><br>
 * <b>Exmple</b>:-<br>
 * Lets say my foo.jar contains following set of files/folders
 * <pre>
 *      getfile.doc
 *      foo/
 *      foo/test.txt
 *      foo/bar/
 *      foo/bar/happy.gif
 * </pre>
 *
 * Extracting foo.jar with /tmp as the target location will extract the contents of jar to
 * /tmp folder. Post-extraction the structure under /tmp will look like
 *
 * <pre>
 *      /tmp/getfile.doc
 *      /tmp/foo/
 *      /tmp/foo/test.txt
 *      /tmp/foo/bar/
 *      /tmp/foo/bar/happy.gif
 * </pre>
 */
public class OiijFastJarExtracter
{

    private static final Logger _logger =
        Logger.getLogger(OiijFastJarExtracter.class.getName());

    /**
     * The intermediate buffer used for extracting the contents.
     */
    protected int m_nBuffSize;
    protected byte[] _buffer = null;

    /**
     * The file that needs to be unjarred.
     */
    protected String m_sJarLocation;

    /**
     * The location to which the contents of jar needs to be extracted.
     */
    protected String m_sTargetLocation;

    // The file loader used to read the contents of the boot jar
    private OiiofFileLoader m_oFileLoader ;

    protected OiixProgressListener m_progressListener;

    private boolean m_bCreateDirs;

    /**
     * Constructor that initializes the jar and target location that is to be
     * unjarred.
     */
    public OiijFastJarExtracter( String sJarLocation,
                                 String sTargetLocation,
                                 boolean bCreateDirs )
    {
        m_sJarLocation = sJarLocation;
        m_sTargetLocation = sTargetLocation;
        m_bCreateDirs = bCreateDirs;
    }

    /**
     * The buffer is held by reference and passed to every copyStream call of this extractor.
     */
    public void setBufferInfo(byte[] buffer, int nBuffSize)
    {
        _buffer    = buffer;
        m_nBuffSize  = nBuffSize;
    }

    public void setProgressListener(OiixProgressListener progressListener)
    {
        m_progressListener = progressListener;
    }

    /**
     * Unjar the contents of the jar.
     * @throws IOException
     */
    void extract() throws IOException {
        // m_oFileLoader must be set through setFileLoader first. The loader may return a
        // different, local path; only that local copy is deleted afterwards, never the jar at
        // m_sJarLocation.
        String sJarLocation = m_oFileLoader.fetchDefaultJarToLocal(m_sJarLocation);
        copyJarContents (sJarLocation);
        if (!sJarLocation.equals(m_sJarLocation)) {
            File f = new File(sJarLocation);
            f.delete();
        }
    }

    /**
     * Unjar the jar file denoted by the parameter <code>sJarLocation</code>
     * into the location specified by the <code>m_sTargetLocation</code>
     *
     * @throws IOException
     */
    protected void copyJarContents(String sJarLocation) throws IOException
    {
        int nSize=0;
        ZipInputStream zin = null;
        try
        {
            zin = new ZipInputStream(new BufferedInputStream(
                new FileInputStream(sJarLocation),
                8192));

            ZipEntry ze;
            // Read the entry from the stream
            while ((ze = zin.getNextEntry()) != null) {
                // We have obtained the zipentry object. Process it.
                extractEntry(zin, ze, null);
                // Read after extractEntry has consumed the entry. Sizes are summed as an int for a
                // single progress report after the loop.
                nSize += (int) ze.getSize();
            }
        }
        catch (IOException ioe)
        {
            // I/O failures, including the outside-target rejection, reach the caller. Any other
            // exception is only logged: entries already written stay, and the bytes counted so far
            // are still reported below.
            throw (ioe);
        }
        catch (Exception e)
        {
            _logger.warning(StringUtil.getStackTrace(e));
        }
        finally
        {
            if (zin != null)
            {
                try
                {
                    zin.close();
                }
                catch (IOException ioe) {}
            }
        }

        if ( m_progressListener != null )
        {
            // Locking the listener orders this call with any other code that synchronizes on the
            // same listener object.
            synchronized( m_progressListener )
            {
                m_progressListener.addBytes(nSize);
            }
        }
    }

    protected void extractEntry( ZipInputStream zin,
                                 ZipEntry ze,
                                 String destFile ) throws IOException
    {
        extractEntry(zin,ze,destFile,false);
    }

    protected void extractEntry( ZipInputStream zin,
                                 ZipEntry ze,
                                 String destFile,
                                 boolean crlf ) throws IOException
    {
        String sourceFile = ze.getName();

        /*
         *  Without an explicit destination, extract under the target location
         */
        if ( destFile == null )
        {
            destFile = OiixPathOps.getNativeForm(
                OiixPathOps.concatPath(m_sTargetLocation,
                                       sourceFile));
            // A path that canonicalizes outside the target, for example an entry named "../x" or
            // an absolute name, is rejected with IOException. copyJarContents rethrows it, so the
            // whole extraction stops. Only this derived path is checked; an explicit destFile is
            // used as given.
            if ( !isUnderTargetLocation(destFile) )
            {
                throw new IOException("Entry " + sourceFile +
                                      " resolves outside of " + m_sTargetLocation);
            }
        }

        if(!ze.isDirectory()) {

            /*
             * Create the parent dirs of the destination before copying.
             */
            if ( m_bCreateDirs ) createDirForDest(destFile);

            int iCurrentPlatform = OiixPlatform.getCurrentPlatform();

            // Platforms on which library permissions are always set explicitly
            if( iCurrentPlatform == 2
                        || iCurrentPlatform == 197
                        || iCurrentPlatform == 278 )
            {
                System.setProperty("oracle.installer.explicitLibPerms","true");
            }

            String perms = OiixFileOps.getExplicitLibPerms();
            String[] extns = OiixFileOps.getExplicitLibExtns();

            if ( Boolean.getBoolean("oracle.installer.explicitLibPerms") )
            {
                if ( (extns != null && extns.length > 0) && (!StringUtil.isNullOrEmpty(perms)) )
                {
                    for ( String extn : extns )
                    {
                        // indexOf matches the extension anywhere in the path, not only at the end.
                        // An extension ".so" also matches "lib/a.so.1". The first match decides.
                        // An existing file is removed so the copy creates a new file rather than
                        // writing into the old one.
                        if ( destFile.indexOf(extn) != -1 )
                        {
                            File f = new File(destFile);
                            if ( f.exists() )
                                f.delete();
                            break;
                        }
                    }
                }
            }

            copyFileFromJar(zin, destFile, crlf);

            if ( Boolean.getBoolean("oracle.installer.explicitLibPerms") )
            {
                if ( (extns != null && extns.length > 0) && (!StringUtil.isNullOrEmpty(perms)) )
                {
                    for ( String extn : extns )
                    {
                        if ( destFile.indexOf(extn) != -1 )
                        {
                            // Permissions are applied after the content is written, and only when
                            // the same extension test matched before the copy.
                            OiixFileOps.changePermissions( destFile, perms );
                            break;
                        }
                    }
                }
            }

            _logger.finest("Extracting "+sourceFile+" to "+destFile);

            // The timestamp is set after writing, since writing changes it. closeEntry positions
            // the stream for the next getNextEntry.
            OiixFileOps.setFileModifiedTime(destFile,ze.getTime());
            zin.closeEntry();
        }
        else
        {
            // Directory entries are created whatever m_bCreateDirs says.
            File fDir = new File( destFile );
            OiixFileOps.mkdirs( fDir );
        }

    }

    protected void copyFileFromJar( ZipInputStream zin,
                                    String destFile,
                                    boolean crlf) throws IOException
    {
        copyFileFromJar(zin, destFile, crlf, null);
    }

    protected void copyFileFromJar( ZipInputStream zin,
                                    String destFile,
                                    boolean crlf,
                                    OiixProgressListener progressListener ) throws IOException
    {
        BufferedOutputStream fos = null;
        try
        {

            // Now copy the contents
            fos = new BufferedOutputStream(
                new FileOutputStream(destFile));

            OiixFileOps.copyStream(zin, fos, destFile, false, progressListener, true, _buffer, m_nBuffSize);
            if ( crlf )
            {
                FixCRLF crlfObj = new FixCRLF();
                crlfObj.processFile(destFile);
            }           
        }
        catch(CRLFException crlfe)
        {
            // Every failure is surfaced as IOException; a failure to close the output is ignored.
            throw new IOException(crlfe);
        }
        catch (IOException ioe)
        {
            throw ioe;
        }
        catch(Exception ex)
        {
            throw new IOException(ex);
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException ioe) {}
            }
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. The trailing
     * separator stops a base of /tmp/foo from accepting /tmp/foobar/x. Example: base /tmp and
     * entry a/../../etc/p give /etc/p, which is refused. A null target compares against the
     * working directory.
     */
    private boolean isUnderTargetLocation(String destFile) throws IOException
    {
        String base = new File(m_sTargetLocation == null ? "" : m_sTargetLocation).getCanonicalPath();
        String dest = new File(destFile).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return dest.equals(base) || dest.startsWith(prefix);
    }

    private void createDirForDest(String filename)
    {
        File f = new File(filename);
        // Expects a path with a parent component; getParent() is null for a bare file name.
        File ff = new File(f.getParent());
        OiixFileOps.mkdirs(ff);
    }

    /**
     * @desc This method must me set before calling any other methods on this Extractor<br>
     * @desc The purpose of this to fetch the Default JAR content to local when the extraction <br>
     * @desc is performed on the zip file content.
     *
     */
    public void setFileLoader(OiiofFileLoader oFileLoader)
    {
        m_oFileLoader = oFileLoader;
    }
}
