package oracle.sysman.oii.oiic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.cie.gdr.helpers.DeInstallInfoHelper;

import java.io.File;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiis.OiisCompActions;
import oracle.sysman.oii.oiis.OiisCompContext;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisCompJarInfo;
import oracle.sysman.oii.oiis.OiisCompProperties;
import oracle.sysman.oii.oiis.OiisDepMode;
import oracle.sysman.oii.oiis.OiisDepRule;
import oracle.sysman.oii.oiis.OiisDepRuleComp;
import oracle.sysman.oii.oiis.OiisDepRuleProperty;
import oracle.sysman.oii.oiis.OiisDeps;
import oracle.sysman.oii.oiix.OiixPlatform;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A whole silent install from a stage written here (products.xml, the component's install jar, its
 * file-group jar, and a file-actions library), through OiicInstaller.main in a child JVM.
 */
public class OiicInstallStageTest
{
  @TempDir
  Path tmp;

  /**
   * The component's actions: the first install phase copies file group g1, the link phase runs
   * relink with the component's name.
   */
  public static class Acts extends OiisCompActions
  {
    public void stateChangeActions() throws oracle.sysman.oii.oiil.OiilActionException,
      oracle.sysman.oii.oiif.oiifb.OiifbCancelException
    {
      copyGroup("g1");
    }

    public void stateChangePhaseLinkActions() throws oracle.sysman.oii.oiil.OiilActionException,
      oracle.sysman.oii.oiif.oiifb.OiifbCancelException
    {
      doAction(OiicPullSession.getCurrentPlatformFileLibraryID(), "relink", new Vector<Object>(
          List.of(new OiilActionInputElement("target", getCompInstall().getCompInstallID().getName()))));
    }
  }

  /** The stage's relink action: its install prints "relinked &lt;target&gt;"; its deinstall does nothing. */
  public static class Relink implements OiilAction
  {
    public void installAction(Vector inputs, Vector logObjects)
    {
      System.out.println("relinked " + OiilActionInputElement.getNamedParam(inputs, "target"));
    }

    public void saveAndInstallAction(Vector inputs, Vector logObjects, Vector backupObjects)
    {
      installAction(inputs, logObjects);
    }

    public void deinstallAction(Vector inputs, Vector logObjects)
    {
    }

    public String getDescription(Vector inputs)
    {
      return "relink";
    }
  }

  /**
   * The stage's copyGroupFromJar action: extracts the group jar into the home and records the files
   * for the component's deinstall, and writes lib/&lt;name&gt;.txt, which it logs (it fails into a home
   * named failhome); its deinstall deletes the logged files (and their directory once empty), its
   * deinstall and clone print "copyGroupFromJar deinstalled|cloned".
   */
  public static class CopyFromJar implements OiilAction, OiilActionCloneCapable
  {
    public void installAction(Vector inputs, Vector logObjects)
    {
      OiicInstallTimeSession s = (OiicInstallTimeSession) OiilActionInputElement.getNamedParam(inputs, "installSession");
      String sHome = (String) s.getSessionContext().getVarValue("ORACLE_HOME");
      if ("failhome".equals(s.getSessionContext().getVarValue("ORACLE_HOME_NAME")))
        throw new RuntimeException("disk full");
      String sJar = (String) OiilActionInputElement.getNamedParam(inputs, "JarLoc");
      OiiiCompInstallID cid = ((OiisCompInstallation) OiilActionInputElement.getNamedParam(inputs, "compInstallation"))
          .getCompInstallID();
      List<File> files = new ArrayList<File>();
      try (java.util.jar.JarFile jf = new java.util.jar.JarFile(sJar))
      {
        for (JarEntry e : java.util.Collections.list(jf.entries()))
        {
          Path out = Path.of(sHome, e.getName());
          Files.createDirectories(out.getParent());
          Files.copy(jf.getInputStream(e), out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
          files.add(out.toFile());
        }
        DeInstallInfoHelper.getInstance().addExtraFilesToDeInstallInfo(new File(sHome), cid.getName(),
            cid.getVersion().getVerString(), files, false);
        // lib/<name>.txt is known to the action's log alone
        Path extra = Files.createDirectories(Path.of(sHome, "lib")).resolve(cid.getName() + ".txt");
        Files.writeString(extra, "extra");
        logObjects.addElement(new OiilActionInputElement("copiedFile", extra.toString()));
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    }

    public void saveAndInstallAction(Vector inputs, Vector logObjects, Vector backupObjects)
    {
      installAction(inputs, logObjects);
    }

    public void deinstallAction(Vector inputs, Vector logObjects)
    {
      for (Object o : logObjects)
      {
        File f = new File((String) ((OiilActionInputElement) o).getObject());
        f.delete();
        f.getParentFile().delete();
      }
      System.out.println("copyGroupFromJar deinstalled " + OiilActionInputElement.getNamedParam(inputs, "JarLoc"));
    }

    public void cloneAction(Vector inputs, Vector logObjects)
    {
      System.out.println("copyGroupFromJar cloned");
    }

    public String getDescription(Vector inputs)
    {
      return "copyGroupFromJar";
    }
  }

  private static void jar(Path p, Object... entries) throws Exception
  {
    Files.createDirectories(p.getParent());
    try (JarOutputStream jos = new JarOutputStream(Files.newOutputStream(p)))
    {
      for (int i = 0; i < entries.length; i += 2)
      {
        jos.putNextEntry(new JarEntry((String) entries[i]));
        if (entries[i + 1] instanceof String)
          jos.write(((String) entries[i + 1]).getBytes(StandardCharsets.UTF_8));
        else if (entries[i + 1] instanceof Class)
          jos.write(OiicInstallStageTest.class.getResourceAsStream("/" + entries[i]).readAllBytes());
        else
        {
          ObjectOutputStream oos = new ObjectOutputStream(jos);
          oos.writeObject(entries[i + 1]);
          oos.flush();
        }
        jos.closeEntry();
      }
    }
  }

  private static String classFile(Class<?> c)
  {
    return c.getName().replace('.', '/') + ".class";
  }

  /**
   * Writes a component of the stage (its install jar and its file group g1 holding sFile) and
   * returns its COMP element; the components named by asDeps form its required dependency group
   * "deps", selected in its install type.
   */
  private static String writeComp(Path stage, String sName, String sPlat, String sHomeAttr, String[] asDeps, String sFile)
      throws Exception
  {
    String[] aInfo = { "PROP_OBJ", "props.ser", "DEP_OBJ", "deps.ser", "FILEMAP_OBJ", "filemap.xml",
                       "CONTEXT_CLASS", OiisCompContext.class.getName(), "ACTIONS_CLASS", Acts.class.getName() };
    OiisCompJarInfo info = new OiisCompJarInfo();
    String sInfo = "";
    for (int i = 0; i < aInfo.length; i += 2)
    {
      info.setProperty(aInfo[i], aInfo[i + 1]);
      sInfo += "<INFO NAME=\"" + aInfo[i] + "\" VAL=\"" + aInfo[i + 1] + "\"/>";
    }
    Vector<Integer> vPlats = new Vector<Integer>(List.of(OiixPlatform.getCurrentPlatform()));
    Vector<Object> vIds = new Vector<Object>();
    Vector<Object> vSel = new Vector<Object>();
    String sDeps = "";
    for (String sDep : asDeps)
    {
      vIds.add(new OiiiCompInstallID(sDep, new OiiiVersion("1.0.0.0.0"), vPlats));
      vSel.add(new OiisDepRuleComp((OiiiCompInstallID) vIds.lastElement(), true, "Typical"));
      sDeps += " NAME=\"" + sDep + "\" VER=\"1.0.0.0.0\" PLAT=\"" + sPlat + "\"/>";
    }
    Vector<Object> vRules = new Vector<Object>();
    Vector<Object> vProps = new Vector<Object>();
    String sGrps = "";
    String sPrps = "";
    if (asDeps.length > 0)
    {
      vRules.add(new OiisDepRule("deps", OiisDepRule.REQUIRED, "deps", vIds));
      vProps.add(new OiisDepRuleProperty("deps", false, vSel));
      sGrps = "<DEP_GRP_LIST><DEP_GRP NAME=\"deps\" TYPE=\"REQUIRED\"><DEP_LIST>" + sDeps.replace(" NAME", "<DEP NAME")
          + "</DEP_LIST></DEP_GRP></DEP_GRP_LIST>";
      sPrps = "<DEP_GRP_PRPS NAME=\"deps\">" + sDeps.replace(" NAME", "<DEP_GRP_CMP SEL=\"T\" NAME") + "</DEP_GRP_PRPS>";
    }
    String sLoc = "Components/" + sName + "/1.0.0.0.0/1/DataFiles";
    OiisCompProperties props = new OiisCompProperties(new OiiiCompInstallID(sName, new OiiiVersion("1.0.0.0.0"), vPlats));
    props.setNoPreReq(true);
    props.setNoProdHome(true);
    props.setCompJarInfo(info);
    props.setSupportedLangs(new Vector<Object>(List.of(java.util.Locale.ENGLISH)));
    jar(stage.resolve(sLoc + "/demo.jar"), "props.ser", props,
        "deps.ser", new OiisDeps(vRules, new Vector<Object>(List.of(new OiisDepMode("Typical", "Typical", vProps)))),
        classFile(Acts.class), Acts.class,
        "filemap.xml", "<FILEMAP><GROUP NAME=\"g1\" JAR=\"g1\"><FILE PATH=\"" + sFile + "\"/></GROUP></FILEMAP>");
    jar(stage.resolve(sLoc + "/g1.jar"), sFile, "hello");
    return "<COMP NAME=\"" + sName + "\" VER=\"1.0.0.0.0\" PLAT=\"" + sPlat + "\"" + sHomeAttr + "><EXT_NAME>Demo</EXT_NAME>"
        + "<LOC_INFO LOC=\"" + sLoc + "\" INST_DFN_LOC=\"" + sLoc + "\" JAR_NAME=\"demo.jar\" GRP_LOC=\"" + sLoc + "\" DISK=\"1\"/>"
        + "<CMP_JAR_INFO>" + sInfo + "</CMP_JAR_INFO>" + sGrps + "<INST_TYPE_LIST><INST_TYPE NAME=\"Typical\">" + sPrps
        + "</INST_TYPE></INST_TYPE_LIST><LIB_DEP_LST><ACTION_LIST><LIB_DEP NAME=\"fileActions\" VER=\"1.0\" REP_VER=\"0.0\""
        + " DEP_MAP=\"1\"/></ACTION_LIST></LIB_DEP_LST></COMP>";
  }

  /**
   * Writes the stage under tmp and installs demo.top into tmp/home (name home1, inventory tmp/inv,
   * pointer file tmp/oraInst.loc) through OiicInstaller.main in a child JVM.
   * @return the output of the install
   */
  static String installStage(Path tmp) throws Exception
  {
    return installStage(tmp, " TYPE=\"OH\"");
  }

  /**
   * As {@link #installStage(Path)}, with the component's TYPE attribute text in products.xml
   * (TYPE="OH": one home only; none: many) and, for each name in asDeps, a component in
   * demo.top's required dependency group "deps" that installs bin/&lt;name&gt;.txt.
   */
  static String installStage(Path tmp, String sHomeAttr, String... asDeps) throws Exception
  {
    return installStage(tmp, sHomeAttr, asDeps, 0);
  }

  /**
   * As {@link #installStage(Path, String)}, with more installer arguments and the exit code the
   * install must end with.
   */
  static String installStage(Path tmp, String sHomeAttr, int iExit, String... extra) throws Exception
  {
    return installStage(tmp, sHomeAttr, new String[0], iExit, extra);
  }

  private static String installStage(Path tmp, String sHomeAttr, String[] asDeps, int iExit, String... extra)
      throws Exception
  {
    Path stage = writeStage(tmp, sHomeAttr, asDeps);
    Path inv = tmp.resolve("inv");
    Path home = tmp.resolve("home");
    Path ptr = tmp.resolve("oraInst.loc");
    Files.writeString(ptr, "inventory_loc=" + inv + "\ninst_group=\n");
    Path rsp = tmp.resolve("install.rsp");
    Files.writeString(rsp, "FROM_LOCATION=" + stage.resolve("products.xml") + "\nORACLE_HOME=" + home
                           + "\nORACLE_HOME_NAME=home1\n");

    List<String> args = new ArrayList<String>(List.of("-silent", "-responseFile", rsp.toString(), "-invPtrLoc",
                                                      ptr.toString()));
    args.addAll(Arrays.asList(extra));
    return run(tmp, iExit, args.toArray(new String[0]));
  }

  /**
   * Writes the stage of {@link #installStage(Path, String, String...)} under tmp/stage.
   * @return the stage directory (its products.xml is the FROM_LOCATION)
   */
  public static Path writeStage(Path tmp, String sHomeAttr, String... asDeps) throws Exception
  {
    return writeStage(tmp, "demo.top", sHomeAttr, asDeps);
  }

  /** As {@link #writeStage(Path, String, String...)}, with sTop as the top-level component. */
  static Path writeStage(Path tmp, String sTop, String sHomeAttr, String[] asDeps) throws Exception
  {
    String sPlat = OiixPlatform.getPlatformCommonName(OiixPlatform.getCurrentPlatform());
    Path stage = tmp.resolve("stage");
    String sComps = "";
    for (String sDep : asDeps)
    {
      sComps += writeComp(stage, sDep, sPlat, sHomeAttr, new String[0], "bin/" + sDep + ".txt");
    }
    Files.writeString(stage.resolve("products.xml"), "<PRD_LIST><TL_LIST>"
        + writeComp(stage, sTop, sPlat, sHomeAttr, asDeps, "bin/hello.txt") + "</TL_LIST><COMP_LIST>" + sComps
        + "</COMP_LIST></PRD_LIST>");
    Files.writeString(stage.resolve("libs.xml"), "<LIB_LIST><LIB TYPE=\"0\" NAME=\"fileActions\" VER=\"1.0\" REP_VER=\"0.0\""
        + " PLAT=\"\" LOC=\"Actions/fileActions.jar\"/></LIB_LIST>");
    jar(stage.resolve("Actions/fileActions.jar"), "fileActions.xml", "<LIBRARY NAME=\"fileActions\" VER=\"1.0\">"
        + "<ACTION EXT_NAME_ID=\"copyGroupFromJar\" ENTRY_POINT=\"" + CopyFromJar.class.getName() + "\"/>"
        + "<ACTION EXT_NAME_ID=\"relink\" ENTRY_POINT=\"" + Relink.class.getName() + "\"/></LIBRARY>",
        classFile(CopyFromJar.class), CopyFromJar.class, classFile(Relink.class), Relink.class);
    return stage;
  }

  /**
   * Runs OiicInstaller.main with the arguments in a child JVM and checks that it exits 0.
   * @return its output
   */
  static String run(Path tmp, String... args) throws Exception
  {
    return run(tmp, 0, args);
  }

  /**
   * As {@link #run(Path, String...)}, checking that it exits with iExit (255 for -1).
   */
  static String run(Path tmp, int iExit, String... args) throws Exception
  {
    List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java",
        "-Doracle.installer.scratchPath=" + tmp.resolve("scratch"), "-Doracle.installer.startup_location=" + tmp,
        "-cp", System.getProperty("java.class.path"), OiicInstaller.class.getName()));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).directory(tmp.toFile()).redirectErrorStream(true).start();
    String sOut = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(iExit, p.waitFor(), sOut);
    return sOut;
  }

  @Test
  public void silentInstallCopiesTheFileGroupAndRegistersTheHome() throws Exception
  {
    String sOut = installStage(tmp);
    Path inv = tmp.resolve("inv");
    Path home = tmp.resolve("home");
    assertTrue(Files.isRegularFile(home.resolve("bin/hello.txt")), sOut);
    assertEquals("hello", Files.readString(home.resolve("bin/hello.txt")));
    String sInv = Files.readString(inv.resolve("ContentsXML/inventory.xml"));
    assertTrue(sInv.contains("NAME=\"home1\"") && sInv.contains(home.toString()), sInv);
    String sComps = Files.readString(home.resolve("inventory/ContentsXML/comps.xml"));
    assertTrue(sComps.contains("NAME=\"demo.top\""), sComps);
    String[] locks = inv.resolve("locks").toFile().list();
    assertEquals(0, locks == null ? 0 : locks.length, Arrays.toString(locks));

    // an install into a home whose comps.xml cannot be read fails and leaves that file as it is
    Path comps = home.resolve("inventory/ContentsXML/comps.xml");
    Files.writeString(comps, sComps + "<broken");
    sOut = run(tmp, 255, "-silent", "-responseFile", tmp.resolve("install.rsp").toString(), "-invPtrLoc",
               tmp.resolve("oraInst.loc").toString());
    assertEquals(sComps + "<broken", Files.readString(comps), sOut);
  }
}
