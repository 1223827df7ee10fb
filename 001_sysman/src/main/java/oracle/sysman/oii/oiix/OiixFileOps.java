package oracle.sysman.oii.oiix;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.glcm.installer.common.iterator.CancelException;
import com.oracle.glcm.installer.common.util.FileOps;
import com.oracle.glcm.installer.common.util.FileSystemUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;
import oracle.sysman.oii.oiip.oiipg.OiipgInvalidLinkException;
import oracle.sysman.oii.oiip.oiipg.OiipgLinkAccessException;
import oracle.sysman.oii.oiip.oiipg.OiipgMethodUnsupportedOnPlatformException;

/**
 * Static file helpers built on FileOps. Most overloads pass straight through to FileOps or
 * FileSystemUtils and turn a CancelException into an OiifbCancelException, so callers only have to
 * handle the Oiifb type.
 */
public class OiixFileOps extends FileOps
{
  private final static Logger _logger = Logger.getLogger(OiixFileOps.class.getName());
  // EOF denotes the end of file
  public static int EOF = -1;

  // This method is used to set some generic permissions for a file.
  public static void setPermissions(String sFilename , String sPerms) throws IOException
  {
    File fSrc = new File(sFilename);
    // The existence check lets a missing file fail with a resource-bundle message before the
    // native call runs.
    if (fSrc.exists() == true)
    {
      OiipgFileSystem.setPermissions(sFilename , sPerms);
      return;
    }
    else
    {
      Object[] args = { sFilename };
      throw new IOException(OiixResourceBundle.getString("S_SOURCE_DOESNT_EXIST",args) );
    }
  }

  public static void chown(String sFile , String sOwner , String sGroup) throws IOException
  {
    File fSrc = new File(sFile);
    if (fSrc.exists() == true)
    {
      OiipgFileSystem.chown(sFile , sOwner , sGroup);
      return;
    }
    else
    {
      Object[] args = { sFile };
      throw new IOException(OiixResourceBundle.getString("S_SOURCE_DOESNT_EXIST",args) );
    }
  }

  public static void mkdirs(String sDir, String sOwner, String sGroup) throws
          IOException, OiifbCancelException
  {
    try
    {
       FileSystemUtils.mkdirs( sDir,  sOwner,  sGroup);
    }
    catch(CancelException e)
    {
      throw new OiifbCancelException( e);
    }
  }

  public static boolean mkdirs(File fPath)
  {
    return OiipgFileSystem.mkdirs(fPath);
  }

  public static void copyFile(String source, String destination, boolean overwrite, boolean bMkDirs, boolean bSetPermissions, String sPerms, String sOwner, String sGroup) throws IOException, OiifbCancelException
  {
    try
    {
       // The cast on null picks the overload that takes an OiixProgressListener, which settles a
       // null argument that could match more than one overload.
       copyFile( source,  destination,  overwrite,
               bMkDirs,  bSetPermissions,  sPerms,
               sOwner,  sGroup, (OiixProgressListener)null);
    }
    catch(CancelException e)
    {
      throw new OiifbCancelException( e);
    }
  }
  public static void copyFile(String source, String destination, boolean overwrite, boolean bMkDirs, boolean bSetPermissions, String sPerms, String sOwner, String sGroup, OiixProgressListener listnr ) throws IOException, OiifbCancelException
  {
    try
    {
       FileOps.copyFile( source,  destination,  overwrite,
                      bMkDirs,  bSetPermissions,  sPerms,
                      sOwner,  sGroup,  listnr);
    }
    catch(CancelException e)
    {
      throw new OiifbCancelException( e);
    }
  }
  public static void copyFile(String source, String destination, boolean overwrite, boolean bMkDirs, boolean bRetainPermissions, boolean bSetPermissions, String sPerms, String sOwner, String sGroup, OiixProgressListener listnr, boolean bBackup ) throws IOException, OiifbCancelException
  {
    try
    {
       FileOps.copyFile( source,  destination,  overwrite,
                      bMkDirs, bRetainPermissions, bSetPermissions,  sPerms,
                      sOwner,  sGroup,  listnr,  bBackup);
    }
    catch(CancelException e)
    {
      throw new OiifbCancelException( e);
    }
  }

  public static void copyFile(String source, String destination, boolean overwrite, boolean bMkDirs ) throws
      IOException, OiifbCancelException
  {
    try
    {
      FileOps.copyFile( source,  destination,  overwrite, bMkDirs );
    }
    catch(CancelException e)
    {
      throw new OiifbCancelException( e);
    }
  }
  public static void copyFile(String source, String destination, boolean overwrite, boolean bMkDirs, boolean bSetPermissions, String sPerms, String sOwner, String sGroup, OiixProgressListener listnr, boolean bBackup ) throws IOException, OiifbCancelException
  {
    try
    {
       FileOps.copyFile( source,  destination,  overwrite,
                      bMkDirs,  bSetPermissions,  sPerms,
                      sOwner,  sGroup,  listnr,  bBackup);
    }
    catch(CancelException e)
    {
      throw new OiifbCancelException( e);
    }
  }
  public static void copyFile(String source, String destination, boolean overwrite, boolean bMkDirs, boolean bRetainPermissions, boolean bSetPermissions, String sPerms, String sOwner, String sGroup, OiixProgressListener listnr, boolean bBackup, boolean bIgnoreChownExcpn ) throws IOException, OiifbCancelException
  {
    try
    {
       FileOps.copyFile( source,  destination,  overwrite,
                      bMkDirs, bRetainPermissions, bSetPermissions,  sPerms,
                      sOwner,  sGroup,  listnr,  bBackup, bIgnoreChownExcpn);
    }
    catch(CancelException e)
    {
      throw new OiifbCancelException( e);
    }
  }

  public static void cleanupdelete(File delDir)
  {
    recdelete(delDir, true);
  }

  private static void recdelete(File delDir, boolean bRegisterFile)
  {
    if (!delDir.exists())
    {
      return;
    }
    // list() returns null when the directory cannot be read; that is treated as empty, and only
    // the final delete is attempted.
    String[] conts = delDir.list();
    int contslen = 0;
    if (conts != null)
    {
        contslen = conts.length;
    }
    for (int i=0; i<contslen; i++)
    {
      File subFile = new File(delDir, conts[i]);
      if (subFile.isDirectory())
      {
        recdelete(subFile, bRegisterFile);
      }
      else
      {
        delFile(subFile,bRegisterFile);
      }
    }
    // The directory is deleted last because File.delete removes only empty directories.
    delFile(delDir, bRegisterFile);
  }


  /**
   * Only subdirectories are compared with excludeDir; a file with that path is still deleted.
   * Keeping excludeDir leaves delDir non-empty, so the last delete fails with nothing registered.
   * The match is by abstract path, so spelling matters.
   */
  public static void recdelete(File delDir, File excludeDir)
  {
    if (!delDir.exists())
    {
      return;
    }
    String[] conts = delDir.list();
    int contslen = 0;
    if (conts != null)
    {
        contslen = conts.length;
    }
    for (int i=0; i<contslen; i++)
    {
      File subFile = new File(delDir, conts[i]);
      if (subFile.isDirectory())
      {
			  if( subFile.compareTo(excludeDir) != 0 )
          recdelete(subFile,false);
      }
      else
      {
        delFile(subFile,false);
      }
    }
    delFile(delDir, false);
  }
  
  // deletes all the files and sub-directories except for the files in the exclude list
  // note- only the files in the exclude list are excluded not their sub-directories
  public static void recdeleteExcludeFiles(File delDir, File [] exclude)
  {
    if (!delDir.exists() )
      return;
	  
    // If delDir itself is excluded, nothing is touched.
    if( lookUp(delDir, exclude) )
      return;

    String[] conts = delDir.list();
    int contslen = 0;
    if (conts != null)
    {
        contslen = conts.length;
    }
    for (int i=0; i<contslen; i++)
    {
      File subFile = new File(delDir, conts[i]);
	  
      // Only delDir's direct children are checked against the list. A subdirectory that is not
      // excluded is removed whole, including any listed paths inside it.
      if( lookUp(subFile, exclude) )
        continue;
		
      if (subFile.isDirectory())
      {
        recdelete(subFile,false);
      }
      else
      {
        delFile(subFile,false);
      }
    }
    delFile(delDir, false);
  }
  
  /**
   * list must not be null. The match is by abstract path (File.compareTo), not canonical path, so
   * "x/../y" does not match "y".
   */
  public static boolean lookUp(File key, File[] list ) 
  {
    int size = list.length;

    for( int i=0; i < size; i++ )
        if( key.compareTo(list[i]) == 0 )
            return true;

    return false;
  }
  public static void recdelete(File delDir)
  {
    recdelete(delDir, false);
  }

  private static void delFile(File f, boolean bRegisterFile)
  {
    // When registration is off, a failed delete is ignored. Otherwise the file is queued for later
    // deletion, but only if it still exists.
    if( f.delete() || !bRegisterFile)
    {
      return;
    }
    // The file could not be deleted now; register it for later deletion
    if (f.exists())
    {
      OiipgFileSystem.registerFileToDelete(f);
    }
  }

  /* Deletes the fileName given and its empty parent directories up to,
     but not including, alreadyExisted. */
  public static void recdelete(String alreadyExisted, String fileName)
  {
    // alreadyExisted is put into native form so that File.equals can match it against the parents.
    // A different spelling of the same directory will not match, and the walk then stops only at a
    // non-empty directory or the root. f.delete() removes a directory only if it is empty.
    File f = new File( fileName );
    File fDontDelete = new File ( OiixPathOps.getNativeForm ( alreadyExisted ) );
    f.delete();
    File fParent = f.getParentFile();
    while ( fParent != null && !fParent.equals( fDontDelete ) )
    {
      String[] listofFiles = fParent.list();
      if ( listofFiles != null && listofFiles.length != 0 )
      {
        break;
      }
      fParent.delete();
      fParent = fParent.getParentFile();
    }
  }

    public static void validateDiskSpace(long nSize, String toLoc,
                                       boolean bEnableCancel,
                                       boolean bAskRetry)throws OiifbCancelException
    {
      try
      {
        FileOps.validateDiskSpace (nSize, toLoc, bEnableCancel, bAskRetry);
      }
      catch(CancelException ex)
      {
        throw new OiifbCancelException(ex);
      }
    }

    public static void validateDiskSpace(long nSize, String toLoc,
                                       boolean bEnableCancel)throws OiifbCancelException
    {
      try
      {
        FileOps.validateDiskSpace (nSize, toLoc, bEnableCancel);
      }
      catch(CancelException ex)
      {
        throw new OiifbCancelException(ex);
      }
    }

    public static void validateDiskSpace(long nSize, String toLoc)throws OiifbCancelException
    {
      try
      {
        FileOps.validateDiskSpace (nSize, toLoc);
      }
      catch(CancelException ex)
      {
        throw new OiifbCancelException(ex);
      }
    }

    public static long getVolumeFreeSpace(String driveName)
    {
        return FileSystemUtils.getVolFreeSpace(driveName);
    }

  public static void copyFile(String source, String destination, boolean overwrite) throws IOException, OiifbCancelException
  {
    try
    {
      copyFile ( source, destination, overwrite, false );
    }
    catch(CancelException e)
    {
      throw new OiifbCancelException( e);
    }
  }

  public static void copyFileRec(String source, String destination, boolean overwrite) throws IOException, OiifbCancelException
  {
    try
    {
      copyFile ( source, destination, overwrite, true );
    }
    catch(CancelException e)
    {
      throw new OiifbCancelException( e);
    }
  }

  // Counts the files in a directory and its sub-directories
  public static int countFiles ( String fileName )
   {
      int total = 0;
      try {
	    File f = new File(fileName);
	    File fFile;
	    // A path that is not a directory counts as 0, not 1. Directories themselves are never
	    // counted, only the non-directory entries under them.
	    if (!f.isDirectory()) {
	    return 0;
	    }
	    String[] list = f.list();
	    for (int i = 0; i < list.length; i++) {
	        fFile = new File(f, list[i] );
	        if (fFile.isDirectory()) {
	           total += countFiles( fFile.getPath() );
	        } else {
	           ++total;
	        }
	    }
      }catch(Exception ex) {}
    return total;
  }

  // Copies an input stream (e.g. from a URL) to the output stream
  public static void copyStreamFromURL(InputStream is, OutputStream os, String sDestn, boolean bCloseInputStream ,
          OiixProgressListener listnr, boolean bIgnoreEOFExcpn , byte copyBuffer[], int nReadCapacity )
          throws IOException, OiifbCancelException
  {
    if (is == null)
  {
          throw new IOException(OiixResourceBundle.getString("S_INPUT_STREAM_IS_NULL"));
  }
    if ( os == null)
  {
          throw new IOException( OiixResourceBundle.getString("S_OUTPUT_STREAM_IS_NULL"));
  }
    int		 nBytes = 0;
    int		 sizeRead = 0;
    // available() returns the number of bytes that are available to be read
    int available = 0;
    int retryCount,retryInterval;
    // Both system properties must be set to integers, or parseInt throws NumberFormatException
    // before anything is read. The wait lasts at most retryCount * retryInterval ms; for example,
    // 3 and 1000 give about three seconds.
    retryCount  = Integer.parseInt(System.getProperty("oracle.installer.httpRetryCount"));
    retryInterval = Integer.parseInt(System.getProperty("oracle.installer.httpRetryInterval"));
    available = is.available();
    if(available == 0)
    {
       // Wait for the input stream to become available
       for (int i=0; i<retryCount;i++)
       {
         try
         {
           Thread.sleep(retryInterval);
         }
         catch(java.lang.InterruptedException e)
         {
            _logger.fine(e.getMessage());
         }
         available = is.available();
         if(available > 0)
           break;
       }
       // Nothing reported yet: fall back to a blocking read of full chunks
       if (available == 0)
         available = nReadCapacity;
    }
    if (available > 0)
    {
    // Read in chunks of at most nReadCapacity bytes
    available = available > nReadCapacity ? nReadCapacity : available;

    // The chunk size is fixed from the first available() value (nReadCapacity if none was
    // reported), capped at nReadCapacity.
    // copyBuffer must hold at least that many bytes. Reading goes on until read returns -1, not
    // just until the first available() bytes are read.
    while ( (sizeRead = is.read(copyBuffer, 0, available)) != -1 )
    {
      // The EOFException handler sits before the IOException handler because EOFException is a
      // subclass of IOException. Swapped, the specific handler would be unreachable.
      try
      {
          os.write(copyBuffer, 0, sizeRead);
          if ( listnr != null )
          {
            listnr.addBytes( sizeRead );
          }
      }
      catch (EOFException e)
      {
	    // don't rethrow the exception when
	    // copyStreamFromURL() is set to ignore EOFException
            if ( !bIgnoreEOFExcpn )
    {
              throw e;
    }
	  }
      catch ( IOException ioe )
	  {
	    // A failed write leads to the disk-space prompt only when the free-space check fails;
	    // otherwise the original exception is rethrown. The prompt runs with cancel and retry both
	    // off.
	    if (!OiipgFileSystem.isSpaceAvailable(nBytes + 5 * 1024,sDestn))
	    {
	      try
	      {
            validateDiskSpace(nBytes,sDestn,false,false);
            os.write(copyBuffer, 0, sizeRead);
            if ( listnr != null )
            {
              listnr.addBytes( sizeRead );
            }
          }
          catch(CancelException e)
          {
            throw new OiifbCancelException(e);
          }
  }
    else
    {
      throw ioe;
    }
  }
  }
    }
     else
     {
       // Forced sleep of half a second as no bytes are available
       try
       {
         Thread.sleep(500);
       }
       catch(java.lang.InterruptedException e)
       {
           _logger.fine(e.getMessage());
       }
     }
    // The output stream is always closed here, even when nothing was copied. The input stream is
    // closed only on request.
    os.close();
    if (bCloseInputStream)
  {
  is.close();
  }
  }

  // Copies an input stream from a jar to the output stream, optionally
  // setting permissions and the time stamp and closing the streams.
  public static void copyStreamFromJar(InputStream is, OutputStream os, String sDestn, boolean bCloseStreams , boolean bSetPermissions  , String sPerms , String sOwner , String sGroup , long lTimeStamp, OiixProgressListener listnr)
            throws IOException, OiifbCancelException
  {
    try
    {
      FileOps.copyStreamFromJar( is,  os,  sDestn,  bCloseStreams ,  bSetPermissions  ,  sPerms ,  sOwner ,  sGroup ,  lTimeStamp,  listnr);
    }
    catch (CancelException cancelEx)
    {
      throw new OiifbCancelException(cancelEx);
    }
  }

  /**
   * Repeats the same write until it succeeds. If less than byteRead + 5 KB is free (for example,
   * 8192 + 5120 = 13312 bytes), validateDiskSpace is consulted and the write is tried again. With
   * enough free space, the write error is rethrown unchanged.
   */
  public static void writeStream(BufferedOutputStream bos,byte buf[],int byteRead,String destLoc) throws
      IOException,OiifbCancelException
  {
    boolean bWriteSuccess = false;
    while(!bWriteSuccess)
    {
      try
      {
        bos.write (buf, 0, byteRead);
        bWriteSuccess = true;
      }
      catch( IOException ioe )
      {
        if (!OiipgFileSystem.isSpaceAvailable(byteRead + 5*1024,destLoc))
        {
          try
          {
            validateDiskSpace(byteRead,destLoc,false,false);
            bWriteSuccess = false;
          }
          catch(CancelException e)
          {
            throw new OiifbCancelException(e);
          }
        }
        else
        {
          throw ioe;
        }
      }
    }
  }

  //The below function is for finding the first directory to be created for given path.
  //That way, in a nested directory structure,only that need to be deleted instead of recursively delete the entire directory.
  public static String getFirstDirToBeCreated( String path)
  {
    // Walks up from path while the parent is missing and returns the topmost missing directory.
    // For example, "/a/b/c/d" with only "/a" present gives "/a/b". If the parent already exists,
    // path itself is returned. path's own existence is never checked.
    File dir = new File(path);
    String parent = dir.getParent();
    String returnDir = path;
    while(true)
    {
      if(parent == null)
      {
        break;
      }
        File parentdir = new File(parent);
      if ( parentdir.exists()==true)
      {
        break;
      }
      returnDir = parent;
      parent = parentdir.getParent();
    }
    return returnDir;
  }


  /**
   * Read a file as text and add to destination file
   */
  public static void copyFileAsText(String sSource, String sDest)
          throws IOException
  {
      // Create a FileInputStream to read the source
      FileInputStream fis = new FileInputStream (sSource);
      // Create an InputStreamReader to convert the bytestream into a character stream
      InputStreamReader isr = new InputStreamReader (fis);
      // Create a BufferedReader to efficiently read the text one line at a time
      BufferedReader br = new BufferedReader (isr);

      // Create a FileOutputStream to write to the destination
      FileOutputStream fos = new FileOutputStream(sDest);
      PrintWriter pw = new PrintWriter (fos);

      String sLine;
      // Reads and writes in the platform default charset. Lines are rewritten with the platform
      // separator.
      while ((sLine = br.readLine()) != null)
      {
          pw.println(sLine);
      }

      // Clean up
      pw.close();
      fos.close();
      fis.close();
      isr.close();
      br.close();
  }
  
  /** 
   *  Method to get Total File Size from a File			    
   **/
  
  public static long getTotalFileSize( File f, boolean bRecurse)
  {
	String[] fileList;
	long nTotalSize = 0;
	// For a missing path, isFile is false and list() is null, so the result is 0. Without
	// bRecurse, a subdirectory adds its own length() rather than its contents.
	if ( f.isFile( ) )
		 nTotalSize = f.length();
	else
	{
		if ( ( fileList = f.list() ) != null) 
		{
			File f1 = null;
			String sPath = f.getAbsolutePath();
		    for (int i = 0; i < fileList.length; i++) 
		        {
		        	String filePath = OiixPathOps.concatPath( sPath, fileList[ i ]);
		        	f1 = new File( filePath );
		        	if ( bRecurse && f1.isDirectory() )
		        		nTotalSize += ( getTotalFileSize(f1, bRecurse) );
		        	else
		        		nTotalSize += f1.length();
		        }
		}
	}
	return nTotalSize;
  }
    /** 
     * Sets the permission , owner and group information for a file.
     **/
    public static void setPermissions(String destFile,String filePermissions,String owner,String group ) 
            throws IOException
    {
        // Ownership is changed only after permissions succeed. A non-zero result stops the method
        // before any ownership change.
        int rVal = changePermissions(destFile,filePermissions);
        if (rVal != 0)
        {
          String[] args = {destFile,filePermissions,""};
          String exString = OiixResourceBundle.getString("S_PERMISSIONS_NOT_SET", args);
          throw new IOException(exString);
        }
        changeOwnership(destFile,owner,group);
    }

  //////////////
  // Native Functions
  //////////////


  /** Executes the command <b>command</b> on the machine.
  * @param command The command to be executed.
  * @return The return code by the command.
  */
  public  static int sysFunction(String command)
  {
      return OiipgFileSystem.sysFunction(command);
  }
	
  /** This function changes the ownership of the file specified by the
      string <b>fileName</b> to the specified <b>owner</b>

  *   @param <b>owner</b>:  Specifies the new owner of the file.
  *   @return 0 on success and -1 in case of errors
  */
  public static int  changeOwner(String fileName,String owner)
  {
    int retVal = -1;
    try
    {
        // A null group changes only the owner. An IOException is logged at fine level, and -1 is
        // returned.
        retVal = OiipgFileSystem.chown(fileName, owner, null);
    }
    catch(IOException ioe)
  {
        _logger.fine ( ioe.getMessage() );
  }
    return retVal;
  }
  /** 
     *  This function changes the group information of  <b>fileName</b>    
     * The new value of group is set to the string <b>group</b>
      * @return 0 on success and -1 on failure.
        */
  public  static int  changeGroup(String fileName,String group)
  {
    return OiipgFileSystem.changeGroup(fileName,group);
  }
  
  /**
	* This function changes the ownership and group information of the specified file.
	* @param <b>owner</b> The new owner of the file.
	* @param <b>group</b> The group to which the file should belong.
	* @return 0 on success and -1 on failure.
  **/
  public static int  changeOwnerAndGroup(String fileName,String owner,String group)
  {
     return OiipgFileSystem.changeOwnerAndGroup(fileName,owner,group);
  }

  /** This function returns the string format version information embedded in the given DLL.
  *    @param sFilename - name of the dll
  **/		
	public static String getDllVersion(String sFilename) throws OiilNativeException
  {
    return OiipgFileSystem.getDllVersion(sFilename);
    }

  /** This function returns the FIXED INFO format version information embedded in the given DLL.
  *    @param sFilename - name of the dll
  **/
  public static String getFixedDllVersion(String sFilename) throws OiilNativeException
  {
    return OiipgFileSystem.getFixedDllVersion(sFilename);
  }

  public static boolean isFileInUse(String sFilename) throws OiilNativeException
  {
    return OiipgFileSystem.isFileInUse(sFilename);
  }
  public static int touchFile(String filename)
        throws OiipgMethodUnsupportedOnPlatformException
    {
        return OiipgFileSystem.touchFile( filename);
    }

  // Unix Specific functions

  /**
     *  This function add a delete request for a symbolic link <b>linkPath</b>            
      */
  public static int deleteLink(String linkPath)
  {
    return OiipgFileSystem.deleteLink(linkPath);
  }
    /** 
     * Returns true if a symbolic link exists.
     */
    public static boolean linkExists(String linkPath)
                throws OiipgLinkAccessException, OiipgInvalidLinkException
    {
        return OiipgFileSystem.linkExists( linkPath );
        }

    /**
     * Returns true if a valid symbolic link exists.
     **/
    public static boolean validLinkExists(String linkPath)
    {
        return OiipgFileSystem.validLinkExists( linkPath );

  }
    /**
     *  Deletes the empty parent directories of the fileName upto 
      *  number of parent directories given as levels
     *    
     **/
    public static void deleteParentDirs( String fileName, int levels )
    {
      File f = new File( fileName );
      String str = f.getParent();
      // A negative levels value never reaches 0, so only a non-empty directory or the root stops
      // the walk. A levels value of 0 deletes nothing.
      while ( str != null && levels != 0 )
      {
        File parentdir = new File(str);
        String[] listofFiles = parentdir.list();
        // Directory has some files - This directory should not be deleted.
        if ( listofFiles != null && listofFiles.length != 0 )
        {
          break;
        }
        parentdir.delete();
        str = parentdir.getParent();
        levels--;
      } // End of while
    } // End of method

    /**
     * @param <b>sourceFile</b> This is the source file which needs to be
     * instantiated.
     * @param <b>destFile</b> The values are substituted for the placeholders in
     * the <b>sourceFile</b> and output to this file.
     * @param <b>oSearchReplaceMap</b> A hash table containing the placeholders
     * and their corresponding values to be replaced with.
     * @param <b>sDelimiter</b> This string is placeholders in the file with
     * which they must be enclosed.
     **/
    public static void instantiateFile(String sourceFile, String destFile, HashMap oSearchReplaceMap,String sDelimiter)
        throws IOException
    {
        instantiateFile(sourceFile,destFile,oSearchReplaceMap,sDelimiter,null);
    }


    /**
     * @param <b>sourceFile</b> This is the source file which needs to be
     * instantiated.
     * @param <b>destFile</b> The values are substituted for the placeholders in
     * the <b>sourceFile</b> and output to this file.
     * @param <b>oSearchReplaceMap</b> A hash table containing the placeholders
     * and their corresponding values to be replaced with.
     * @param <b>sDelimiter</b> This string is placeholders in the file with
     * which they must be enclosed.
     * @param <b>encoding</b> This specifies the encoding to be used for reading and writing
     **/
    public static void instantiateFile(String sourceFile, String destFile, HashMap oSearchReplaceMap,String sDelimiter,String encoding)
            throws IOException
    {
        BufferedReader bis = null;
        PrintWriter pos = null;
        try
        {
	    // With a null or blank encoding, FileReader and FileWriter use the platform default
	    // charset.
	    if(!StringUtil.isNullOrEmpty(encoding,true))
	    {
		bis = new BufferedReader(new InputStreamReader(
									new FileInputStream(sourceFile),encoding));
		pos = new PrintWriter(new BufferedWriter(
									new OutputStreamWriter(
										new FileOutputStream(destFile),encoding)));
		String input;
		while ( (input = bis.readLine()) != null )
		{
	    	String processedString = processString( input, oSearchReplaceMap, sDelimiter);
			pos.write(processedString);
			// println writes the platform line separator, so line endings can change and the last
			// line always ends with a newline.
			pos.println();
		}
		// Returning here still runs finally, which closes both streams.
		return;
	    }
		else
	    {	
            bis = new BufferedReader(new FileReader(sourceFile));
            pos = new PrintWriter(new BufferedWriter(new FileWriter(destFile)));
            String input;
	    	while ( (input = bis.readLine()) != null )
	    	{
	        	String processedString = processString( input, oSearchReplaceMap, sDelimiter);
				pos.write(processedString);
				pos.println();
	    	}
	    }
        }
        catch(FileNotFoundException f)
        {
            throw f;
        }
        catch (IOException ex)
        {
            throw ex;
        }

        catch (Exception e)
        {
            _logger.fine ( e.getMessage() );
        }
        finally
        {
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (Exception e)
                {}
            }

            if (pos != null)
            {
                try
                {
                    pos.close();
                }
                catch (Exception e)
                {}
            }

        }
    }

    /**
     * Replaces each delimiter-enclosed placeholder with its value from the map. The placeholder is
     * looked up with its delimiters and in lower case. For example, with delimiter "%" and input
     * "a%B%c", "a" is copied, "%B%" is looked up as "%b%", and "c" is appended after the loop.
     * Placeholders missing from the map stay as written. An unclosed "a%b" comes out as "a%b".
     * Empty input returns "". Indexes advance one character past each delimiter, so the worked
     * example assumes a one-character delimiter.
     */
    public static String processString(String input, HashMap oSearchReplaceMap, String sDelimiter)
    {
      StringBuffer output = new StringBuffer();
        final int SIMPLE_STRING = 0, SUBSTITUTE_STRING = 1;
        // These are relative to the input string.
        int iLastProcessed = -1, iCurIdx = 0, iState = SIMPLE_STRING;
        String sSubstitute = "", sReplace ="";
        while (iCurIdx < input.length())
        {
            // The do/while(false) only lets "break" jump back to the outer condition. When no
            // delimiter is left, iCurIdx is set to the length, so the outer loop also ends.
            do
            {
              iCurIdx = input.indexOf(sDelimiter, iCurIdx);
              if(iCurIdx == -1)
              {
                iCurIdx = input.length();
                break;
              }
              if (iState == SIMPLE_STRING)
                {
                    // Append to output buffer as is, then switch states.
                    output.append(input.substring(iLastProcessed + 1, iCurIdx));
                    iState = SUBSTITUTE_STRING;
                }
                else if (iState == SUBSTITUTE_STRING)
                {
                    sSubstitute = input.substring(iLastProcessed, iCurIdx + 1);
                    // Lowercase the placeholder for a case-insensitive lookup.
                    sReplace = (String) oSearchReplaceMap.get(sSubstitute.toLowerCase());
                    if (sReplace == null)
                    {
                        // Unknown placeholders are kept as they are.
                        sReplace = sSubstitute;
                    }
                    output.append(sReplace);
                    iState = SIMPLE_STRING;
                }
                iLastProcessed = iCurIdx;
                iCurIdx++;
            }while (false);
        }
        // Close the last sub-string here.
        int idx;
        if (iState == SIMPLE_STRING)
        {
            idx = iLastProcessed + 1;
        }
        else
        {
            // An opening delimiter without a closing one: keep it in the output.
            idx = iLastProcessed;
        }
        // In SIMPLE state idx is just past the last delimiter. In SUBSTITUTE state it is the
        // unclosed opening delimiter, so that delimiter is copied too.
        if (idx != input.length())
        {
            output.append(input.substring(idx, iCurIdx));
        }
        return output.toString();
    }

    /**
     * Collects every closed placeholder, delimiters included, as both key and value. Case is kept,
     * repeats collapse to one map entry, and a trailing unclosed delimiter adds nothing.
     */
    public static void getVariablesFromString(String input, HashMap oVariables, String sDelimiter)
    {
      final int SIMPLE_STRING = 0, SUBSTITUTE_STRING = 1;
      // These are relative to the input string.
      int iLastProcessed = -1, iCurIdx = 0, iState = SIMPLE_STRING;
      String sSubstitute = "";
      while (iCurIdx < input.length())
      {
        do
        {
          iCurIdx = input.indexOf(sDelimiter, iCurIdx);
          if(iCurIdx == -1)
          {
            iCurIdx = input.length();
            break;
          }
          if (iState == SIMPLE_STRING)
          {
            iState = SUBSTITUTE_STRING;
          }
          else if (iState == SUBSTITUTE_STRING)
          {
            sSubstitute = input.substring(iLastProcessed, iCurIdx + 1);
            oVariables.put(sSubstitute, sSubstitute );
            iState = SIMPLE_STRING;
          }
          iLastProcessed = iCurIdx;
          iCurIdx++;
        }while (false);
      }
    }

	// append the contents of appendFile to the writer
	public static void appendFilePw(PrintWriter writer,String appendFile)
			throws IOException
	{
		// With a null writer, appendFile is never opened.
		if (writer == null)
		{
			return;
		}
		// open the file to read
		BufferedReader reader = new BufferedReader(new FileReader(appendFile));
		String str = reader.readLine();
		while(str != null)
		{
			writer.println(str);
			str = reader.readLine();
		}
		reader.close();
	}


	// append the contents of appendFile to origFile
    public static void appendFile(String origFile,String appendFile)
        throws IOException
    {
		// FileWriter opens origFile in append mode, and the PrintWriter flushes on each println.
		PrintWriter writer = new PrintWriter (
				new BufferedWriter(new FileWriter(origFile, true)), true);
		appendFilePw(writer, appendFile);
		writer.close();
    }

	// Used to append a line of text to a file
	public static void appendLine(String origFile,String appendStr)
			throws IOException
	{
		PrintWriter writer = new PrintWriter(new FileWriter(
				new File(origFile),true),true);
		writer.println(appendStr);
		writer.close();
	}

	// Used to rename a file
	public static boolean rename(String srcFile,String destFile)
	{
        boolean status;
        if (srcFile == null || destFile == null)
            return false;
		// check if source exists
        File src = new File (srcFile);
        if (src.exists() == false)
            return false;
		// check if destination exists
		File dest = new File(destFile);
        // The existing destination is deleted first because File.renameTo can fail on some
        // platforms when the target exists.
        if(dest.exists())
            dest.delete();
        status = src.renameTo(dest);
        return status;

	}

        /**
         * Returns bare file names, not paths, from lookupDir only. Subdirectories are skipped. The
         * suffix match is case-sensitive and does not require a dot, so "jar" matches both "a.jar"
         * and "xjar". A missing directory gives an empty Vector.
         */
        public static Vector searchFiles(String lookupDir, String endsWith)
        {
          Vector files = new Vector();
          lookupDir = OiixPathOps.getNativeForm( lookupDir );
          File fParent = new File( lookupDir );
          String[] listofFiles = fParent.list();
          int nCount = listofFiles == null ? 0 : listofFiles.length;
          File subFile;
          for (int i=0; i<nCount; i++)
          {
            subFile = new File( fParent, listofFiles[i] );
            if (!subFile.isDirectory())
            {
              if (listofFiles[i].endsWith(endsWith))
              {
                files.add( listofFiles[i] );
              }
            }
      } // for

          return files;
} // searchFiles

} //end OiixFileOps
