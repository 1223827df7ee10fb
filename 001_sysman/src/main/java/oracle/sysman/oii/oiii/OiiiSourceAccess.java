/*
 * Gives installer code access to a stage, which is either a local directory or an http/https
 * location. The constructor roots a main file loader at the source, may take a reader lock on it,
 * and later calls copy stage files into a temp location. The stage inventory loads lazily on the
 * first getStageInventory call; that load also pulls many ancillary XML and properties files into
 * the temp location. Component jars come through the main loader or through per-disk loaders added
 * with createFileLoader, and install jar loaders are cached by stage path. dispose releases the
 * lock, the loaders, the cached jar class loaders and the inventory.
 */
package oracle.sysman.oii.oiii;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import javax.net.ssl.SSLHandshakeException;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiio.oiiof.OiiofFileLoader;
import oracle.sysman.oii.oiio.oiiof.OiiofFileLoaderFactory;
import oracle.sysman.oii.oiip.osd.unix.OiipuUnixOps;
import oracle.sysman.oii.oiis.OiisCompJarInfo;
import oracle.sysman.oii.oiis.OiisCompJarLoader;
import oracle.sysman.oii.oiit.OiitConflictResolver;
import oracle.sysman.oii.oiit.OiitDefaultConflictResolver;
import oracle.sysman.oii.oiit.OiitLockHeartbeat;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiit.OiitTargetLocker;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixHelp;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixJarClassLoader;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixNextGenUtil;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixResourceVariants;

public class OiiiSourceAccess implements oracle.sysman.oii.oiii.OiiiSourceStageProvider
{
   /**
    * Directory name placed between a component's group files location and a group's relative path
    * when expanded group files are fetched.
    */
   private static final String EXPANDED = "Expanded";
   private static final Logger _logger = Logger.getLogger(OiiiSourceAccess.class.getName());

   /**
    * Loaded lazily by getStageInventoryImpl and cleared by disposeStageInventory; stays null until
    * a load succeeds.
    */
   protected OiiiStageInventory m_stageInv;
   /**
    * Destination directory for fetched copies; when null, a null local location is handed to the
    * loaders and the ancillary copies in loadStageInventory are skipped.
    */
   protected String m_tempLoc;
   /**
    * Directory holding the stage: the inventory path itself when it is a directory, otherwise that
    * path's parent.
    */
   protected String m_sourceRoot;
   protected OiiofFileLoader m_fileLoader;
   /**
    * File loaders keyed by disk number; the constructor stores the main loader as disk 1 and
    * createFileLoader adds the other disks.
    */
   protected Hashtable<Integer, OiiofFileLoader> m_dataFileLoaders;
   /**
    * Built by the first loadStageInventory and reused after that; disposeStageInventory disposes
    * it so the next load builds a new one.
    */
   protected OiiiStageInvLoader m_stgLoader;
   /**
    * Local copy of the inventory file, set by loadStageInventory and reported by
    * getLocalStgInvLoc.
    */
   protected String m_stgLoc;
   protected String m_sourceInvLoc;
   protected OiixProgressListener m_progressListener;
   /**
    * Reader lock on the source root, held from construction until dispose; null when locking was
    * not requested or the locks location is not writeable.
    */
   protected OiitLockHeartbeat m_lockHb;
   protected boolean m_bHomeStageMode;
   /**
    * Install jar loaders for entries handled by getLoaderFromCache, keyed by <install definition
    * location>/<jar name> inside the stage.
    */
   protected Hashtable<String, OiisCompJarLoader> m_installJarCache;
   /**
    * Named values that callers can pass as bKeepJarsOpen.
    */
   public static final boolean  S_KEEP_INSTALL_JAR_OPEN        = true;
   public static final boolean  S_DONOT_KEEP_INSTALL_JAR_OPEN  = false;
   /**
    * Passed to each new OiisCompJarLoader that getLoaderFromCache builds.
    */
   protected boolean m_bKeepInstallJarOpen                     = false;

   private static final String LOCKS_DIR_NAME = "locks";
   // hashtable containing as value, pathName and as key the corresponding disk no.
   protected Hashtable<Integer, String> m_hDiskSources;
   
   /**
    * fetchSummaryFile uses these: the extension when none is given, and the separator placed
    * before the language and country codes.
    */
   private static final String s_sDefaultExtn = ".txt";
   private static final String s_sConnector = "_";
   
   /**
    * When set on Unix, getLocalCopyToDest narrows the permissions of each copy it makes.
    */
   protected boolean m_bSecure  = false;
   protected static boolean debug = OiixInstallUtil.isDebug();

   /**
    * Delegates with no listener; down the chain, permissions are retained, install jars are not
    * kept open, the source is locked and secure mode is off.
    */
   public OiiiSourceAccess(String sourceInvLoc, String tempLoc) throws IOException, OiitTargetLockNotAvailableException
   {
      this(sourceInvLoc, tempLoc, null);
   }

   public OiiiSourceAccess(String sourceInvLoc, String tempLoc, OiixProgressListener l)
                          throws IOException, OiitTargetLockNotAvailableException
   {
      this(sourceInvLoc, tempLoc, l, false);      // install jars are not kept open
   }

   /**
    * Of the short forms, only this one lets the caller choose whether file permissions are
    * retained; install jars are not kept open and there is no listener.
    */
   public OiiiSourceAccess(String sourceInvLoc, String tempLoc, boolean bRetainPerm)
                            throws IOException, OiitTargetLockNotAvailableException
   {
      this(sourceInvLoc, tempLoc, bRetainPerm, null, false);
   }
   /**
    * Retains permissions and passes on the caller's choice for keeping install jars open.
    */
   public OiiiSourceAccess(String sourceInvLoc, String tempLoc, OiixProgressListener l, boolean bKeepJarsOpen)
                          throws IOException, OiitTargetLockNotAvailableException
   {
      this(sourceInvLoc, tempLoc, true, l, bKeepJarsOpen);
   }

   public OiiiSourceAccess(String sourceInvLoc, String tempLoc, boolean bRetainPerm, OiixProgressListener l,
                            boolean bKeepJarsOpen) throws IOException, OiitTargetLockNotAvailableException
   {
     this(sourceInvLoc, tempLoc, bRetainPerm, l, bKeepJarsOpen, true);
   }

   /**
    * Secure mode is off.
    */
   public OiiiSourceAccess(String sourceInvLoc, String tempLoc,boolean bRetainPerm, OiixProgressListener l,
                             boolean bKeepJarsOpen, boolean bLockSource)
                           throws IOException, OiitTargetLockNotAvailableException
   {
     this(sourceInvLoc,tempLoc,bRetainPerm,l,bKeepJarsOpen, bLockSource, false);
   }

   /**
    * The root is derived before anything else because the lock location and the main loader both
    * depend on it.
    */
   public OiiiSourceAccess(String sourceInvLoc, String tempLoc,
                               boolean bRetainPerm, OiixProgressListener l,
                                boolean bKeepJarsOpen, boolean bLockSource,
                                  boolean bSecure )
                                     throws IOException, OiitTargetLockNotAvailableException
   {
     // Source root may be directory, or an archive/product.xml inside the directory

      if  (!new File (sourceInvLoc).isDirectory ())
         m_sourceRoot = OiixPathOps.getParentDir(sourceInvLoc);
      else m_sourceRoot = sourceInvLoc;
      m_sourceInvLoc = sourceInvLoc;
      m_progressListener = l;
      m_bKeepInstallJarOpen = bKeepJarsOpen;
      m_bSecure = bSecure;

      // Check writeability of the locks directory if it exists under
      // m_sourceRoot, otherwise of m_sourceRoot itself
      String targetLocksDir = OiixPathOps.concatPath(m_sourceRoot, LOCKS_DIR_NAME);
      // Example: for root /stage the candidate is /stage/locks; when that directory does not
      // exist, writeability is tested on /stage itself.
      String targetLocksRoot = targetLocksDir;
      File lock = new File(targetLocksDir);
      if ( !lock.exists())
      {
         targetLocksRoot = m_sourceRoot;
      }

      // The reader lock is requested only when locking is wanted and the chosen location is
      // writeable; a failure to get the lock leaves the constructor before any file loader is
      // created.
      if ( bLockSource &&
            OiiofFileLoaderFactory.isWriteableSource(targetLocksRoot))
      {
        OiitConflictResolver cl = new OiitDefaultConflictResolver();
        OiitTargetLocker tl = new OiitTargetLocker(m_sourceRoot,cl);
        m_lockHb = tl.getReaderLock();
      }
      // Main loader rooted at the source root; every stage-relative fetch in this class that does
      // not look up a disk goes through it.
      m_fileLoader = OiiofFileLoaderFactory.createFileLoader(m_sourceRoot,tempLoc,bRetainPerm);
      m_stageInv = null;
      m_tempLoc = tempLoc;
      m_dataFileLoaders = new Hashtable<Integer, OiiofFileLoader>(10);
      // Registering the main loader as disk 1 lets per-disk lookups for first-disk components work
      // without a createFileLoader call; disk 1 gets no m_hDiskSources entry, so
      // getDiskSourceRoot(1) falls back to m_sourceRoot.
      m_dataFileLoaders.put(new Integer(1), m_fileLoader);
      // cache of OiisCompJarLoader keyed by install jar location
      m_installJarCache = new Hashtable<String, OiisCompJarLoader>(5);
      m_hDiskSources    = new Hashtable<Integer, String>(3);
   }

   @Override
   public void setHomeStageMode(boolean bHomeStageMode)
   {
      m_bHomeStageMode = bHomeStageMode;
   }

   @Override
   public boolean isHomeStageMode()
   {
      return m_bHomeStageMode;
   }

   /**
    * Reports whether a products.xml exists at the path. A path not already ending in products.xml
    * gets it appended, so /stage/Disk1 is checked as /stage/Disk1/products.xml.
    */
   public static boolean stgAreaExists(String path)
   {
      path = OiixPathOps.getStandardForm(path);
      if  ( !path.endsWith("products.xml")) path = OiixPathOps.concatPath(path, "products.xml");
      return OiiofFileLoaderFactory.pathExists(path);
   }

   /**
    * Trims the path and, when it names an existing file, resolves it to a canonical path; a
    * missing file, or any exception during resolution, yields the trimmed input.
    */
   public static String getCanonicalForm(String path)
   {
      path = path.trim();
      try
      {
        if (!Util.isFileExists(path)) return path;
        return OiixPathOps.getFileCanonicalPath(path);

      }
      catch (Exception e)
      {
        return path;
      }
   }

   /**
    * Follows the same fallback rules as getCanonicalForm, but resolves existing paths with
    * OiixPathOps.getUnexpandedCanonicalPath.
    */
   public static String getAbsoluteForm(String path)
   {
      path = path.trim();
      try
      {
        if ( !Util.isFileExists(path))
           return path;
        return OiixPathOps.getUnexpandedCanonicalPath(path);
      }
      catch (Exception e)
      {
         return path;
      }
   }

   @Override
   protected void finalize()
   {
   }

   /**
    * Disposes the inventory loader and drops the cached inventory, so the next
    * getStageInventoryImpl call reads the stage again.
    */
   public void disposeStageInventory()
   {
     if ( m_stgLoader != null)
       {
         m_stgLoader.dispose();
         m_stgLoader =  null;
       }
      m_stageInv= null;
   }
   /**
    * Releases the main loader, each per-disk loader, the reader lock and the class loaders
    * registered for cached install jars, then drops the stage inventory. Each field is nulled
    * after release, so a second call does nothing beyond disposeStageInventory.
    */
   @Override
   public void dispose()
   {
      if  (m_fileLoader != null)
      {
         m_fileLoader.dispose();
         m_fileLoader = null;
      }
      if ( m_dataFileLoaders != null)
      {
        Enumeration<OiiofFileLoader> e = m_dataFileLoaders.elements();
        while ( e.hasMoreElements())
        {
          OiiofFileLoader fl = e.nextElement();
          fl.dispose();
        }
        m_dataFileLoaders.clear();
        m_dataFileLoaders = null;
      }
      if ( m_lockHb != null)
      {
        m_lockHb.releaseLock();
        m_lockHb = null;
      }
      // dispose the hashtable cache for OiisCompJarLoader
      if (m_installJarCache != null)
      {
         Enumeration<OiisCompJarLoader> e = m_installJarCache.elements();
         while (e.hasMoreElements())
         {
            OiisCompJarLoader cj = e.nextElement();
            if (cj != null)
               OiixJarClassLoader.forgetLoader(cj.getJarLoc());
         }
         m_installJarCache.clear();
         m_installJarCache = null;
         // Help resources are disposed only outside silent mode, and only on the first dispose,
         // while the jar cache still exists.
         if (!OiixInstallUtil.isSilent())
            OiixHelp.dispose();
      }

      disposeStageInventory();
   }

   /**
    * Returns the root in the form given by getCanonicalForm; a root that is not an existing file
    * comes back trimmed and otherwise unchanged.
    */
   @Override
   public String getSourceRoot()
   {
      return getCanonicalForm(m_sourceRoot);
   }

   public String getAbsoluteSourceRoot()
   {
      return getAbsoluteForm(m_sourceRoot);
   }

   /**
    * Registers a loader for a disk only the first time that disk number is seen. Later calls with
    * the same number are ignored, and so are calls for disk 1, which the constructor fills, so the
    * first root given for a disk wins.
    */
   public void createFileLoader(String sourceRoot, int diskNo) throws IOException
   {
      Integer     disk = new Integer(diskNo);

      if  (m_dataFileLoaders.get(disk) == null)
      {
        OiiofFileLoader fileLoader = OiiofFileLoaderFactory.createFileLoader(sourceRoot, m_tempLoc);

        m_dataFileLoaders.put(disk, fileLoader);
        m_hDiskSources.put(disk, sourceRoot);
      }
   }

   /**
    * Returns the root that createFileLoader registered for the disk; disk 1 and any unregistered
    * disk get m_sourceRoot.
    */
   public String getDiskSourceRoot(int diskNo)
   {
      String diskPath = m_hDiskSources.get(new Integer(diskNo));

      // if not registered, try the current source path
      return diskPath == null ? m_sourceRoot : diskPath;
   }
   /**
    * Copies a stage-relative file through the main loader and returns the loader's local path. In
    * secure mode on Unix the copy is then set to mode 0640, and a failure to change the mode is
    * logged, not thrown. Only copies made through this method get that change; methods that call
    * m_fileLoader directly do not.
    */
   public String getLocalCopyToDest(String jarName, String localLoc)
      throws IOException, OiifbCancelException
   {
      // copy the file from the source to the local location

      String retLoc = m_fileLoader.getLocalCopyToDest(jarName, localLoc);
      if (m_bSecure && OiixPlatform.isUnix())
      {
          try
          {
              OiipuUnixOps.changePermission(retLoc, 0640); // owner read/write, group read
          }
          catch (OiilNativeException e)
          {
              _logger.warning(StringUtil.getStackTrace(e));
          }
      }
      return retLoc;
   }
   /**
    * Copies the inventory file and, when a temp location is set, the release notes, the user
    * action properties and their files, config, libs, config variables, shiphome properties,
    * buglist files, instantiate.xml, desktopactions.xml and per-component aggregates. It then
    * reads the inventory through m_stgLoader. Any exception goes to handleException, which throws
    * on every path, so the null return is never reached.
    */
   protected OiiiStageInventory loadStageInventory(String invPath, OiixProgressListener l)
      throws IOException
   {

      try 
      {
         // The inventory is fetched by file name relative to the source root: for
         // /stage/products.xml the root is /stage and the name is products.xml.
         String jarName = OiixPathOps.getFileName(invPath);
         String localLoc = null;
         
         // no need to concat if temploc is null,
         // or jar temp file will be stored at current working
         // dir with the same name and then there will be a conflict
         if ( m_tempLoc != null )          
            localLoc = OiixPathOps.concatPath(m_tempLoc, jarName);
         if (m_tempLoc != null)
         { 
            File fLocal = new File(localLoc);
               fLocal.delete();
         }
         String localInv = getLocalCopyToDest(jarName,localLoc);
         String shiphomePropFile = null;
         // The ancillary copies need a destination directory; without m_tempLoc they and the
         // aggregate fetch below are skipped, and the shiphome properties location stays null.
         if(m_tempLoc != null)
         {
            String parDir = OiixPathOps.getParentDir(invPath);
            String filePath = OiiiStageXMLReader.getReleaseNotesFileName(parDir);
            fetchStageFile(filePath);
         
            //read all the user action props and the corresponding user_action and make dependency files.
            parDir = OiixPathOps.getParentDir(invPath);
            filePath = OiiiStageXMLReader.getTopLevelUserActionsPropsName(parDir);
            _logger.finest("copying Top Level Properties to :"+filePath);
            fetchStageFile(filePath);
            // This must follow the fetchStageFile above, because copyFilesToLocalDir reads the
            // local copy that call just placed in the temp location.
            copyFilesToLocalDir(parDir, filePath);
         
            parDir = OiixPathOps.getParentDir(invPath);
            filePath = OiiiStageXMLReader.getConfigFileName(parDir);
            fetchStageFile(filePath);
         
            parDir = OiixPathOps.getParentDir(invPath);
            filePath = OiiiStageXMLReader.getLibsFileName(parDir);
            fetchStageFile(filePath);
   
            parDir = OiixPathOps.getParentDir(invPath);
            filePath = OiiiStageXMLReader.getOUIConfigVarFileName(parDir);
            fetchStageFile(filePath);
   
            parDir = OiixPathOps.getParentDir(invPath);
            String sSHPropLoc = OiiiStageXMLReader.getSHPropsFileName(parDir);
            // Returns the intended temp path, or null if an exception escaped; the value is stored
            // on the inventory below.
            shiphomePropFile = fetchShiphomePropXML(sSHPropLoc);
         
            parDir = OiixPathOps.getParentDir(invPath);
            parDir = OiixPathOps.concatPath(parDir,"buglist");
            fetchBugList(parDir);
         
            parDir = OiixPathOps.getParentDir(invPath);
            filePath = OiixPathOps.concatPath(parDir,"instantiate.xml");
            fetchStageFile(filePath);
         
            parDir = OiixPathOps.getParentDir(invPath);
            filePath = OiixPathOps.concatPath(parDir,"desktopactions.xml");
            fetchStageFile(filePath);
         }
         // cache this info for later use
         m_stgLoc = localInv;
         // Built once; only disposeStageInventory makes the next load build it again.
         if (m_stgLoader == null)
            m_stgLoader = new OiiiStageInvLoader(m_stgLoc, l, this, null);

         OiiiStageInventory stageInv = m_stgLoader.getStageInventory();
         stageInv.setSHPropLoc(shiphomePropFile); 
         // The aggregate file names come from the top-level components of the loaded inventory, so
         // this step runs after the inventory is read.
         if (m_tempLoc != null)
            fetchConfigAggregates(invPath,stageInv);
         return stageInv;
        
      } catch (Exception e)
      {
         handleException(invPath, e);
         return null;
      }     
   }
   
   /**
    * Copies every entry of the buglist directory through fetchBugListXML; a missing directory, or
    * a listing that returns null, copies nothing, and fetchBugListXML swallows the failure of any
    * single file.
    */
   private void fetchBugList(String parDir)
   {
      File bugDir = new File(parDir);
      if ( bugDir.exists())
      {
         File[] xmlfiles = bugDir.listFiles();
         if ( xmlfiles != null)
         {
            for(File file : xmlfiles)
            {
               String filePath = file.getPath();
               fetchBugListXML(filePath);
            }
         }
      }
   }
   /**
    * Reads the local copy of the top-level user action properties. Keys are ignored; each value is
    * a user action file path relative to parDir and is copied to the temp location.
    * readMakeDepsLoc then gives a comma-separated list of dependency files, resolved against the
    * directory of that value and copied too. Any exception is logged at finest level and ends the
    * loop, so later entries stay uncopied.
    */
   private void copyFilesToLocalDir(String parDir, String filePath)
   {
      String fileName = OiixPathOps.getFileName(filePath);
      String localFile = OiixPathOps.concatPath(m_tempLoc,fileName);

      if (Util.isFileExists(localFile))
      {
        try
        {
           Properties prop = Util.getProperties(localFile);
           _logger.info("Loading Properties From File" + localFile);
           Set<String> keys = prop.stringPropertyNames();
           for(String key: keys)
           {
               String ret = key;
               String uaprops_loc = prop.getProperty(ret).trim();
               ret = fetchUserActions(parDir,uaprops_loc);
               String s_MakeDepsLoc = readMakeDepsLoc(ret);
               File f = new File(uaprops_loc);
               
               if ( s_MakeDepsLoc != null)
               {
                  // Example: value ua/act.properties with dependencies "a.xml, b.xml" fetches
                  // ua/act.properties, then ua/a.xml and ua/b.xml.
                  String[] files = s_MakeDepsLoc.split(",");
                  if (!Util.isEmpty(files))
                  {
                     for(String file : files)
                     {
                        String xmlLoc = file.trim();
                        _logger.finest("copying Make Dependencies File From :" + xmlLoc);
                        ret = fetchUserActions(parDir,OiixPathOps.concatPath(f.getParent(),xmlLoc));
                     } 
                  }
               }
            }
         }
        catch(Exception e)
        {
           _logger.finest(StringUtil.getStackTrace(e));
        }
      }
   }
   /**
    * Throws on every path. An SSL handshake failure is rethrown as a new SSLHandshakeException
    * with the same message, and any other non-IO exception becomes a plain IOException with its
    * message. An IOException is replaced by a localized message chosen by the state of invPath on
    * the local file system: missing, a directory, or otherwise corrupt.
    */
   private void handleException(String invPath, Exception e) throws SSLHandshakeException, IOException
   {
      IOException ioe;

      if ( e instanceof SSLHandshakeException)  
         throw new SSLHandshakeException( e.getMessage());
      else if ( !(e instanceof IOException) )
         ioe = new IOException( e.getMessage());
      else
      {
         String sMsgID;
         String sArgs[] = { invPath };
         File f = new File( invPath);
         if ( !f.exists())
            sMsgID = "S_ERROR_JARFILE_NOT_FOUND";
         else if ( f.isDirectory())
            sMsgID = "S_ERROR_JARFILE_DIRECTORY";
         else
            sMsgID = "S_ERROR_JARFILE_CORRUPT";
         ioe=new IOException( OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", sMsgID, sArgs ));
      }
      throw ioe;

   }
   /**
    * For each top-level component, copies <name>.<version with dots as underscores>.xml from the
    * inventory's directory; for example, component comp.a at 1.2.0 gives comp.a.1_2_0.xml.
    * fetchStageFile skips files that are missing locally and only logs copy failures on http
    * stages, so a component without an aggregate file does not stop the loop.
    */
   private void fetchConfigAggregates(String invPath, OiiiStageInventory inv) throws IOException, OiifbCancelException
   {
      Vector<OiiiCompInstallID> topLevelComps = inv.getTopLevelComps(0);
      String parentDir = OiixPathOps.getParentDir(invPath);
      String aggXML = "";
      for (OiiiCompInstallID compID : topLevelComps)
      {
         String version = compID.getVersion().getVerString();
         version = version.replace('.','_');
         aggXML = (compID.getName()).concat(".").concat(version).concat(".xml");
         aggXML = OiixPathOps.concatPath(parentDir,aggXML);
         fetchStageFile(aggXML);
         
      }
      
   }
   // to be overridden by subclasses
   protected String readMakeDepsLoc(String propFile)
   {
      // The base version returns a single space rather than null, so the dependency loop in
      // copyFilesToLocalDir still runs once, with a name that is empty after trimming.
      return new String(" ");
   }
   /**
    * Copies filePath, relative to the source, to the same relative path under m_tempLoc, whereas
    * fetchStageFile keeps only the file name. On a file-system stage the copy happens only when
    * InvLoc/filePath exists; on an http stage a failed copy is logged. Any other exception is
    * logged at finest level, and the local path is returned whether or not a copy was made.
    */
   protected String fetchUserActions(String InvLoc, String filePath)
            throws IOException, OiifbCancelException
   {
      String localFile = null;
      try
      {
         localFile = OiixPathOps.concatPath(m_tempLoc, filePath);
         localFile = localFile.trim();
         if (Util.isFileExists(localFile))
         {
            new File(localFile).delete();
         }
         String completePath = OiixPathOps.concatPath(InvLoc, filePath);
         completePath = completePath.trim();

         if (isHttpStage())
         {
            try
            {
               getLocalCopyToDest(filePath, localFile);
               _logger.info("User Action File copied to:" + localFile);
            }
            catch (IOException ioe)
            {
               _logger.info("Source file not copied :" + completePath);
               _logger.finest(ioe.getMessage());
            }
            catch (OiifbCancelException ex)
            {
               _logger.info("Source file not copied :" + completePath);
               _logger.finest(ex.getMessage());
            }
         }
         else if (Util.isFileExists(completePath))
         {
            m_fileLoader.getLocalCopyToDest(filePath, localFile);
            _logger.info("User Action File copied to:" + localFile);
         }
      }
      catch (Exception ex)
      {
         _logger.finest(StringUtil.getStackTrace(ex));
      }
      return localFile;
   }

    /**
     * Copies the stage file at filePath, relative to the source root,
     * to the temp location.
     */
   protected void fetchFileFromStage(String filePath) throws IOException, OiifbCancelException
   {
      // Unlike fetchStageFile, this fetches by the full relative path and checks existence under
      // the canonical source root; the copy lands in m_tempLoc under its file name alone. Copy
      // failures are logged on an http stage and propagate on a file-system stage.
      String localFile = null;
      String fileName = OiixPathOps.getFileName(filePath);
      localFile = OiixPathOps.concatPath(m_tempLoc, fileName);
      if (Util.isFileExists(localFile))
         new File(localFile).delete();

      _logger.finer("trying to fetch file : " + filePath);
      if (isHttpStage())
      {
         try
         {
            getLocalCopyToDest(filePath, localFile);
         }
         catch (IOException ioe)
         {
            _logger.info("Source file not copied :" + fileName);
            _logger.finest(ioe.getMessage());
         }
         catch (OiifbCancelException ex)
         {
            _logger.info("Source file not copied :" + fileName);
            _logger.finest(ex.getMessage());
         }
      }
      else
      {
         String fullPath = OiixPathOps.concatPath(getSourceRoot(), filePath);
         if (Util.isFileExists(fullPath))
         {
            getLocalCopyToDest(filePath, localFile);
         }
      }
   }

   /**
    * filePath is a full path, but only its file name goes to the loader, so the file is expected
    * directly under the source root. On a file-system stage the existence check uses the full
    * filePath; on an http stage there is no check, and a failed copy is logged and ignored.
    */
   protected void fetchStageFile(String filePath) throws IOException, OiifbCancelException
   {
      String localFile = null;
      String fileName = OiixPathOps.getFileName(filePath);
      localFile = OiixPathOps.concatPath(m_tempLoc, fileName);
      if (Util.isFileExists(localFile))
         new File(localFile).delete();
      if (isHttpStage())
      {
         try
         {
            _logger.finer("fetching stage file " + filePath);
            getLocalCopyToDest(fileName, localFile);
         }
         catch (IOException ioe)
         {
            _logger.info("Source file not copied :" + fileName);
            _logger.finest(ioe.getMessage());
         }
         catch (OiifbCancelException ex)
         {
            _logger.info("Source file not copied :" + fileName);
            _logger.finest(ex.getMessage());
         }
      }
      else
      {
         if(Util.isFileExists(filePath))
         {
            getLocalCopyToDest(fileName, localFile);
         }
      }
   }

   /**
    * Returns the temp path where the copy should be, or null if an exception occurred;
    * fetchStageFile may skip a file without error, so a non-null result does not show that the
    * file exists.
    */
   public String fetchShiphomePropXML(String filePath)
   {
      String localLoc = null;
      try
      {
        String fileName = OiixPathOps.getFileName(filePath);
        String localFile = OiixPathOps.concatPath(m_tempLoc ,fileName);
        if (Util.isFileExists(localFile))
           new File(localFile).delete();
         
        fetchStageFile(filePath);
	 
        localLoc = localFile;
      }
      catch(Exception ex)
      {
      }
      return localLoc;
   }
   
   /**
    * Copies a buglist file to buglist/<name> under m_tempLoc, fetching it by that same relative
    * name from the source root. The copy is made only when filePath exists locally; the result is
    * null otherwise or on any exception.
    */
   public String fetchBugListXML(String filePath)
   {
      String localLoc = null;
      try
      {
         String fileName = OiixPathOps.getFileName(filePath);
         fileName = OiixPathOps.concatPath("buglist",fileName);
         String localFile = OiixPathOps.concatPath(m_tempLoc ,fileName);
         if (Util.isFileExists(localFile))
            new File(localFile).delete();
         if(Util.isFileExists(filePath))
            localLoc = m_fileLoader.getLocalCopyToDest(fileName, localFile);
      }
      catch(Exception ex)
      {
      }
      return localLoc;
   }
   
   /**
    * Copies the shiphome info properties file into m_tempLoc; the pre- and post-copy script
    * settings are then read from that local copy, so the copy must come first. Errors are logged
    * as warnings, not thrown.
    */
   @Override
   public void fetchSHInfoProps()
   {
      try
      {
        
        String filePath = OiiiStageXMLReader.getShipHomeInfoPropertiesFileName(getSourceRoot());
        _logger.info("fetch the file: " + filePath);
        fetchStageFile(filePath);
        
        String fileName = OiixPathOps.getFileName(filePath);
        String localFile = OiixPathOps.concatPath(m_tempLoc ,fileName);
        
        _logger.info("fetching the pre copy and post copy script files if they exist");
        fetchPreCopyScript(localFile);
        fetchPostCopyScript(localFile);
        _logger.info("Done fetching the ship home info properties");
      }
      catch(Exception err)
      {
        _logger.finest(StringUtil.getStackTrace(err));
        _logger.warning(err.getMessage());
      }
   }
   
   /**
    * Publishes pre-copy script settings as system properties. A missing properties file sets
    * preCopyScript.install.loc to empty, while a file without that key returns and leaves any
    * earlier value in place. runAsRoot, instantiate and shellPath are set only when present. The
    * script, named relative to the source root, is copied to m_tempLoc and its local path stored;
    * if the copy fails this is logged and the location is not set.
    */
   private void fetchPreCopyScript(String propFile)
   {
      if(OiixInstallUtil.isOptionSet("oracle.installer.suppressPreCopyScript"))
         return;
      
      _logger.finer("Is the file "+propFile+" exists?");
      if(!Util.isFileExists(propFile))
      {
         _logger.info("the "+propFile+" doesnt exists");
         System.setProperty("preCopyScript.install.loc", "");
         return;
      }
      try
      {
         Properties props = Util.getProperties(propFile);
         String preCopyScript = props.getProperty("preCopyScript.install.loc");
         if(null == preCopyScript)
            return;
         String runAsRoot = props.getProperty("preCopyScript.install.runAsRoot");
         if(runAsRoot != null)
            System.setProperty("preCopyScript.install.runAsRoot", runAsRoot);
         String instantiate = props.getProperty("preCopyScript.install.instantiate");
         if(instantiate != null)   
            System.setProperty("preCopyScript.install.instantiate", instantiate); 
         String shellPath = props.getProperty("preCopyScript.install.shellPath");
         if(shellPath != null)
            System.setProperty("preCopyScript.install.shellPath", shellPath);
         
         // The full path serves only the log message; the fetch below uses the relative name.
         String filePath = OiixPathOps.concatPath(getSourceRoot(), preCopyScript);
         _logger.info("fetching file: "+filePath);
         String localfile = OiixPathOps.concatPath(m_tempLoc, OiixPathOps.getFileName( preCopyScript ) );
         _logger.finer("fetching file: "+preCopyScript +" to "+localfile);
         getLocalCopyToDest(preCopyScript, localfile);
         System.setProperty("preCopyScript.install.loc", localfile);
      } catch (FileNotFoundException e){
         _logger.warning(StringUtil.getStackTrace(e));
      } catch (IOException e){
         _logger.warning(e.getMessage());
      } catch (OiifbCancelException e){
         _logger.warning(e.getMessage());
      }
   }
   
   /**
    * Follows the same steps as fetchPreCopyScript with the postCopyScript.install keys, and also
    * logs when the script is suppressed and after the location is set.
    */
   private void fetchPostCopyScript(String propFile)
   {
      if(OiixInstallUtil.isOptionSet("oracle.installer.suppressPostCopyScript"))
      {
         _logger.info("suppress Post copy script set to true ");
         return;
      }
      
      _logger.finer("Is the file "+propFile+" exists?");
      if(!Util.isFileExists(propFile))
      {
         _logger.info("the "+propFile+" doesnt exists");
         System.setProperty("postCopyScript.install.loc", "");
         return;
      }
      try
      {
         Properties props = Util.getProperties(propFile);
         String postCopyScript = props.getProperty("postCopyScript.install.loc");
         if(null == postCopyScript)
            return;
         String runAsRoot = props.getProperty("postCopyScript.install.runAsRoot");
         if(runAsRoot != null)
            System.setProperty("postCopyScript.install.runAsRoot", runAsRoot);
         
         String instantiate = props.getProperty("postCopyScript.install.instantiate");
         if(instantiate != null)   
            System.setProperty("postCopyScript.install.instantiate", instantiate); 
         String shellPath = props.getProperty("postCopyScript.install.shellPath");
          if(shellPath != null)
             System.setProperty("postCopyScript.install.shellPath", shellPath);
         String localfile = OiixPathOps.concatPath(m_tempLoc, OiixPathOps.getFileName( postCopyScript ) );
         _logger.finer("fetching file: "+postCopyScript +" to "+localfile);
         getLocalCopyToDest(postCopyScript, localfile);
         System.setProperty("postCopyScript.install.loc", localfile);    
         _logger.info("postCopyScript.install.loc is set to "+localfile);
     
      }
      catch (FileNotFoundException e){
         _logger.warning(StringUtil.getStackTrace(e));
      }
      catch (IOException e){
         _logger.warning(e.getMessage());
      }
      catch (OiifbCancelException e){
         _logger.warning(e.getMessage());
      }
   }
   
   /**
    * Copies the properties file at sPathVal, relative to the source root, into m_tempLoc under a
    * name derived from sPathVar, then runs the pre- and post-copy script fetches on that copy.
    * Returns the local path, or null when sPathVar lacks _properties or an exception escapes.
    */
   public String fetchShiphomeProperties(String sPathVar, String sPathVal)
   {
      try
      {
         sPathVal = sPathVal.trim();
         String invPath = getSourceRoot();
         String filePath = OiixPathOps.concatPath(invPath, sPathVal);
      
         // the local file name is derived from the variable name
         // Ex PropFileVar = "inst_properties" gives the file name inst.properties
      
         int index = sPathVar.indexOf("_properties");
         // Only the text before the first _properties is kept: a_b_properties gives
         // a_b.properties, and a name without _properties returns null before anything is copied.
         if ( index == -1 ) return null;
      
         String localFile = sPathVar.substring(0, index);
         localFile = localFile + ".properties";
         localFile = OiixPathOps.concatPath(m_tempLoc, localFile);
      
         _logger.finer("copy " + filePath + " to " + localFile);
         if (Util.isFileExists(localFile))
            new File(localFile).delete();
         if (isHttpStage())
         {
            _logger.finer("shiphome properties file " + sPathVal);
            try
            {
               getLocalCopyToDest(sPathVal, localFile);
            }
            catch (IOException ioe)
            {
               _logger.info("Source file not copied :" + filePath);
               _logger.finest(ioe.getMessage());
            }
            catch (OiifbCancelException ex)
            {
               _logger.info("Source file not copied :" + filePath);
               _logger.finest(ex.getMessage());
            }
         }
         else
         {
            _logger.finer("non http file copy " + filePath + " to " + localFile);
            // A local stage is copied straight from the source path instead of through the file
            // loader.
            OiixFileOps.copyFile(filePath, localFile, true, true);
         }
         // fetch the pre copy and post copy scripts named in the properties file
         _logger.info("Going to copy both pre copy and post copy files "+ localFile);
         
         fetchPreCopyScript(localFile);
         fetchPostCopyScript(localFile);
     
         return localFile;
      }
      catch (Exception err)
      {
         _logger.warning(err.getMessage());
         return null;
      }
   }

   /**
    * Copies the file through fetchFileFromStage; copy or cancel failures are logged as the file
    * not being found and are not thrown, and fullPath serves only those messages.
    */
   public void fetchDeletionFile(String sFilePath)
   {
      String fullPath = OiixPathOps.concatPath(getSourceRoot(), sFilePath);
      try
      {
         fetchFileFromStage(sFilePath);
      }
      catch (IOException ioe)
      {
         _logger.warning("The file " + fullPath + " was not found");
         _logger.finest(ioe.getMessage());
      }
      catch (OiifbCancelException e)
      {
         _logger.warning("The file " + fullPath + " was not found");
         _logger.finest(e.getMessage());
      } 
   }

   /**
    * Looks in <source root>/<dir> for the most specific localized variant of a summary file,
    * copies it to m_tempLoc and returns the local path. Returns null when file is blank, when no
    * variant exists or on any error. A null dir means the source root itself and a null extension
    * means .txt.
    */
   public String fetchSummaryFile(String dir, String file, String extn)
   {
      try
      {
         if (Util.isNullOrBlank(file, true))
            return null;

         if (dir == null) dir = "";
         if (extn == null) extn = s_sDefaultExtn;

         dir = dir.trim();
         file = file.trim();
         extn = extn.trim();

         String destDir = OiixPathOps.concatPath(getSourceRoot(), dir);
         
         Locale locale = OiixLanguage.getDefaultLocale();
         String lang = locale.getLanguage();
         String country = locale.getCountry();
         String filename = file  + s_sConnector + lang + s_sConnector + country + extn;
         
         
         // Example with file summary, extension .txt and locale en_US: the code tries
         // summary_en_US.txt, then summary_en.txt, then summary.txt; an empty language goes
         // straight to summary.txt.
         if (lang.equals(""))
            filename = file + extn; // default language
         else
         {
            String srcFile = OiixPathOps.concatPath(destDir, filename);
            if (!Util.isFileExists(srcFile))
            {
               filename = file + s_sConnector + lang + extn;
               srcFile = OiixPathOps.concatPath(destDir, filename);
               if (!Util.isFileExists(srcFile))
                  filename = file + extn; // default language
            }
         }
         String srcFile = OiixPathOps.concatPath(destDir, filename);
         // Even the default variant may be missing; then nothing is copied.
         if (!Util.isFileExists(srcFile)) // default version does not exists
            return null;

         String localFile = null;
         localFile = OiixPathOps.concatPath(m_tempLoc, filename);
         filename = OiixPathOps.concatPath(destDir, filename);
         _logger.info("copying " + filename + " to " + localFile);
         OiixFileOps.copyFile(filename, localFile, true, true);
         return localFile;
      }
      catch (Exception err)
      {
         _logger.warning(err.getMessage());
         return null;
      }
   }

   /**
    * Never throws: getStageInventory(false) logs a load failure and returns null, so callers that
    * dereference the result rely on the load having succeeded.
    */
   @Override
   public OiiiStageInventory getStageInventory()
   {
      OiiiStageInventory stageInv = null;

      try
      {
         stageInv = getStageInventory(false);
      }
      catch (IOException ioe)
      {}

      return stageInv;
   }

   /**
    * With bThrow a load failure propagates; otherwise it is logged as a warning and null is
    * returned. A failed load leaves the cache empty, so the next call tries again.
    */
   @Override
   public OiiiStageInventory getStageInventory(boolean bThrow) throws IOException
   {
      OiiiStageInventory stageInv = null;
      try
      {
        stageInv = getStageInventoryImpl();
      }
      catch (IOException ioe)
      {
        if (bThrow)
            throw ioe;
        _logger.warning(ioe.getMessage());
      }
      return  stageInv;
   }

   /**
    * Once an inventory is cached it is returned as is. In next-gen home stage mode an empty
    * inventory is created instead of reading the stage, so setHomeStageMode must be called before
    * the first load to take effect.
    */
   public OiiiStageInventory getStageInventoryImpl() throws IOException
   {
      if (m_stageInv == null)
      {
         if (OiixNextGenUtil.isNextGen() && m_bHomeStageMode)
            m_stageInv = new OiiiStageInventory();
         else
            m_stageInv = loadStageInventory(m_sourceInvLoc, m_progressListener);
      }
      return m_stageInv;
   }

   /**
    * Entries for which isMinInstVersionPreX("2.0") is false use one cached install jar that also
    * serves as resource and help jar. The others fetch separate compIns, CompRes and CompHelp jars
    * with a null local location, and a new, uncached loader is built on each call.
    */
   @Override
   public OiisCompJarLoader getCompJarLoader(OiiiStageCompInvEntry scie)
   				throws IOException,OiifbCancelException
   {
      OiisCompJarLoader compJarLoader = null;

      if  (!scie.isMinInstVersionPreX("2.0"))
      {
         compJarLoader = getLoaderFromCache(scie);
         _logger.finest("This is 2.x entry : " + scie.toString());
      }
      else // 1.x entry
      {
         _logger.finest("This is 1.x entry : " + scie.toString());

         String compJarLoc  = fetchCompInsJar (scie, null);
         String compResLoc  = fetchCompResJar (scie, null);
         String compHelpLoc = fetchCompHelpJar(scie, null );

         compJarLoader = new OiisCompJarLoader(compJarLoc);
         compJarLoader.initResHelpLocs(compResLoc,compHelpLoc);
      }
      return compJarLoader;
   }

   /**
    * Returns the loader for the install jar of the entry, cached by jar location.
    */
   protected OiisCompJarLoader getLoaderFromCache(OiiiStageCompInvEntry scie)
     throws IOException, OiifbCancelException
   {
     OiisCompJarLoader compJarLoader = null;
    
     // The cache key is the jar's path inside the stage, not the path of its local copy.
     String compJarLoc   = OiixPathOps.concatPath(scie.getInstallDefnLoc(),scie.getJarName());
     if (m_installJarCache.containsKey(compJarLoc))
     {
         _logger.finest("found the loader from cache");
         compJarLoader = m_installJarCache.get(compJarLoc);
      }
     else
     {
        // create the localLoc: <m_tempLoc>/<n>_<scie.getJarName()>, one per cached jar, as jars of
        // several components may share a name
        String sLocalLoc = null;
        
        // no need to concat if temploc is null, or jar temp file will be stored at current working dir with the same name and then there will be a conflict
        if (m_tempLoc != null)
        {
           // Example: with two jars already cached and jar name inst.jar, the copy goes to
           // <m_tempLoc>/2_inst.jar.
           sLocalLoc = OiixPathOps.concatPath(m_tempLoc, m_installJarCache.size() + "_" + scie.getJarName());
           // delete previous copy, if any
           File fLocal = new File(sLocalLoc);
           fLocal.delete();
       }
        String compJarTempLoc =  fetchCompInstallJar(scie, sLocalLoc);
      
        compJarLoader = new OiisCompJarLoader(compJarTempLoc, m_bKeepInstallJarOpen);
      
        // CompIns.jar is same as CompRes.jar and CompHelp.jar in case of 2.0 entry
        compJarLoader.initResHelpLocs(compJarTempLoc, compJarTempLoc);
        // cache it for future
        m_installJarCache.put(compJarLoc, compJarLoader);
     }     
     // Jar info is applied on every call, cache hits included, so a shared loader carries the info
     // of the entry requested most recently.
     OiisCompJarInfo cji = scie.getCompProperties().getCompJarInfo();
     if (cji != null)
       compJarLoader.setCompJarInfo(cji);

     return compJarLoader;
  }

   /**
    * Fetches through getLocalCopyToDest, so the secure permission change applies to install jars
    * fetched here.
    */
   protected String fetchCompInstallJar(OiiiStageCompInvEntry scie, String localLoc)
      throws IOException, OiifbCancelException
   {
      String compJarLoc = OiixPathOps.concatPath(scie.getInstallDefnLoc(),
                                           scie.getJarName());
      return getLocalCopyToDest(compJarLoc, localLoc);
   }

   /**
    * Caller should call releaseCompInsJar to release the local copy.
    * Returns the fetched comp ins jar location.
    */
   public String fetchCompInsJar(OiiiCompInstallID cid, String localLoc)
      throws IOException, OiifbCancelException
   {
      return fetchCompInsJar(cid, OiiiAreaInventory.getCurPlatVect(), localLoc);
   }
   /**
    * Caller should call releaseCompInsJar to release the local copy.
    * Returns the fetched comp ins jar location.
    */
   public String fetchCompInsJar(OiiiCompInstallID cid, Vector<Integer> plats, String localLoc)
     throws IOException, OiifbCancelException
   {
      OiiiStageCompInvEntry scie = getStageInventory().getStageCompInvEntry(cid, plats);
      return fetchCompInsJar (scie, localLoc);
   }
   /**
    * Fetches <component location>/compIns.jar through the main loader, passing localLoc on
    * unchanged even when null.
    */
   public String fetchCompInsJar(OiiiStageCompInvEntry scie, String localLoc)
      throws IOException, OiifbCancelException
   {
      String compLoc   = scie.getLocation();
      String compJarLoc = OiixPathOps.concatPath(compLoc,"compIns.jar");
      return m_fileLoader.getLocalCopyToDest(compJarLoc,localLoc);
   }

   // release file fetched using fetchCompInsJar api.
   public void releaseCompInsJar(String localLoc)
   {
      m_fileLoader.releaseTempFile(localLoc);
   }


   /**
    * Caller should call releaseCompHelpJar to release the local copy.
    * Returns the fetched CompHelp.jar or null.
    */
   public String fetchCompHelpJar(OiiiCompInstallID cid, String localLoc)
    throws IOException
   {
     OiiiStageCompInvEntry scie = getStageInventory().getStageCompInvEntry(cid);
     return fetchCompHelpJar(scie, localLoc);
   }
   public String fetchCompHelpJar(OiiiStageCompInvEntry scie, String localLoc)
     throws IOException
   {
     String helpLoc = null;
      // Try each resource variant of <location>/help/CompHelp.jar;
      //    the first one found is returned
     String retLoc = null;
     String helpPath = OiixPathOps.concatPath(scie.getLocation(), "help");

     // Each variant is copied to the same localLoc; when a copy throws, retLoc is reset and the
     // next variant is tried.
     for (String res : OiixResourceVariants.genResourceVariants())
     {
         helpLoc = "CompHelp" + res + ".jar";
         helpLoc = OiixPathOps.concatPath(helpPath, helpLoc);
         
         try
         {
            retLoc = m_fileLoader.getLocalCopyToDest(helpLoc, localLoc);
            
            if (Util.isFileExists(retLoc))
            {
               _logger.finest("fetchCompHelpJar(): Found " + helpLoc + ". Fetching to " + retLoc + ". localLoc: " + localLoc);
               return retLoc;
            }
         }
         catch (Exception e)
         {
            retLoc = null;
         }
     }

     _logger.finest("fetchCompHelpJar(): for " + scie.getCompInstallID().toString() +
         (retLoc != null ? ("fetched " + helpLoc + " to " + retLoc) : "no help found"));
     return retLoc; // no help
   }

   // release file fetched using fetchCompHelpJar api.
   public void releaseCompHelpJar(String localLoc)
   {
      m_fileLoader.releaseTempFile(localLoc);
   }

   /**
    * Caller should call releaseCompResJar to release the local copy.
    * Returns the fetched CompRes.jar or null.
    */
   public String fetchCompResJar(OiiiCompInstallID cid, String localLoc)
      throws IOException
   {
      return fetchCompResJar(cid, OiiiAreaInventory.getCurPlatVect(), localLoc);
   }
   /**
    * Caller should call releaseCompResJar to release the local copy.
    * Returns the fetched CompRes.jar or null.
    */
   public String fetchCompResJar(OiiiCompInstallID cid, Vector<Integer> plats, String localLoc)
      throws IOException
   {
      OiiiStageCompInvEntry scie = getStageInventory().getStageCompInvEntry(cid, plats);
      return fetchCompResJar(scie, localLoc);
   }
   /**
    * Any exception from the copy yields null instead of propagating.
    */
   public String fetchCompResJar(OiiiStageCompInvEntry scie, String localLoc)
   {
      // Try <location>/resources/CompRes.jar
      String loc = null;
      String compResLoc = OiixPathOps.concatPath(scie.getLocation(), "resources");
      compResLoc = OiixPathOps.concatPath(compResLoc, "CompRes.jar");

      try
      {
         loc = m_fileLoader.getLocalCopyToDest(compResLoc, localLoc);
      }
      catch (Exception ioe)
      {
         loc = null;
      }
      return loc;
   }

   // release file fetched using fetchCompResJar api.
   public void releaseCompResJar(String localLoc)
   {
      m_fileLoader.releaseTempFile(localLoc);
   }
   /**
    * Uses the current platform list for the lookup.
    */
   public String fetchCompFilesJar(OiiiCompInstallID cid, String groupJarName, String localLoc)
         throws IOException, OiifbCancelException
   {
      return fetchCompFilesJar(cid, OiiiAreaInventory.getCurPlatVect(), groupJarName, localLoc);
   }
   /**
    * Caller should call releaseCompFilesJar to release the local copy after the files have
    * been copied over.
    * Returns the fetched Jar file from the group files location of the component.
    */
   public String fetchCompFilesJar(OiiiCompInstallID cid, Vector<Integer> plats, String groupJarName, String localLoc)
      throws IOException, OiifbCancelException
   {
      OiiiStageCompInvEntry scie = getStageInventory().getStageCompInvEntry(cid, plats);
      // Group jars are read through the loader of the component's disk; a disk other than 1 must
      // be registered with createFileLoader first, or a localized IOException is thrown.
      int nDisk  = scie.getDiskNumber();
      OiiofFileLoader fileLoader = m_dataFileLoaders.get(new Integer(nDisk));
      if  (fileLoader == null)
      {
        String sMsg     = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_LOADER_NOT_FOUND");
        throw new IOException(sMsg);
      }
      String groupsLoc= scie.getGroupFilesLoc();
      String groupJarLoc = OiixPathOps.concatPath(groupsLoc, groupJarName);

      return fileLoader.getLocalCopyToDest(groupJarLoc, localLoc);
   }

   /**
    *  See the doc for the other fetchCompFileForExpandedGroup api.
    */
   public String fetchCompFileForExpandedGroup(OiiiCompInstallID cid,
         String groupRelLoc, String fileLocWithinGrp, String localLoc)
        throws IOException
   {
     return fetchCompFileForExpandedGroup(cid, OiiiAreaInventory.getCurPlatVect(), groupRelLoc, fileLocWithinGrp, localLoc);
   }
   /**
    * Turns a cancel into an IOException with the same message, for callers that handle only I/O
    * errors.
    */
   public String fetchCompFileForExpandedGroup(OiiiCompInstallID cid, Vector<Integer> plats,
         String groupRelLoc, String fileLocWithinGrp, String localLoc)
        throws IOException
   {
      String sLoc = "";
      try
      {
         sLoc = fetchCompFileForExpandedGroup(cid, plats, groupRelLoc, fileLocWithinGrp, localLoc, true);
         return sLoc;
      }
      catch(OiifbCancelException ie)
      {
         throw new IOException(ie.getMessage());
      }
   }

   public String fetchCompFileForExpandedGroup(OiiiCompInstallID cid, Vector<Integer> plats,
         String groupRelLoc, String fileLocWithinGrp, String localLoc, boolean bThrow)
        throws IOException, OiifbCancelException
   {
      OiiiStageCompInvEntry scie = getStageInventory().getStageCompInvEntry(cid, plats);
      // Uses the same disk loader lookup as fetchCompFilesJar.
      int nDisk  = scie.getDiskNumber();
      OiiofFileLoader fileLoader = m_dataFileLoaders.get(new Integer(nDisk));
      if ( fileLoader == null)
      {
        String sMsg     = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_LOADER_NOT_FOUND");
        throw new IOException(sMsg);
      }

      String groupsLoc= scie.getGroupFilesLoc();

      // <groupsLoc>/Expanded/<groupRelLoc>/<fileLocWithinGrp>
      String groupAbsoLoc = OiixPathOps.concatPath(groupsLoc, EXPANDED);
      groupAbsoLoc = OiixPathOps.concatPath(groupAbsoLoc, groupRelLoc);
      // Example: group grp1 and file lib/a.so give <groupsLoc>/Expanded/grp1/lib/a.so.
      String fileAbsoLoc  = OiixPathOps.concatPath(groupAbsoLoc, fileLocWithinGrp);

      return fileLoader.getLocalCopyToDest(fileAbsoLoc, localLoc);
   }

   /**
    * Resolves the expanded group directory on the component's disk and has that disk's loader
    * fetch the DLL file inside it; a cancel becomes an IOException with the same message.
    */
   public String fetchCompDllFileForExpandedGroup(OiiiCompInstallID cid,
          String groupRelLoc, String dllFileLocWithinGrp)
        throws IOException
   {
     String retFile=null;
     try
     {
        Vector<Integer> plats = OiiiAreaInventory.getCurPlatVect();

        OiiiStageCompInvEntry scie = getStageInventory().getStageCompInvEntry(cid, plats);
        int nDisk  = scie.getDiskNumber();
        OiiofFileLoader fileLoader = m_dataFileLoaders.get(new Integer(nDisk));
        if ( fileLoader == null)
        {
           String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",  "S_LOADER_NOT_FOUND");
           throw new IOException(sMsg);
        }

        String groupsLoc= scie.getGroupFilesLoc();

        // <groupsLoc>/Expanded/<groupRelLoc>
        String groupAbsoLoc = OiixPathOps.concatPath(groupsLoc, EXPANDED);
        groupAbsoLoc = OiixPathOps.concatPath(groupAbsoLoc, groupRelLoc);
        retFile = fileLoader.fetchDllFile(groupAbsoLoc, dllFileLocWithinGrp);
        return retFile;
     }
     catch(OiifbCancelException oce)
     {
        throw new IOException(oce.getMessage());
     }
   }

   /**
    * Releases through the main loader only; files fetched from another disk need the overload that
    * takes the component ID.
    */
   public void releaseCompFilesJar(String localLoc)
   {
      m_fileLoader.releaseTempFile(localLoc);
   }

    /**
    * Use this method to release the files fetched using the fetchCompFilesJar method above
    */
    public void releaseCompFilesJar(OiiiCompInstallID id, String localLoc)
    {
      // Releases through the loader of the component's disk, as used by fetchCompFilesJar; when no
      // loader is registered for that disk, nothing is released.
      OiiiStageCompInvEntry scie = getStageInventory().getStageCompInvEntry(id);
      int nDisk  = scie.getDiskNumber();
      OiiofFileLoader fileLoader = m_dataFileLoaders.get(new Integer(nDisk));
      if (fileLoader != null)
      {
        fileLoader.releaseTempFile(localLoc);
      }
    }
   /**
    * Returns the fetched library jar location.
    */
   @Override
   public String fetchLibJar(OiiiLibraryID lid, String localLoc, int libType)
      throws IOException, OiifbCancelException
   {
      // Without a component, the library location is taken relative to the source root.
      return fetchLibJar(null, lid, localLoc, libType);
   }

   @Override
   public String fetchLibJar(OiiiCompInstallID cid, OiiiLibraryID lid,
                             String localLoc, int libType)
     throws IOException, OiifbCancelException
   {
      OiiiLibInvEntry lie = getStageInventory().getLibInvEntry(lid, libType);
      String libJarLoc = lie.getLocation();
      // With a component, the library path is joined to the library's own stage location or, when
      // that is blank, to the component's install definition location; stage location libs and
      // location x.jar give libs/x.jar.
      if (cid != null)
      {
        String stageLocation = lie.getStageLocation();
        if (StringUtil.isNullOrEmpty(stageLocation, true))
        {
          stageLocation = getStageInventory().getStageCompInvEntry(cid).getInstallDefnLoc();
        }
        libJarLoc = OiixPathOps.concatPath(stageLocation, libJarLoc);

      }
      // Fetched through the main loader, so libraries are read relative to the main source root
      // whatever per-disk loaders exist.
      return m_fileLoader.getLocalCopyToDest( libJarLoc, localLoc);
   }

   /**
    * Copies any file named relative to the source root, without the secure permission change of
    * getLocalCopyToDest.
    */
   public String fetchSourceFile(String remFile, String localLoc)
      throws IOException, OiifbCancelException
   {
      return m_fileLoader.getLocalCopyToDest( remFile, localLoc);
   }

   /**
    * Empty string until loadStageInventory has run.
    */
   @Override
   public String getLocalStgInvLoc()
   {
      return ( m_stgLoc != null ? m_stgLoc : "");
   }

   /**
    * Only the lowercase http: and https: prefixes on the stored root are matched.
    */
   @Override
   public boolean isHttpStage()
   {
      if (m_sourceRoot == null)
         return false;

      return (m_sourceRoot.startsWith("http:") || m_sourceRoot.startsWith("https:"));
   }
}
