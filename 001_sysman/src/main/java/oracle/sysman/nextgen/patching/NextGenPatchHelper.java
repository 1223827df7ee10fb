/*
 * Finds patch folders on disk, turns them into patch metadata or `PatchReference` objects, and
 * uses patching SDK classes loaded by name to check prerequisites and conflicts and to apply
 * patches to a home. The discovery methods walk folder trees. `getPatchReference` builds
 * references from the patch objects that `getPatch` creates, and both are cached per path in two
 * maps held by the single shared instance. Applying runs from bug numbers, to a map of bug id to
 * patch directories, to a patch base file in the scratch directory, to one NApply command string.
 * Every SDK call goes through `ReflectionHelper`, so a missing class or method shows up only at
 * run time; most such failures are logged and callers get an empty list, null or false instead of
 * an exception.
 */
package oracle.sysman.nextgen.patching;

import com.oracle.cie.common.ReflectionHelper;
import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.gdr.dao.cmn.Reference;
import com.oracle.cie.gdr.dao.cpd.Component;
import com.oracle.cie.gdr.external.InstallerSession;
import com.oracle.cie.gdr.external.PatchReference;
import com.oracle.cie.gdr.external.impl.PatchReferenceImpl;
import com.oracle.cie.gdr.helpers.ComponentHelper;
import com.oracle.cie.gdr.helpers.PlatformInfoHelper;
import com.oracle.cie.gdr.installation.DistributionInstallationSession;
import com.oracle.cie.gdr.utils.GdrException;
import com.oracle.cie.nextgen.common.utils.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import oracle.sysman.nextgen.NextGenInstallerException;
import oracle.sysman.nextgen.factory.GdrSessionFactory;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiii.OiiiPatchMetadata;
import oracle.sysman.oii.oiip.oiipg.OiipgPropertyLoader;
import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * Utility for patches found in patch location(s).
 */
public class NextGenPatchHelper
{
  private static final Logger _logger = Logger.getLogger(NextGenPatchHelper.class.getName());

  /**
   * Name of the file that `generatePatchBaseFile` writes under the scratch path; its full path is
   * passed to the apply command after `-phBaseFile`.
   */
  public static final String PATCH_BASE_FILE = "pbfile.txt";
  /**
   * These class names are resolved only at run time through `ReflectionHelper`, so a wrong name
   * fails only when the matching reflective call runs. Nested classes use the binary `Outer$Inner`
   * form, which loading by name requires.
   */
  public static final String PREREQAPI_CLASSNAME = "oracle.opatch.opatchprereq.PrereqAPI";
  public static final String PREREQRESULT_CLASSNAME = "oracle.opatch.opatchprereq.PrereqResult";
  public static final String CONFLICTOUTPUT_CLASSNAME = "oracle.opatch.opatchprereq.ConflictOutput";
  public static final String ONEOFFENTRY_CLASSNAME = "oracle.opatch.OneOffEntry";
  public static final String PATCHOBJECT_CLASSNAME = "oracle.opatch.PatchObject";
  public static final String OPATCHSDK_CLASSNAME = "oracle.opatch.OPatchSDK";
  public static final String OUSESSION_CLASSNAME = "oracle.opatch.opatchutil.OUSession";
  public static final String OPATCHPATCH_CLASSNAME = "oracle.opatch.opatchsdk.OPatchPatch";
  public static final String BASEPATCHFACTORY_CLASSNAME = "oracle.glcm.opatch.common.api.BasePatchFactory";
  public static final String COMPONENT_CLASSNAME = "oracle.glcm.opatch.common.api.PatchInventory$Component";
  public static final String SINGLETONPATCH_CLASSNAME = "oracle.glcm.opatch.common.api.Patch";


  public static final String INSTALLER_AUTO_UPDATES_KEY = "INSTALLER_UPDATES_LOCATION";

  // Caches of patches and patch references
  private HashMap<String, Object> _cachedPatches = new HashMap<String, Object>();
  /**
   * Both caches are keyed by the path string exactly as the caller passes it, so two spellings of
   * one folder give two entries. Only this class can touch them, and nothing here removes an
   * entry.
   */
  private HashMap<String, PatchReference> _cachedPatchReferences = new HashMap<String, PatchReference>();

  // singleton instance
  private static NextGenPatchHelper _instance;

  // ===========================================================================
  /**
   * Gets the single instance.
   * 
   * @return the shared helper instance
   */
  public static NextGenPatchHelper getInstance()
  {
    // The instance is created on the first call and then reused, so every caller shares the two
    // caches.
    if (_instance == null)
    {
      _instance = new NextGenPatchHelper();
    }
    return _instance;
  }

  // ===========================================================================
  /**
   * Finds the pathes present in the patchesLocation and its subfolders.
   * 
   * @param patchesLocation Local folder (or root folder) containing patches to look for.
   * @return a List of {@link OiiiPatchMetadata} with the available patches.
   */
  public List<OiiiPatchMetadata> getPatches(String patchesLocation)
  {
    // The default also searches one level of subfolders, the `<bug>/<patch>` layout.
    return getPatches(patchesLocation, true);
  }

  // ===========================================================================
  /**
   * Finds the pathes present in the patchesLocation.
   * 
   * @param patchesLocation Local folder (or root folder) containing patches to look for.
   * @param searchSubfolder true if patches located in subfolders must also be searched, false
   *          otherwise.
   * @return a List of {@link OiiiPatchMetadata} with the available patches.
   */
  public List<OiiiPatchMetadata> getPatches(
    String patchesLocation,
    boolean searchSubfolder)
  {
    List<OiiiPatchMetadata> patchesList = new ArrayList<OiiiPatchMetadata>();
    OiiiPatchMetadata patchMetadata = null;

    // Identify patch folders
    File patchesHome = new File(patchesLocation);

    // A missing location gives an empty list, not null.
    if (!patchesHome.exists())
    {
      _logger.warning("Patches location:" + patchesHome.getPath() + " doesn't exist.");
      return patchesList;
    }

    // Only entries whose whole name is digits count, because `Pattern.matches` must match the
    // entire string. For example, "12345" is taken and "12345_a" is skipped.
    for (File patchBugNumberDir : patchesHome.listFiles())
    {
      if (Pattern.matches("\\d+", patchBugNumberDir.getName()))
      {
        // The bug number comes from the folder name, and -1 is passed as the second value. A
        // digit-only name beyond the `int` range makes `parseInt` throw `NumberFormatException`,
        // which is not caught here.
        patchMetadata = new OiiiPatchMetadata(Integer.parseInt(patchBugNumberDir.getName()), -1);
        if (searchSubfolder)
        {
          for (File patchNumberDir : patchBugNumberDir.listFiles())
          {
            // Only the first digit-named subdirectory is used, because of the break below.
            // `listFiles` gives no guaranteed order, so with several patch folders the one chosen
            // depends on the file system.
            if (patchNumberDir.isDirectory() & Pattern.matches("\\d+", patchNumberDir.getName()))
            {
              try
              {
                // `getCanonicalPath` may throw `IOException`; the bug folder is then logged and
                // left out of the result.
                patchMetadata.setDownloadLocation(patchNumberDir.getCanonicalPath());
                patchesList.add(patchMetadata);
              }
              catch (IOException e)
              {
                _logger.warning("Path to patch " + patchNumberDir.getPath() + " cannot be resolved.");
              }
              // The break also runs after a failure, so when the first match cannot be resolved,
              // no other subfolder of that bug is tried.
              break;
            }
          }
        }
        else
        {
          try
          {
            // Without the subfolder search, the bug-number folder itself becomes the download
            // location.
            patchMetadata.setDownloadLocation(patchBugNumberDir.getCanonicalPath());
            patchesList.add(patchMetadata);
          }
          catch (IOException e)
          {
            _logger.warning("Path to patch " + patchBugNumberDir.getPath() + " cannot be resolved.");
          }
        }
      }
    }
    return patchesList;
  }

  // =========================================================================
  @SuppressWarnings("unchecked")
  public ArrayList<OiiiPatchMetadata> checkConflictAmongPatches(
    String sOracleHome,
    List<OiiiPatchMetadata> patches)
  {
    // Gathers the one-off entries that pass all four prerequisite checks, in order. Only these
    // entries go on to the conflict check.
    ArrayList<Object> applicableOneOffs = new ArrayList<Object>();
    ArrayList<OiiiPatchMetadata> conflictFreePatches = null;
    Object[] conflictFreeOneOffs = null;
    String bugLoc = "";
    // The inventory pointer location is handed to the SDK before any check runs.
    String ptrLoc = OiipgPropertyLoader.getUnixPtrFileLoc(); 
    try
    {
      // One-element arrays are reused for every patch because the SDK methods take arrays.
      // Building them with `Array.newInstance` gives a real typed array, so `getClass()` supplies
      // the array type the reflective method lookup needs.
      Object singleOneOffs = Array.newInstance(ReflectionHelper.loadClass(ONEOFFENTRY_CLASSNAME), 1);
      Object patchObjects = Array.newInstance(ReflectionHelper.loadClass(PATCHOBJECT_CLASSNAME), 1);
      Object prereqResult;
      ReflectionHelper.process(OPATCHSDK_CLASSNAME, null, "setOraInstLoc", new Class[] { String.class }, new Object[] { ptrLoc } );
      // The `PASSED` and `FAILED` constants of the nested `ExecuteStatus` are read once, so each
      // result can be compared with `equals`.
      Object PASSED = ReflectionHelper.getDeclaredField(PREREQRESULT_CLASSNAME + "$ExecuteStatus", "PASSED").get(null);
      Object FAILED = ReflectionHelper.getDeclaredField(PREREQRESULT_CLASSNAME + "$ExecuteStatus", "FAILED").get(null);

      for (OiiiPatchMetadata patchMetadata : patches)
      {
        Object oneoffEntry = null;
        oneoffEntry = ReflectionHelper.process(OPATCHSDK_CLASSNAME, null, "getOneOffEntry", new Class[] { 
          String.class }, 
          new Object[] { patchMetadata.getDownloadLocation() });

        Array.set(patchObjects, 0, ReflectionHelper.createObject(PATCHOBJECT_CLASSNAME, 
          new Class[] { String.class }, 
          new Object[] { (String)ReflectionHelper.process(ONEOFFENTRY_CLASSNAME, oneoffEntry, "getRelativePatchLocation", null, null) },  
          null));

        // The checks are nested, so each one runs only if the one before returned `PASSED`:
        // applicable, apply dependents, current platform, then active files and executables.
        prereqResult = ReflectionHelper.process(PREREQAPI_CLASSNAME, null, "checkApplicable", new Class[] { 
          String.class, patchObjects.getClass() }, new Object[] { 
          sOracleHome, patchObjects });

        if (ReflectionHelper.process(PREREQRESULT_CLASSNAME, prereqResult, "getResult", null, null).equals(PASSED))
        {
          Array.set(singleOneOffs, 0, oneoffEntry);

          prereqResult = ReflectionHelper.process(PREREQAPI_CLASSNAME, null, 
            "checkPatchApplyDependents", 
            new Class[] { String.class, singleOneOffs.getClass() }, 
            new Object[] { sOracleHome, singleOneOffs });

          if (ReflectionHelper.process(PREREQRESULT_CLASSNAME, prereqResult, "getResult", null, null).equals(PASSED))
          {

            prereqResult = ReflectionHelper.process(PREREQAPI_CLASSNAME, null, 
              "checkPatchApplicableOnCurrentPlatform", 
              new Class[] { String.class, patchObjects.getClass() }, 
              new Object[] { sOracleHome, patchObjects });

            if (ReflectionHelper.process(PREREQRESULT_CLASSNAME, prereqResult, "getResult", null, null).equals(PASSED))
            {
              prereqResult = ReflectionHelper.process(PREREQAPI_CLASSNAME, null, "checkActiveFilesAndExecutables",
                                                      new Class[] { String.class, ReflectionHelper.loadClass(PATCHOBJECT_CLASSNAME) }, 
                                                      new Object[] { sOracleHome, Array.get(patchObjects, 0) });
              if (ReflectionHelper.process(PREREQRESULT_CLASSNAME, prereqResult, "getResult", null, null).equals(PASSED))
              {
                applicableOneOffs.add(oneoffEntry);
              }
            }
          }
        }

        // `prereqResult` holds the last check that actually ran, so this logs the check that
        // stopped the patch. For example, if the platform check fails, the active-files check
        // never runs and the platform result is logged.
        if (ReflectionHelper.process(PREREQRESULT_CLASSNAME, prereqResult, "getResult", null, null).equals(FAILED))
        {
          _logger.info(prereqResult.toString());
        }
      }

      // The list is copied into an array typed with the one-off entry class, which is the
      // parameter type `checkConflictAgainstOH` is looked up with.
      Object appl_oneOff = Array.newInstance(ReflectionHelper.loadClass(ONEOFFENTRY_CLASSNAME), applicableOneOffs.size());

      for (int k = 0; k < applicableOneOffs.size(); k++)
      {
        Array.set(appl_oneOff, k, applicableOneOffs.get(k));
      }

      // All applicable entries are checked together, against one another and against the home.
      Object conflictOutput = ReflectionHelper.process(PREREQAPI_CLASSNAME, null, "checkConflictAgainstOH", new Class[] { 
        String.class, appl_oneOff.getClass() }, new Object[] { 
        sOracleHome, appl_oneOff });
      
      if ( ReflectionHelper.process(CONFLICTOUTPUT_CLASSNAME, conflictOutput, "getResult", null, null).equals(FAILED) )
      {
        ReflectionHelper.process(CONFLICTOUTPUT_CLASSNAME, conflictOutput, "getResultDetails", null, null).toString();
        _logger.info(conflictOutput.toString());
      }

      // Entries the SDK reports as able to go now are mapped back to the caller's metadata below.
      conflictFreeOneOffs = (Object[])ReflectionHelper.process(CONFLICTOUTPUT_CLASSNAME, conflictOutput, "getListOfPatchesThatCanGoNow", null, null);

      conflictFreePatches = new ArrayList<OiiiPatchMetadata>(conflictFreeOneOffs.length);

      for (int j = 0; j < conflictFreeOneOffs.length; j++)
      {
        Object oneOff = conflictFreeOneOffs[j];
        String downloadLoc = "";
        bugLoc = (String)ReflectionHelper.process(ONEOFFENTRY_CLASSNAME, oneOff, "getRelativePatchLocation", null, null);
        // Matching compares each download location with the entry's relative patch location,
        // ignoring case. Every metadata whose location matches is added, so two metadata with the
        // same location both appear.
        for (OiiiPatchMetadata patchMetadata : patches)
        {
          downloadLoc = patchMetadata.getDownloadLocation();
          if ( downloadLoc.equalsIgnoreCase(bugLoc) )
          {
            conflictFreePatches.add(patchMetadata);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any exception ends the method. The result is null if the failure happens before the result
      // list is built, and otherwise holds the patches matched so far.
      printError("There was a problem while checking conflicts among patches.", e);
      e.printStackTrace();
    }
    return conflictFreePatches;
  }

  // =========================================================================
  @Deprecated
  /**
   * Applies specified oneoffs to the specified ORACLE_HOME using -force option.
   */
  public boolean applyPatches(
    OiicPullSession session,
    String patchesLoc,
    String oracleHome,
    List<OiiiPatchMetadata> patches)
  {
    // Delegates with no extra command-line arguments.
    return applyPatches(session, patchesLoc, oracleHome, patches, null);
  }

  @Deprecated
  /**
   * Applies specified oneoffs to the specified ORACLE_HOME using -force option.
   */
  public boolean applyPatches(
    OiicPullSession session,
    String patchesLoc,
    String oracleHome,
    List<OiiiPatchMetadata> patches,
    String[] args)
  {
    //Store the Patch Bug Number and location in hash Map
    HashMap<String, List<String>> bugId_location = new HashMap<String, List<String>>();
    // A null list returns false before the file system is touched.
    if (patches == null)
    {
      return false;
    }
    for (OiiiPatchMetadata patchMetadata : patches)
    {
     
      // Keys are the bug numbers as decimal strings, with null values. `storeLocationInHashMap`
      // fills in only keys that already exist, so only these bugs get directories. Bugs with no
      // folder keep null and are skipped when the base file is written.
      bugId_location.put(Integer.toString(patchMetadata.getPatchBugNumber()), null);
    }
    storeLocationInHashMap(patchesLoc, bugId_location);
    return applyPatches(session,oracleHome, bugId_location, args);

  }

  @Deprecated

  /**
   *  Applies specified oneoffs to the specified ORACLE_HOME using -force option.
   * 
   */
  public boolean applyPatches(
    OiicPullSession session,
    String oracleHome,
    HashMap<String, List<String>> bugId_location, String[] args)
  {
    // Builds one NApply command from the inventory option, the node option, the home, the patch
    // base file and any extra args, then calls the SDK.
    _logger.finest("Starting NextGen Patches installation.");

    String ptrLoc = OiipgPropertyLoader.getUnixPtrFileLoc();

    // This default covers every platform group that the switch does not name.
    String OPatchApply = "-invPtrLoc " + ptrLoc;
    String nodearg = "-local";
    int curPlatGroup = OiixPlatform.getPlatGroup(OiixPlatform.getCurrentPlatform());

    switch (curPlatGroup)
    {
      case OiixPlatform.WINDOWS_GROUP:
        // On Windows an empty pointer location drops the `-invPtrLoc` option entirely. The Unix
        // group always passes it.
        if (!(ptrLoc.isEmpty()))
        {
          OPatchApply = "-invPtrLoc " + ptrLoc;
        }
        else
        {
          OPatchApply = "";
        }
        break;
      case OiixPlatform.UNIX_GROUP:
        OPatchApply = "-invPtrLoc " + ptrLoc;
        break;
    }

    String[] remote_nodes = null;
    if (session != null)
    {
      // The session variable is cast to `String[]`. A non-empty array switches the command from
      // `-local` to `-all_nodes`; a null session or an empty array keeps `-local`.
      remote_nodes = (String[])session.getSessionVarValue("REMOTE_NODES");
    }

    if ((remote_nodes != null) && (remote_nodes.length > 0))
    {
      nodearg = "-all_nodes";
    }
    else
    {
      nodearg = "-local";
    }

    //Create the patch base file (pbfile.txt)
    File patchBaseFile = generatePatchBaseFile(bugId_location);
    if (patchBaseFile != null)
    {
      //Create the Opatch command

      String cmd = OPatchApply + " " + "-silent" + " " + nodearg + " " + "-oh " + oracleHome + " " + "-phBaseFile" + " " + patchBaseFile.getPath() + " -force";
      // Extra args are appended in order, after `-force`. For example, pointer "/p/x.loc", no
      // remote nodes, home "/h", scratch "/s" and args {"-a"} give "-invPtrLoc /p/x.loc -silent
      // -local -oh /h -phBaseFile /s/pbfile.txt -force -a". With Windows and an empty pointer, the
      // command starts with a space.
      int idx = 0;
      while (args != null && idx < args.length)
        cmd += " " + args[idx++];
      try
      {
        _logger.finest("Calling 'opatch util napply' command.");
        // `NApply` is called statically with the home and the full command, and then the base-dir
        // state is reset. If `NApply` throws, the reset is not reached.
        ReflectionHelper.process(OPATCHSDK_CLASSNAME, null, "NApply", new Class[] { String.class, String.class }, new Object[] { oracleHome, cmd } );
        ReflectionHelper.process(OUSESSION_CLASSNAME, null, "resetPHBaseDir", null, null);
      }
      catch (ClassNotFoundException | NoSuchMethodException | SecurityException | 
        IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
      {
        // An `InvocationTargetException` wraps the SDK's own exception, so the cause's message is
        // logged when there is one.
        _logger.severe(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        _logger.throwing("NextGenPatchHelper", "applyPatches", e);
        return false;
      }
    }
    else
    {
      _logger.info("Patch Base file can not be null.");
      return false;
    }
    // True means the reflective call returned without throwing; no result from the SDK is
    // inspected.
    return true;
  }

  //Finds the patch paths to be passed to the OPatch command
  public void storeLocationInHashMap(String Location, HashMap<String, List<String>> bugId_Location)
  {
    // A null location leaves the map unchanged.
    if (Location != null)
    {
      File dir = new File(Location);
      if ((dir.isDirectory() == true) && !dir.getName().startsWith(".ade_path"))
      {
        // Expects the layout `Location/<bugId>/<patchDir>`. For each subfolder whose name is
        // already a map key, the value becomes the absolute paths of its child directories. For
        // example, key "111" with folders 111/a and 111/b gets [".../111/a", ".../111/b"]. A key
        // whose folder has no child directories gets an empty list, and folders not in the map are
        // ignored.
        for (String subDir : dir.list())
        {
          File subDirFile = new File(dir.getAbsolutePath() + File.separator + subDir);
          if (subDirFile.isDirectory() == false || subDirFile.getName().startsWith(".ade_path"))
          {
            continue;
          }
          FilenameFilter filter = new FilenameFilter() { //Filters out .ade_path entries
            @Override
            public boolean accept(File dir, String name)
            {
              return !name.startsWith(".ade_path");
            }
          };

          // `list` returns null when the folder cannot be read, and the key then keeps its old
          // value.
          String[] fileNames = subDirFile.list(filter);
          if (fileNames != null)
          {
            // Collect the patch directories
            ArrayList<String> locationList = new ArrayList<String>();
            for (String fileName : fileNames)
            {
              String path = subDirFile.getAbsolutePath() + File.separator + fileName;
              if (new File(path).isDirectory())
              {
                locationList.add(path);
              }
            }
            if (bugId_Location.containsKey(subDir))
            {
              bugId_Location.put(subDir, locationList);
            }

          }
        }
      }
    }
  }

  // =========================================================================
  /**
   * Generates de pbfile.txt for OPatch.
   * 
   * @param bugId_location
   * @return
   */

  private File generatePatchBaseFile(HashMap<String, List<String>> bugId_location)
  {
    BufferedWriter out = null;
    File patchBaseFile = null;
    try
    {
      // The scratch directory comes from a system property and is created if it is missing. Each
      // call overwrites the same base file.
      String scratchLoc = System.getProperty("oracle.installer.scratchPath");
      if (!((new File(scratchLoc)).exists()))
      {
        (new File(scratchLoc)).mkdirs();
      }
      patchBaseFile = new File(scratchLoc + File.separator + NextGenPatchHelper.PATCH_BASE_FILE);
      out = new BufferedWriter(new FileWriter(patchBaseFile));
      // One directory path is written per line. The order follows `HashMap` iteration, which is
      // unspecified.
      for (String bugId : bugId_location.keySet())
      {
        List<String> patches = bugId_location.get(bugId);
        if (patches != null)
        {
          for (String patch : patches)
          {
            out.write(patch + "\n");
          }
        }
      }
      out.close();

      _logger.finest("Patch Base file succesfully generated: " + patchBaseFile.getPath());

    }
    catch (IOException e)
    {
      _logger.info("There was a problem generating Patch Base file. " + e.getMessage());
    }
    // The `File` is returned once its path is formed, even if writing then failed; only the log
    // records that failure.
    return patchBaseFile;
  }

  /**
   * A failure to get the session from the factory gives an empty list.
   */
  public List<PatchReference> getPatchRefs(String patchesLocation)
  {
    InstallerSession session;
    try
    {
      session = GdrSessionFactory.getGdrInstallSession();
      return getPatchRefs(patchesLocation, session);
    }
    catch (NextGenInstallerException e1)
    {
      _logger.severe(e1.getMessage());
      return new ArrayList<PatchReference>();
    }
  }

  public List<PatchReference> getPatchRefs(String patchesLocation, InstallerSession installerSession)
  {
    List<PatchReference> patchRefs = new ArrayList<PatchReference>();
    File patchesLoc = new File(patchesLocation);
    // An empty or nonexistent location gives an empty list.
    if (!StringUtil.isNullOrEmpty(patchesLocation) && patchesLoc.exists())
    {
      // Each immediate subdirectory is treated as one extracted patch. Folders whose reference
      // cannot be built are left out.
      for (File patchExtracted : patchesLoc.listFiles())
      {
        if (patchExtracted.isDirectory())
        {
          PatchReference patchRef = getPatchReference(patchExtracted.getPath(), installerSession);
          if (patchRef != null)
          {
            patchRefs.add(patchRef);
          }
        }
      }
    }
    return patchRefs;
  }

  /**
   * Each given folder's subdirectories are read through the session-less `getPatchReference`,
   * which asks the factory for a session for each patch not yet cached.
   */
  public List<PatchReference> getPatchRefs(List<File> patchLocations)
  {
    List<PatchReference> patchRefs = new ArrayList<PatchReference>();
    PatchReference patchRef;
    for (File location : patchLocations)
    {
      for (File patch : location.listFiles())
      {
        if (patch.isDirectory())
        {
          patchRef = getPatchReference(patch.getPath());
          if (patchRef != null)
          {
            patchRefs.add(patchRef);
          }
        }
      }
    }
    return patchRefs;
  }

  public PatchReference getPatchReference(String path)
  {
    // A cached reference is returned at once, without consulting the session again. Paths whose
    // patch could not be parsed are not cached, so they are retried on each call.
    PatchReference patchRef = _cachedPatchReferences.get(path);
    if (patchRef == null)
    {
      Object patch = getPatch(path);
      if (patch != null)
      {
        patchRef = new PatchReferenceImpl();
        List<Reference> bootstrapComponents = getBootstrapComponents();
        try
        {
          patchRef.setPatchID((String)ReflectionHelper.process(SINGLETONPATCH_CLASSNAME, patch, "getPatchId", null, null));
          patchRef.setDesciption((String)ReflectionHelper.process(SINGLETONPATCH_CLASSNAME, patch, "getPatchDescription", null, null));
          patchRef.setLocation(path);
          List<Reference> components = getComponentsModifiedByPatch(patchRef.getLocation());
          patchRef.setComponents(components);
          // The flag is true when the patch's components and the bootstrap components share at
          // least one `Reference`, compared with `equals`.
          patchRef.setAppliesForBootstrapComp(!Collections.disjoint(bootstrapComponents, components));

          // Add to cache
          _cachedPatchReferences.put(path, patchRef);

          _logger.finest("Loaded patch: " + patchRef.getPatchID());
          _logger.finest("Bootstrap: " + patchRef.appliesForBootstrapComp());
        }
        catch (Exception e)
        {
          printError("Unable to read patches metadata. "
            + "Verify that OPatch component is present in the Distribution. " + "Patch location: " + path, e);
        }
      }
    }
    return patchRef;
  }

  public PatchReference getPatchReference(String path, InstallerSession installerSession)
  {
    // Same steps as the single-argument overload, except that the bootstrap components come from
    // the given session rather than the factory.
    PatchReference patchRef = _cachedPatchReferences.get(path);
    if (patchRef == null)
    {
      Object patch = getPatch(path);
      if (patch != null)
      {
        patchRef = new PatchReferenceImpl();
        List<Reference> bootstrapComponents = getBootstrapComponents(installerSession);
        try
        {
          patchRef.setPatchID((String)ReflectionHelper.process(SINGLETONPATCH_CLASSNAME, patch, "getPatchId", null, null));
          patchRef.setDesciption((String)ReflectionHelper.process(SINGLETONPATCH_CLASSNAME, patch, "getPatchDescription", null, null));
          patchRef.setLocation(path);
          List<Reference> components = getComponentsModifiedByPatch(patchRef.getLocation());
          patchRef.setComponents(components);
          patchRef.setAppliesForBootstrapComp(!Collections.disjoint(bootstrapComponents, components));

          // Add to cache
          _cachedPatchReferences.put(path, patchRef);

          _logger.finest("Loaded patch: " + patchRef.getPatchID());
          _logger.finest("Bootstrap: " + patchRef.appliesForBootstrapComp());
        }
        catch (Exception e)
        {
          printError("Unable to read patches metadata. "
            + "Verify that OPatch component is present in the Distribution. " + "Patch location: " + path, e);
        }
      }
    }
    return patchRef;
  }

  // ====================================================================================================
  // Private methods
  // ====================================================================================================

  private List<Reference> getBootstrapComponents()
  {
    InstallerSession session;
    try
    {
      // A failure to get the session gives an empty list, so no patch is flagged as applying to
      // bootstrap components.
      session = GdrSessionFactory.getGdrInstallSession();
      return getBootstrapComponents(session);
    }
    catch (NextGenInstallerException e1)
    {
      _logger.severe(e1.getMessage());
      return new ArrayList<Reference>();
    }
    
  }

  private List<Reference> getBootstrapComponents(InstallerSession installerSession)
  {
    Set<Component> bootstrapComponents = new LinkedHashSet<Component>();
    try
    {
      // The session must be a `DistributionInstallationSession`; any other type makes this cast
      // throw, and that exception is not caught here. A `GdrException` leaves the empty set, so an
      // empty list is returned.
      bootstrapComponents =
        ComponentHelper.getInstance().getBootstrapComponents(
          ((DistributionInstallationSession)installerSession).getComponentLoader().getComponents());
    }
    catch (GdrException e1)
    {
      _logger.severe(e1.getMessage());
    }
    List<Reference> componentReferences = new ArrayList<Reference>();
    for (Component comp : bootstrapComponents)
    {
      // Each component becomes a name-and-version `Reference`, the same form that
      // `getComponentsModifiedByPatch` produces, so the two lists can be compared.
      componentReferences.add(new Reference(comp.getName(), comp.getVersion()));
    }
    return componentReferences;
  }

  @SuppressWarnings("unchecked")
  private List<Reference> getComponentsModifiedByPatch(String patchLocation)
  {
    List<Reference> componentReferences = new ArrayList<Reference>();
    // `getPatch` returns the cached patch object, so no second parse happens for a path that is
    // already loaded.
    Object patch = getPatch(patchLocation);
    if (patch != null)
    {
      try
      {
        // The SDK result is cast to a `List`, and each element is read through the nested
        // `Component` class. An error partway through returns the references gathered so far.
        Object componentList = ReflectionHelper.process(SINGLETONPATCH_CLASSNAME, patch, "getComponents", new Class[] {}, new Object[] {});
        String name, version;
        for (Object component : (List<Object>)componentList)
        {
          name =
            (String)ReflectionHelper.process(COMPONENT_CLASSNAME, component, "getName", new Class[] {}, new Object[] {});
          version =
            (String)ReflectionHelper.process(COMPONENT_CLASSNAME, component, "getVersion", new Class[] {}, new Object[] {});
          componentReferences.add(new Reference(name, version));
        }
      }
      catch (Exception e)
      {
        printError("There was a problem while getting components modified by patch. " + "Patch location: "
          + patchLocation, e);
      }
    }
    return componentReferences;
  }

  private Object getPatch(String patchLocation)
  {
    // Only successful parses are cached, so a location that fails is parsed again on every call
    // and null is returned each time. The factory is fetched through its static `instance()` on
    // each miss.
    Object patch = _cachedPatches.get(patchLocation);
    Object factory;
    if (patch == null)
    {
        try
        {
          factory = ReflectionHelper.process(BASEPATCHFACTORY_CLASSNAME, null, "instance", new Class[] {}, new Object[] {});
          patch = ReflectionHelper.process(BASEPATCHFACTORY_CLASSNAME, factory, "createPatch", 
                                           new Class[] { String.class }, new Object[] { patchLocation });
          _cachedPatches.put(patchLocation, patch);
        }
        catch (Exception e)
        {
          printError("There was a problem while parsing patch metadata. " + "Patch location: " + patchLocation, e);
        }
    }
    return patch;
  }

  // -------------------------------------------------------------------------------------------------------------------------

  @SuppressWarnings("unchecked")
  public List<Reference> getRequiredComponentsFromPatch(String patchLocation)
  {
    List<Reference> componentReferences = new ArrayList<Reference>();
    Object patch = getPatch(patchLocation);
    if (patch != null)
    {
      try
      {
        Object componentList = ReflectionHelper.process(SINGLETONPATCH_CLASSNAME, patch, "getComponents", new Class[] {}, new Object[] {});
        String name, version;
        boolean isRequired;
        for (Object component : (List<Object>)componentList)
        {
          // The `Boolean` result is unboxed. A null result throws here, is caught below, and
          // leaves the list as it was at that point.
          isRequired = (Boolean)ReflectionHelper.process(COMPONENT_CLASSNAME, component, "isRequired", new Class[] {}, new Object[] {});
          if (isRequired)
          {
            name =
              (String)ReflectionHelper.process(COMPONENT_CLASSNAME, component, "getName", new Class[] {}, new Object[] {});
            version = 
              (String)ReflectionHelper.process(COMPONENT_CLASSNAME, component, "getVersion", new Class[] {}, new Object[] {});
            componentReferences.add(new Reference(name, version));
          }
        }
      }
      catch (Exception e)
      {
        printError("There was a problem while getting required components from patch. " + "Patch location: "
          + patchLocation, e);
      }
    }
    return componentReferences;
  }

  @SuppressWarnings("unchecked")
  public boolean isPatchApplicableOnCurrentPlatorm(String patchLocation, InstallerSession installerSession)
  {
    _logger.finest("isPatchApplicableOnCurrentPlatorm");
    Object patch = getPatch(patchLocation);
    if (patch != null)
    {
      // The reference is used here only for logging; as a side effect it is built and cached.
      PatchReference patchRef = getPatchReference(patchLocation, installerSession);
      if (patchRef != null)
      {
        _logger.info("Analizing patch " + patchRef.getPatchID());
      }
      try
      {
        Object patchInventories =
          ReflectionHelper.process(SINGLETONPATCH_CLASSNAME, patch, "getPatchInventories", new Class[] {}, new Object[] {});
        Object platforms;
        int id;
        // Returns true at the first platform id that matches, across all inventories. For example,
        // ids "46" then "226" with a current id of 226 return true at the second id.
        for (Object inventory : (List<Object>)patchInventories)
        {
          platforms =
            ReflectionHelper.process("oracle.glcm.opatch.common.api.PatchInventory", inventory, "getOsPlatforms", new Class[] {}, new Object[] {});
          for (Object platform : (List<Object>)platforms)
          {
            // The id is a string parsed to `int`. A non-numeric id throws, is caught below, and
            // the method returns false.
            id =
              Integer.parseInt((String)ReflectionHelper.process("oracle.glcm.opatch.common.api.PatchInventory$OsPlatform", platform, "getId", new Class[] {}, new Object[] {}));
            // Platform id 0 is reported under the name of platform 2000
            _logger.info("Patch applicable on platform "
              + ((id == 0) ? PlatformInfoHelper.getInstance().getPlatformName(
                2000) : PlatformInfoHelper.getInstance().getPlatformName(id)));
            // Platform ids 2000 and 0 are accepted on any platform
            if (id == 2000
              || id == 0
              || id == PlatformInfoHelper.getInstance().getCurrentPlatformId())
            {
              _logger.info("Patch is applicable on current platform");
              return true;
            }
          }
        }
      }
      catch (Exception e)
      {
        printError("There was a problem while getting OsPlafroms from patch. " + "Patch location: " + patchLocation, e);
      }
    }
    // Reached when no id matched, when the patch could not be parsed, or after an error.
    _logger.info("Patch is not applicable on current platform");
    return false;
  }

  // ===========================================================================
  /**
   * Reads the reboot properties details.
   * 
   * @return reboot data Properties
   */
  public Properties getRebootProperties()
  {
    Properties props = new Properties();
    // The file path comes from a system property. A missing or unreadable file is logged, and an
    // empty `Properties` is returned.
    String propertiesPathFile = System.getProperty("oracle.installer.rebootProperties");
    try
    {
      props = Util.getProperties(propertiesPathFile);
    }
    catch (FileNotFoundException e)
    {
      _logger.severe("Invalid location of the reboot properties file :" + propertiesPathFile);
    }
    catch (IOException e)
    {
      _logger.severe("IOException while trying to load the reboot properties from " + propertiesPathFile);
    }
    return props;
  }


  // ===========================================================================
  private void printError(String errorMessage, Exception e)
  {
    // Logs the message, the exception's text, its cause, its message and its localized message,
    // each at severe level. No stack trace is logged here.
    _logger.severe(errorMessage);
    _logger.severe(e.toString());
    _logger.severe("Cause: " + e.getCause());
    _logger.severe("Message: " + e.getMessage());
    _logger.severe("Localized Message: " + e.getLocalizedMessage());
  }
  // ===========================================================================
}
