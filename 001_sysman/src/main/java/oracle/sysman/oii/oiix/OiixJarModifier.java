package oracle.sysman.oii.oiix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;

/*-----------------------------------------------------------------------------   
** public class OiixJarModifier                                                                                                   
** This class provides general jar file modification capability.
**-----------------------------------------------------------------------------*/
public class OiixJarModifier
{
    /** Logger instance */
    private static final Logger _logger = Logger.getLogger(OiixJarModifier.class.getName());

    /**
     * "old" marks an entry of the existing jar still to be carried over at commit. "InputStream"
     * marks an entry written from a stream in this session. Any other value is the name of the jar
     * it was copied from. Only "old" entries are copied at commit, so overwriting or removing the
     * key is what drops the original copy.
     */
    private Hashtable<String,String>     m_zipEntryHash;  // keys = entry names
                                                                // values = entry origin ("old", "InputStream" or jar name)
    private String          m_sModJarLoc;       // Native pathname of Jar
    private String          m_sModJarBakLoc;    // Native pathname of backup Jar
    private String          m_sTargetJarLoc;    // Native pathname of target Jar
    private FileOutputStream m_fos;             // final output stream of jar target file
    private ZipOutputStream m_zos;
    private int             m_iInserts = 0;
    private int             m_iRemovals = 0;
    private boolean         m_bFileExists;

    // Signal value to store in ZipFile comment to be used
    // to identify empty directory entries.
    public static final String DIR_ENTRY_COMMENT = "EMPTY_DIR";

    public static final int NONE    = 0;    // Jar not in use   
    public static final int OPEN    = 1;    // Jar in modify mode
    public static final int COMMIT  = 2;    // Changes to Jar committed
    public static final int ROLLBACK= 3;    // Changes to Jar rolled back
    public static final int CLEANUP = 4;    // Remove backup
    public static final int REVERT  = 5;    // Rollback "commit" if backup was created

    private int             m_iJarState = NONE;  // Initialize state as NONE

    private static final String S_OLD = "old";
    public static final boolean CREATE_BACKUP  = true;
    public static final boolean CREATE_NO_BACKUP   = false;


    private int     m_iEntryCount = 0;
	private boolean m_bBackupCreated = false;
	private boolean m_bCreateBackup = false;
    private boolean m_bCopyAsText  = false;
    private String  m_sLineSeparator = System.getProperty("line.separator");

    /**
     * Shared by all instances.
     */
    private static int    s_zipLevel = Deflater.DEFAULT_COMPRESSION;   // Default compression level

	private static final int BUFF_SIZE = 32768;  // Buffer size for copying entries
    private static final int MIN_BUFF_SIZE = 128;    // Min buffer size


	  //-----------------------------------------------------------------------------
	  // Does not create backups and defaults to opaque form of path specification.
	  //-----------------------------------------------------------------------------
    public OiixJarModifier (String modJarLoc)
    {
        this (modJarLoc, false, false);
    }

	  //-------------------------------------------------------------------------------------------
	  // Defaults to NOT creating backups.
	  // @param bNativeForm Specifies whether pre-canned pathspec is in native or opaque format
	  //-------------------------------------------------------------------------------------------
    public OiixJarModifier (String modJarLoc, boolean bNativeForm)
    {
        this (modJarLoc, bNativeForm, false);
    }

    /*-----------------------------------------------------------------------------   
    ** Constructor specifies the file to be modified.  Unless bNativeForm is set,
    ** the name is converted to a canonical path, so it can be relative.
	** @param bNativeForm Specifies whether pre-canned pathspec is in native or opaque format
    **-----------------------------------------------------------------------------*/

    public OiixJarModifier (String modJarLoc, boolean bNativeForm, boolean bCreateBackup)
    {

        // Set the filename and ensure a canonical pathname for
        // ClassLoader caching to work.
	    if (bNativeForm)
	    {
	    	m_sModJarLoc = modJarLoc;
	    }
	    else
	    {
		    // Convert the name to a valid native form path; fall back to the
		    // given name if that fails.
			try
			{
		    	m_sModJarLoc = OiixPathOps.getNativeForm ( OiixPathOps.getCanonicalPath(modJarLoc) );
			}
		    catch (IOException ie)
		    {
		    	m_sModJarLoc = modJarLoc;
		    }
	    }
        initialize();
        m_iJarState = NONE;     // Initialize state as NONE
		m_bCreateBackup = bCreateBackup;
    }

    /*-----------------------------------------------------------------------------   
    ** Initialize.
    **-----------------------------------------------------------------------------*/
    private void initialize ()
    {
        // The backup and temporary output sit beside the jar with ".bak" and ".new" appended.
        m_sModJarBakLoc = m_sModJarLoc + ".bak";
        m_sTargetJarLoc = m_sModJarLoc + ".new";
        m_zipEntryHash = null;
        m_zos = null;
        m_iEntryCount = 0;
        m_iInserts = 0;
        m_iRemovals = 0;
    }

    /*-----------------------------------------------------------------------------   
    ** Gets state of Jar file.
    **-----------------------------------------------------------------------------*/

	synchronized int getState() { return m_iJarState; }

    /*-----------------------------------------------------------------------------   
    ** Sets state of Jar file.
     * @param iState  State to be set.
     * @exception IOException - Thrown if there is a File I/O or Jar errors in the
     * state transition.
     * @exception oracle.sysman.oii.oiif.oiifb.OiifbCancelException - Thrown if a cancel
     * occurs during the state transition.
     *
     * @see #getState()
    **-----------------------------------------------------------------------------*/

    public void setState (int iState)
                        throws IOException, OiifbCancelException
    {
        // Requesting the current state again is a no-op, and NONE or any unknown value does
        // nothing.
        if (iState != m_iJarState)
        {
            switch (iState)
            {
                case OPEN:
                        startModify();
                        break;
                case COMMIT:
                        endModify();
                        break;
                case ROLLBACK:
                        cancelModify();
                        break;
                case CLEANUP:
                		cleanup();
                		break;
                case REVERT:
                		revert();
                		break;
                default:
                        break;
            }
        }
    }

    /*-----------------------------------------------------------------------------   
    ** Tell JarModifier that we're beginning.  The entry names of the existing Jar
    ** are recorded in order to create the (eventual) new Jar file.
     * @exception IOException - Thrown if there is a File I/O or Jar errors in the
     * state transition.
    **-----------------------------------------------------------------------------*/

    private synchronized void startModify () throws IOException
    {
        // Opening while already OPEN does nothing. Reopening resets the entry table and every
        // counter.
        if (m_iJarState != OPEN)
        {
            // initialize() also resets the target to the ".new" path, which a previous session
            // without a source jar may have pointed at the jar itself.
            initialize();
            m_zipEntryHash = new Hashtable<String,String>();
            m_iRemovals = 0;
            m_iInserts = 0;
            m_bFileExists = false;

            // Read the entry names of the existing jar file
            File modJarFile = new File (m_sModJarLoc);
            if ( modJarFile.exists() )
            {
                m_bFileExists = true;
                ZipFile ozf = new ZipFile(m_sModJarLoc);
                // Enumerate over ZipFileEntries and insert into HashTable
                Enumeration en = ozf.entries();
                while (en.hasMoreElements())
                {
                    ZipEntry ze = (ZipEntry)en.nextElement();
                    m_zipEntryHash.put (ze.getName(), S_OLD);
                    m_iEntryCount++;
                }
                // The existing jar is only read for entry names here. Its data is copied again at
                // commit.
                ozf.close();           // Close Jar file to clear space
            }
            else
            {
                // With no existing jar, output goes straight to the jar path. Commit then only
                // closes the streams, and rollback deletes this freshly created jar.
                m_sTargetJarLoc = m_sModJarLoc;   // No source jar, write the jar directly
            }

            // Open an output stream and a jar output stream
            m_fos = new FileOutputStream (m_sTargetJarLoc);
            m_zos = new ZipOutputStream (m_fos);
            // The level is read once per session, so changing it later does not affect this
            // stream.
            m_zos.setLevel (s_zipLevel);
            m_iJarState = OPEN;
        }
    }

    /*-----------------------------------------------------------------------------   
    ** Is an entry in the jar file?
    **-----------------------------------------------------------------------------*/

    public boolean contains (String sEntryName)
    {
        boolean bRetVal = false;
        // Returns false when no session is open, because the table is null then.
        if (m_zipEntryHash != null)
        {
            if (sEntryName != null)
                bRetVal = m_zipEntryHash.containsKey (sEntryName);
        }
        return (bRetVal);
    }
    /*-----------------------------------------------------------------------------   
    ** Get name of target jar
    **-----------------------------------------------------------------------------*/

    public String getJarName()
    {
        return (m_sModJarLoc);
    }

    /*-----------------------------------------------------------------------------   
	** Closes the ZipOutputStream and/or the FileOutputStream (if they are 
	** non-null)
    **-----------------------------------------------------------------------------*/
    
    private void closeOutputStreams() throws IOException
    {
		if (m_zos != null)
		{
			// A ZipOutputStream holding no entries throws ZipException when it is finished. So it
			// is closed only while the computed count is positive, and any ZipException is
			// swallowed. m_fos is closed below in every case.
			if (getEntryCount() > 0)
			{
				try
				{
					m_zos.close();
				}
				catch (ZipException e)
				{

				}
			}
			m_zos = null;
		}
		if (m_fos != null)
		{
			m_fos.close();
			m_fos = null;
		}
	}

    /*-----------------------------------------------------------------------------   
    ** Insert an entry from an external file into the output file.  If entry already
    ** exists, the entry with the same name in the original file is removed. If
    ** null is passed to is, then the empty entry is created. (Caller should be sure
    ** that entryName ends in "/").
     * @param is Input stream from which data comes.
     * @param entryName "Path" of the entry in the Jar output file.
     * @param modTime  Modification time for the Jar entry.
     * @exception IOException - Thrown if I/O or Jar errors occur.
     * @exception OiifbCancelException -Thrown if a cancel occurs during this operation.
     * @exception OiixJarModifyException - Thrown if a Jar modify operation is invoked multiple times on the
     * entry named by entryName.
    **-----------------------------------------------------------------------------*/
    public synchronized ZipEntry insertEntryFromStream (InputStream is,
                String entryName, long modTime)
                        throws IOException, OiifbCancelException,
                                OiixJarModifyException
    {
        if (m_iJarState != OPEN)
                throw new OiixJarModifyException ( 
                OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NOT_IN_MODIFY_SESSION"));

        // Check to see if the name exists already.  If it does, then mark
        // the original entry to be removed
        String status = m_zipEntryHash.get(entryName);
        // A name already written in this session cannot be written again, because the output
        // stream rejects duplicate names. An "old" name is allowed and counts as a replacement.
        if ((status != null) && !status.equals (S_OLD))
        {
                String[] objs = {entryName, status};
                String msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ENTRY_ALREADY_WRITTEN", objs);
                throw new OiixJarModifyException (msg);
        }

    	// Convert name to standard name
		entryName = OiixPathOps.getStandardForm (entryName);

        // Create a new ZipEntry
        ZipEntry ze = new ZipEntry (entryName);
        // DEFLATED lets the stream compute size and CRC while writing, so they need not be known
        // beforehand.
        ze.setMethod (ZipEntry.DEFLATED);
        ze.setTime (modTime);

        // Store (insert) the entry into the ZipOutput file & the hash table
        m_zipEntryHash.put (entryName, "InputStream");
        if (is == null)
        {
            // Null file means we're creating a empty directory
            m_zos.putNextEntry (ze);            // With no data
            m_zos.closeEntry();
            // ZipOutputStream.setComment sets the comment of the whole archive, not of this entry.
            // The last value set before the stream is closed is the one written.
            m_zos.setComment (DIR_ENTRY_COMMENT);   // Flag special usage
        }
        else
        {
            // Copy the stream unconditionally to the output Jar
            // without validating data.
            insertZipEntryFromStream (is, m_zos, ze);
        }

        // If first element marked with "old", then increment the number of
        // removals that are needed and then insert the entry.
        if (status != null)
            m_iRemovals++;          // Replace has a removal + insert
        m_iInserts++;
        // After closeEntry the output stream has filled in this entry's sizes.
        _logger.finest("Inserted entry :: Orig size : " + ze.getSize() + "Compress size : " + ze.getCompressedSize());

        return ze;
    }

    /** Insert an entry from an InputStream into the output file.  The
     * current time is used as the modification time.
     * @param is Input stream from which data comes.
     * @param entryName "Path" of the entry in the Jar output file.
     * @exception IOException - Thrown if I/O or Jar errors occur.
     * @exception OiifbCancelException -Thrown if a cancel occurs during this operation.
     * @exception OiixJarModifyException - Thrown if a Jar modify operation is invoked multiple times on the
     * entry named by entryName.
     * @see #insertEntryFromStream(InputStream,String,long)
     */
    public synchronized ZipEntry insertEntryFromStream (InputStream is,
                String entryName)
                        throws IOException, OiifbCancelException,
                                OiixJarModifyException
    {
        return ( insertEntryFromStream (is, entryName, (new Date()).getTime()) );
    }

    /** Insert an entry from an external File into the output file.  The
     * modification time is taken from the File object being copied.
     * @param fileObj Source file object to be added to JAR.
     * @param entryName "Path" of the entry in the Jar output file.
     * @exception IOException - Thrown if I/O or Jar errors occur.
     * @exception OiifbCancelException -Thrown if a cancel occurs during this operation.
     * @exception OiixJarModifyException - Thrown if a Jar modify operation is invoked multiple times on the
     * entry named by entryName.
     */

    public synchronized ZipEntry insertEntryFromStream (File fileObj,
            String entryName)
                    throws IOException, OiifbCancelException,
                            OiixJarModifyException
    {
        ZipEntry ze;
        /* If directory, then input stream is null */
        FileInputStream fis = fileObj.isDirectory() ? null : new FileInputStream (fileObj);
        ze = insertEntryFromStream (fis, entryName, fileObj.lastModified());
        if ( fis != null )
            fis.close();        // Close to release native file handle
        return (ze);               
   }

    /**
     * Copy the entries from an input jar file, outputting them in the output file
     * as "children" of the directory name given by newDir.  The entries in the 
     * original jar file are assumed to be "children" of curDir, so a (legacy) way 
     * to describe this operation would be to say:
     *
     * <p>mv curDir/* newDir/curDir
     *
     * @param inputJar   Name of jar to copy files from.
     *
     * @param entryStart String prefix that is used to test whether an entry
     *                   in inputJar is copied to the output jar file.
     *                   NOTE: entryStart must start with curDir.
     *
     * @param curDir     "Path" of the "to-be-moved" zip file entries relative
     *                   to the jar archive root.
     *
     * @param newDir     "Path" which is used to prefix the full pathname (relative
     *                   to archive root) which is being moved.
     *
     * @param immedException If true, throw on the first duplicate entry; otherwise
     *                   collect all duplicates and throw at the end.
     *
     * @param saSuffixesToOmit Entries ending with any of these suffixes are not copied.
     * <p>
     * Example:
     * <p>Copy all entries whose name starts with "dir/file" to archive entries whose pathnames
     * start with "mydir":
     * <p>insertEntriesFromJar ("source.jar", "dir/file", "dir", "mydir")
     * <p>Subsequently, an entry "dir/file.c" in source.jar would cause an 
     * entry whose name would be "mydir/file.c" to be added to the "modified" jar
     * file.
     *
     * @exception IOException - Thrown if I/O or Jar errors occur.
     * @exception OiifbCancelException -Thrown if a cancel occurs during this operation.
     * @exception OiixJarModifyException - Thrown if a Jar modify operation is invoked multiple times on the
     * entry named by entryName.
     * @see #insertEntriesFromJar(String, String, String, String)
     */

    public synchronized void insertEntriesFromJar (String inputJar, String entryStart,
                                String curDir, String newDir, 
                                boolean immedException, String[] saSuffixesToOmit)
                                throws IOException, OiifbCancelException,
                                OiixJarModifyException
    {
        StringBuffer exceptStr = new StringBuffer ();

        if (m_iJarState != OPEN)
                throw new OiixJarModifyException (
                    OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NOT_IN_MODIFY_SESSION"));

        // Create a ZipFile object that we can pass to insertZipEntry...
        // Can only insert ZipEntry if they start with the same string
        // found in curDir since they will be relative to curDir.
        if ( entryStart.startsWith (curDir) )
        {
            ZipFile izf = new ZipFile ( OiixPathOps.getNativeForm(inputJar) );

            // Enumerate over ZipFileEntries and insert them into the output jar
            Enumeration en = izf.entries();
            while (en.hasMoreElements())
            {
                ZipEntry ze = (ZipEntry)en.nextElement();
                String oldName = ze.getName();
				
				// Copy entries only if they start with entryStart 
	            // and don't end with any of the suffixes to omit
                if ( oldName.startsWith (entryStart) && !isOmittedEntry (oldName, saSuffixesToOmit))
                {
                    ZipEntry nze = cloneZipEntry (ze, curDir, newDir);
                    String newName = nze.getName();
                    String status = m_zipEntryHash.get(newName);

					// Check if the entry was already inserted
                    if ( (status != null) && (!status.equals(S_OLD) || status.equals(inputJar)) )
                    {
                        String[] objs = {newName, status};
                        String thisExcept = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ENTRY_ALREADY_WRITTEN", objs);
                        // Decide to throw or queue up entry exception
                        if (immedException)
                            throw new OiixJarModifyException (thisExcept);
                        else
                            exceptStr.append (thisExcept).append ('\n');
                    }
                    else
                    {
                        // The source jar's name is recorded so that a later duplicate message can
                        // report where the entry came from.
                        m_zipEntryHash.put (newName, inputJar);
                        insertZipEntry (izf, m_zos, ze, nze);
                        // An existing "old" entry of the same name is replaced
                        if (status != null)
                            m_iRemovals++;          // Replace has a removal + insert
                        m_iInserts++;
                    }
                }
            }
            izf.close();
            
            // When specifies to issue exception not for the first error 
            // encountered, but for all, throw it now
            if (!immedException && (exceptStr.length() > 0))
            	throw new OiixJarModifyException (exceptStr.toString());
        }
    }
   
     
            /**
            * Returns true if entry name ends with any of the suffixes contained in saSuffixesToOmit array. 
            */
    private boolean isOmittedEntry(String sEntryName, String[] saSuffixesToOmit)
    {
        boolean retVal = false;
        if ( saSuffixesToOmit != null && sEntryName != null )
        {
            for ( int i=0; i < saSuffixesToOmit.length; i++ )
            {
                // Both the name and the suffix are trimmed, and null suffixes are skipped. A
                // suffix that is empty after trimming matches every name.
                if ( saSuffixesToOmit[i] != null && sEntryName.trim().endsWith(saSuffixesToOmit[i].trim()) )
                {
                    retVal = true;
                    break;    //suffix found => file should be omitted
                }
            }
        }

        return retVal;
    }

    /**
     * Copy the entries from an input jar file, outputting them in the output file
     * as "children" of the directory name given by newDir.  No entries are omitted.
     *
     * @param inputJar   Name of jar to copy files from.
     *
     * @param entryStart String prefix that is used to test whether an entry
     *                   in inputJar is copied to the output jar file.
     *                   NOTE: entryStart must start with curDir.
     *
     * @param curDir     "Path" of the "to-be-moved" zip file entries relative
     *                   to the jar archive root.
     *
     * @param newDir     "Path" which is used to prefix the full pathname (relative
     *                   to archive root) which is being moved.
     *
     * @param immedException If true, throw on the first duplicate entry; otherwise
     *                   collect all duplicates and throw at the end.
     *
     * @exception IOException - Thrown if I/O or Jar errors occur.
     * @exception OiifbCancelException -Thrown if a cancel occurs during this operation.
     * @exception OiixJarModifyException - Thrown if a Jar modify operation is invoked multiple times on the
     * entry named by entryName.
     * @see #insertEntriesFromJar(String, String, String, String, boolean, String[])
     */


    public synchronized void insertEntriesFromJar (String inputJar, String entryStart,
                                String curDir, String newDir, 
                                boolean immedException)
                                throws IOException, OiifbCancelException,
                                OiixJarModifyException
    {
    	insertEntriesFromJar (inputJar, entryStart, curDir, newDir, immedException, (String[]) null);
    }

    /**
     * Copy the entries from an input jar file, outputting them in the output file
     * as "children" of the directory name given by newDir.  All duplicate entry
     * errors are collected and thrown together at the end.
     *
     * @param inputJar   Name of jar to copy files from.
     *
     * @param entryStart String prefix that is used to test whether an entry
     *                   in inputJar is copied to the output jar file.
     *                   NOTE: entryStart must start with curDir.
     *
     * @param curDir     "Path" of the "to-be-moved" zip file entries relative
     *                   to the jar archive root.
     *
     * @param newDir     "Path" which is used to prefix the full pathname (relative
     *                   to archive root) which is being moved.
     *
     * @exception IOException - Thrown if I/O or Jar errors occur.
     * @exception OiifbCancelException -Thrown if a cancel occurs during this operation.
     * @exception OiixJarModifyException - Thrown if a Jar modify operation is invoked multiple times on the
     * entry named by entryName.
     * @see #insertEntriesFromJar(String, String, String, String, boolean, String[])
     */


    public synchronized void insertEntriesFromJar (String inputJar, String entryStart,
                                String curDir, String newDir)
                                throws IOException, OiifbCancelException,
                                OiixJarModifyException
    {
        insertEntriesFromJar (inputJar, entryStart, curDir, newDir, false);
    }

    /*-----------------------------------------------------------------------------   
    ** Copy a single entry from an input jar file, outputting it in the output file
    ** as one named in newDir
    **-----------------------------------------------------------------------------*/

    public synchronized void insertEntryFromJar (String inputJar, String entryName,
                                String curDir, String newDir)
                                throws IOException, OiifbCancelException,
                                OiixJarModifyException
    {
        if (m_iJarState != OPEN)
                throw new OiixJarModifyException (
                    OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NOT_IN_MODIFY_SESSION"));

        // Create a ZipFile object that we can pass to insertZipEntry...
        ZipFile izf = new ZipFile ( OiixPathOps.getNativeForm(inputJar) );

        ZipEntry ze = izf.getEntry (entryName);
        // A missing entry, or one outside curDir, is silently skipped, and the input jar is still
        // closed below.
        if ( entryName.startsWith (curDir) && (ze != null) )
        {
            ZipEntry nze = cloneZipEntry (ze, curDir, newDir);
            String newName = nze.getName();
            String status = m_zipEntryHash.get(newName);
            // Check if the entry was already inserted
            if ( (status != null) && (!status.equals(S_OLD) || status.equals(inputJar)) )
            {
                String[] objs = {newName, status};
                String msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ENTRY_ALREADY_WRITTEN", objs);
                throw new OiixJarModifyException (msg);
            }
            else
            {
                m_zipEntryHash.put (newName, inputJar);
                insertZipEntry (izf, m_zos, ze, nze);
                // An existing "old" entry of the same name is replaced
                if (status != null)
                    m_iRemovals++;  // Replace has a removal + insert
                m_iInserts++;
            }
        }
        izf.close ();
    }

    /*-----------------------------------------------------------------------------   
    ** Clone a zip entry relative to a different name.
    **-----------------------------------------------------------------------------*/

    private ZipEntry cloneZipEntry (ZipEntry ze, String curDir, String newDir)
    {
        String origName = ze.getName();
        // The new name is newDir followed by whatever follows curDir. Example: "dir/file.c" with
        // curDir "dir" and newDir "mydir" gives "mydir/file.c". Callers check that the name starts
        // with curDir.
        String newName = newDir + origName.substring (curDir.length());

        // Convert name to standard name
		newName = OiixPathOps.getStandardForm (newName);

        ZipEntry nze = new ZipEntry (newName);
        nze.setComment (ze.getComment());
        // CRC and size are copied because a STORED entry must have both set before putNextEntry.
        // The compressed size is not copied, so the output stream computes it from the data it
        // writes.
        nze.setCrc (ze.getCrc());
        nze.setExtra (ze.getExtra());
        nze.setMethod (ze.getMethod());
        nze.setSize (ze.getSize());
        nze.setTime (ze.getTime());

        return (nze);
    }

    /*-----------------------------------------------------------------------------   
    ** Insert a ZipEntry previously located in another ZipFile into the Output
    ** ZipFile.
    **-----------------------------------------------------------------------------*/

    private void insertZipEntry (ZipFile inputZipFile, ZipOutputStream zos,
                ZipEntry ze, ZipEntry nze) throws IOException, OiifbCancelException
    {
        // Put the next entry.  Set up compression details.
        String comm = ze.getComment();
        // This copies the source entry's comment into the archive comment, the same single slot
        // that DIR_ENTRY_COMMENT uses.
        if (comm != null)
            zos.setComment (comm);
        zos.setMethod (ze.getMethod());
        nze.setSize (ze.getSize());
        insertZipEntryFromStream (inputZipFile.getInputStream(ze), zos, nze);
    }

    /*-----------------------------------------------------------------------------   
    ** INVARIANT: ZipOutputStream (all entries closed)
    ** 
    ** Write the data of an input stream as a new entry into the Output
    ** ZipFile.
    **-----------------------------------------------------------------------------*/

    private void insertZipEntryFromStream (InputStream is, ZipOutputStream zos, ZipEntry nze)
                throws IOException, OiifbCancelException
    {
		zos.putNextEntry (nze);

    	// Copy the buffer in
		int bufferSize = Math.min(BUFF_SIZE, is.available());
		if  (bufferSize <= 0 )   // This can also indicate an empty entry
	    	bufferSize = MIN_BUFF_SIZE;

		BufferedOutputStream bos = new BufferedOutputStream(zos,bufferSize);
		// bufferSize is at least 128 at this point.
		if (bufferSize > 0)
		{
			byte[]  buf = new byte[bufferSize];
			BufferedInputStream  bis = new BufferedInputStream(is,bufferSize);
			long nZipSize = nze.getSize();
	    	// An entry whose known size is below the buffer size is read no further than that
	    	// size. Example: size 40 with a 128 buffer reads 40 bytes. Size 0 makes every read ask
	    	// for 0 bytes, which returns 0 and ends the loop.
	    	if ((nZipSize != -1) && (bufferSize > (nZipSize)))
				bufferSize = (int) nZipSize;
			if ( !m_bCopyAsText )
			{
				// Copy file from in buffer to output buffer
				long nTotalBytesRead = 0;
				int  byteRead = 0;
				do
				{
					byteRead = -1;
					try
		    		{
					    byteRead = bis.read(buf, 0, bufferSize);
		          		// byteRead == -1 is end of file
		          		if (byteRead == -1)
		                  	break;
		    		}
		    		catch (EOFException ie)
		    		{
		    			// If EOF is read then stop copying.
		    			break;
		    		}
		    		try
		    		{
						bos.write(buf, 0, byteRead );
		    		}
		    		catch (IOException  ioe)
		    		{
						// On a write failure, the original exception is rethrown if the byte count
						// plus 5 KB is free at the jar's location. Example: a 32768-byte chunk
						// checks for 37888 bytes. Otherwise the byte count goes to
						// OiixFileOps.validateDiskSpace, and if that returns, the chunk is
						// written again.
						if (OiipgFileSystem.isSpaceAvailable( (byteRead + (5 *1024L)),m_sModJarLoc))
						    throw ioe;
						else
						{
							OiixFileOps.validateDiskSpace(byteRead,m_sModJarLoc);
							bos.write(buf, 0, byteRead);
						}
		    		}
					nTotalBytesRead += byteRead;
					// Shrink the next read to the bytes still declared for the entry, so the copy
					// never reads past its recorded size. Example: size 70000 with a 32768 buffer
					// reads 32768, 32768, then 4464; the buffer then drops to 0, the next read
					// returns 0 and the loop ends. With size -1 (unknown) full buffers are read
					// until -1.
					if ((nZipSize != -1) && (nTotalBytesRead + bufferSize) > nZipSize)
						bufferSize = (int) (nZipSize - nTotalBytesRead);
		        }while (byteRead != 0 && byteRead != -1);
			}
			else
			{
		        // In text mode every line, the last one included, ends with m_sLineSeparator.
		        // Bytes are decoded and encoded with the platform default charset, so the output
		        // length can differ from the source.
		        BufferedReader br = new BufferedReader (new InputStreamReader(bis));
		        PrintStream pr = new PrintStream (bos);
		        String s;
		        try
		        {
		            while ( (s=br.readLine()) != null)
					{
			            pr.print (s);
						pr.print (m_sLineSeparator);
					}
		        }
		        catch(EOFException ie)
		        {
		        	// DO nothing
		        }
		        catch(IOException ioe)
				{
					throw(ioe);
				}
		        pr.flush();
			}
		}
        // bos wraps zos, so it must be flushed before closeEntry or its buffered bytes would miss
        // this entry. It is never closed, because closing it would also close zos.
        bos.flush();
        zos.closeEntry ();
	}

    /*-----------------------------------------------------------------------------   
    ** Removes entries having names that start with the entryStart string.
    ** An exception is thrown if no entries were found and removed.
    **-----------------------------------------------------------------------------*/

    public synchronized void removeEntries (String entryStart)
            throws OiixJarModifyException
    {
        int iDeletions = 0;

        if (m_iJarState != OPEN)
            throw new OiixJarModifyException (OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NOT_IN_MODIFY_SESSION"));

        // Enumerate over ZipEntryNames and drop matching ones from the output jar
        Enumeration<String> en = m_zipEntryHash.keys();
        while (en.hasMoreElements())
        {
            String enName = en.nextElement();
            // Only "old" entries are removed. Entries inserted in this session stay even when they
            // match the prefix, and they do not count toward the deletions.
            if (enName.startsWith (entryStart))
            {
                String status = m_zipEntryHash.get (enName);
                // Status values of "old" signify that it's valid to delete
                if ((status != null) && status.equals (S_OLD))
                {
                    iDeletions++;
                    // Only delete from the hash table
                    m_zipEntryHash.remove (enName);
                }
            }
        }

        // Update removals value to reflect any deletions
        m_iRemovals += iDeletions;

        // If nothing was deleted, then throw an error
        if (iDeletions == 0)
            throw new OiixJarModifyException (OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NOSUCH_ENTRIES"));
    }

    /*-----------------------------------------------------------------------------   
    ** Get a Vector listing the current Entries in the JarFile.
    **-----------------------------------------------------------------------------*/

    public synchronized Vector getCurrentEntries () 
    {
        // This is a snapshot of the names, and the order is not defined.
        Vector<String> retVect = new Vector<String> (m_zipEntryHash.size(), 5);

        // Collect all entry names from the hash table.
        Enumeration<String> en = m_zipEntryHash.keys();
        while (en.hasMoreElements())
        {
            String enName = en.nextElement();
            retVect.addElement (enName);
        }

        return (retVect);
    }

    /*-----------------------------------------------------------------------------   
    ** Removes the entry named entryName.  An exception is thrown if no entry 
    ** with this name is found in the jar.
    **-----------------------------------------------------------------------------*/

    public synchronized void removeEntry (String entryName)
            throws OiixJarModifyException
    {
        if (m_iJarState != OPEN)
            throw new OiixJarModifyException (OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NOT_IN_MODIFY_SESSION"));
        // Get the status of this entry
        String status = m_zipEntryHash.get(entryName);

        // Status value of null also signifies that there's no such entry
        if (status != null)
        {
            // Status values of "old" signify that it's valid to delete
            if (status.equals (S_OLD))
            {
                m_iRemovals++;
                // Only delete from the hash table
                m_zipEntryHash.remove(entryName);
            }
        }
        else
        {
            throw new OiixJarModifyException (OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NOSUCH_ENTRIES"));
        }
    }

    /*-----------------------------------------------------------------------------   
    ** Tell JarModifier to chuck out all entries and actions and delete the
    ** target file, leaving the old file untouched.
    **-----------------------------------------------------------------------------*/

    private synchronized void cancelModify () throws IOException
    {
        if (m_iJarState == OPEN)
        {
                // ROLLBACK holds only while the streams are closed; the state ends as NONE.
                m_iJarState = ROLLBACK;
                m_iRemovals = 0;
                m_iInserts = 0;

                // Close the ZipOutputStream
				closeOutputStreams();

                // Delete the target jar
                File oTargetJarFile = new File (m_sTargetJarLoc);
                // This deletes the ".new" file, or the jar itself when there was no source jar and
                // output went to the jar path.
                oTargetJarFile.delete();

                m_zipEntryHash = null;      // Clear table of ZipEntryNames
                m_iJarState = NONE;         // Instantiation done (with HashTable)
        }
    }
    /*-----------------------------------------------------------------------------   
    ** Tell JarModifier to copy any and all entries, overriding any that may
    ** have been modified, to the originally named Jar file, and clean up after
    ** itself (copying from ZipOutput to Jar file).
     * @exception IOException - Thrown if there are I/O or Jar errors.
     * @exception OiifbCancelException - Thrown if a cancel occurs
     * during this operation.
     * @see #cancelModify()
    **-----------------------------------------------------------------------------*/

    private synchronized void endModify () throws IOException, OiifbCancelException
    {
        if (m_iJarState == OPEN)
        {
            m_iJarState = COMMIT;

            // The original Jar exists, so its remaining entries must be carried over.
            if (m_bFileExists)
            {
                // If no changes, then leave the jar as it is and ignore all
                // previous open jar actions (no output Jar replaces).
                
                if ((m_iInserts <= 0) && (m_iRemovals <= 0))
                {
	                // Close the ZipOutputStream
					closeOutputStreams();

                    // Delete the unused target jar
					File oTargetJarFile = new File (m_sTargetJarLoc);
					oTargetJarFile.delete();
                }
                else
                {
					// Place the "old" entries into the new file
					ZipFile ozf = new ZipFile(m_sModJarLoc);
					Enumeration en = ozf.entries();
                	while (en.hasMoreElements())
                	{
	                    ZipEntry ze = (ZipEntry)en.nextElement();
						String enName = ze.getName ();
    	                String status = m_zipEntryHash.get(enName);
						// Status value of "old" means we just copy over

	                    if ((status != null) && status.equals (S_OLD))
	                    {
	                        // Passing the entry's own name as both curDir and newDir leaves the
	                        // name unchanged, because the remainder after it is empty.
	                        ZipEntry nze = cloneZipEntry (ze, enName, enName);
	                    	insertZipEntry (ozf, m_zos, ze, nze);
	                	}
	            	}
					// Close all the output streams and eventually update the jar from
					// the .new copy.
					ozf.close();		// Close Jar file to clear space
	                // Close the ZipOutputStream
					closeOutputStreams();

		            // Create reference to the extant Jar to be replaced.
		            File oModJarFile = new File (m_sModJarLoc);

					// Delete any original jar, optionally keeping a backup of it
                    if (oModJarFile.exists())
                    {
		    	        if (m_bCreateBackup)
                        {
                    	    // Create reference to the Jar backup (stub).
                            File oModJarBakFile = new File (m_sModJarBakLoc);

                            // Make sure that any previous backup has been taken care of
                            if (oModJarBakFile.exists())
                            {
                                oModJarBakFile.delete();    // Delete the backup
                            }
                            // Rename the source Jar to backup Jar
                            m_bBackupCreated = oModJarFile.renameTo (oModJarBakFile);
                        }
                        // We delete, rather than overwrite, the extant Jar in preparation for its replacement
                        // with the jar being output.
                        oModJarFile.delete();
					}

		            // Create reference to the target Jar to eventually rename to the original Jar.
                    File oTargetJarFile = new File (m_sTargetJarLoc);

                    // If any entries were sent to output jar, than we rename the output jar to
                    // become the extant jar.
                    if (getEntryCount() > 0)
                        oTargetJarFile.renameTo (oModJarFile);

					// finally delete the new file even if rename succeeded, since we may be one of
					// several elements of a composite action to be performed.  That way any replace in
					// follow-on steps will succeed.
                    oTargetJarFile.delete();
                }
            }
            else
            {
                // If no original jar file, we just close this up since it is complete and ready to go.
                // Close the ZipOutputStream and the FileOutputStream
				closeOutputStreams();
            }
            m_zipEntryHash = null;      // Clear table of ZipEntryNames
            m_iJarState = NONE;         // Instantiation done (with HashTable)
            // Loaders are keyed by the jar path, which is why the constructor canonicalizes it.
            // When no jar existed before the session, no loader is dropped.
            if (m_bFileExists)
            {
                // Make sure we get newest resources in the file.
                OiixJarClassLoader.forgetLoader(m_sModJarLoc);
            }
        }
    }


	/**
	* <p>Deletes any backup created for the JAR file. This only has an effect after a commit
	* that created a backup, while no modifying session is open.</p>
	*/
	private void cleanup()
	{
		// The backup is removed only after a commit that created one, while no session is open.
		// m_bBackupCreated stays true if the delete fails.
		if (m_iJarState == NONE && m_bCreateBackup && m_bBackupCreated)
		{
			File f = new File(m_sModJarBakLoc);
			if (f.delete())
			{
				m_bBackupCreated = false;
			}
		}
	}


	/**
	* <p>Tells the JAR modifier to revert to the jar file (requires backup copy of the jar).
	* </p>
	*/
	private void revert()
	{
		if (m_iJarState == NONE && m_bCreateBackup && m_bBackupCreated)
		{
			File fBackup = new File(m_sModJarBakLoc);
			File fOriginal = new File(m_sModJarLoc);

			// The rename consumes the backup, so it is no longer available afterwards
			if (fOriginal.exists()
				&&
				fOriginal.delete()
				&&
				fBackup.renameTo(fOriginal))
			{
				m_bBackupCreated = false;
			}
		}
	}


	public synchronized int getEntryCount()
    {
            // Original entries plus inserts minus removals. Example: 10 original entries, 2 new
            // inserts, 1 replacement and 3 removals give inserts 3 and removals 4, so the count is
            // 10 + 3 - 4 = 9.
            return (m_iEntryCount + m_iInserts - m_iRemovals);
    }

    public boolean getCopyAsText() { return(m_bCopyAsText); }

    public void setCopyAsText(boolean bFlag) { m_bCopyAsText = bFlag; }

    public String getLineSeparator() { return(m_sLineSeparator); }

    public void setLineSeparator(String sNewSep)
    {
        if (sNewSep != null)
            m_sLineSeparator = sNewSep;
    }

    public static int getZipLevel() { return (s_zipLevel); }

    /**
     * Only the four named Deflater levels are accepted; intermediate levels throw. The level is
     * static, so it applies to every instance, and it is read when a session opens.
     */
    public static void setZipLevel(int iNewLevel) throws OiixJarModifyException
    {
        switch (iNewLevel)
        {
            // Values for "level" which are legitimate.  See Deflater class.
            case Deflater.DEFAULT_COMPRESSION:
            case Deflater.NO_COMPRESSION:
            case Deflater.BEST_SPEED:
            case Deflater.BEST_COMPRESSION:
            {
                s_zipLevel = iNewLevel;
                break;
            }
            default:
                throw new OiixJarModifyException (OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_INVALID_ZIPLEVEL"));
        }
    }

}
