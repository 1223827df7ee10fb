/*
 * Builds a picture of the local host: createLocalHost reads the release file into an OipchOS,
 * fills it with the installed packages listed by the package tool, and adds system facts from the
 * platform's creator. The resulting OipchHost pairs these two parts, and getOS() gives back the
 * first.
 */
package oracle.sysman.oip.oipc.oipch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * The host the installer runs on: its operating system with the installed packages, and its
 * system facts.
 */
public class OipchHost
{
  private final OipchOS m_oOS;
  private final OipchSystem m_oSystem;

  /**
   * @param oOS the operating system
   * @param oSystem the system facts
   */
  public OipchHost(OipchOS oOS, OipchSystem oSystem)
  {
    m_oOS = oOS;
    m_oSystem = oSystem;
  }

  /** @return the operating system and its packages */
  public OipchOS getOS()
  {
    return m_oOS;
  }

  /**
   * Reads this host: the system from /etc/os-release (ID, VERSION_ID, PRETTY_NAME), the
   * installed packages from rpm (or dpkg-query where there is no rpm) and the system facts
   * through the creator of this platform.
   *
   * @return this host
   */
  public static OipchHost createLocalHost()
  {
    int iPlatID = OiixPlatform.getCurrentPlatform();
    Properties oRelease = new Properties();
    try
    {
      // The file is read whole; each line is split at its first '=' and one pair of surrounding
      // double quotes is removed, so VERSION_ID="8.6" gives 8.6, lines without '=' or starting
      // with it are skipped, and a repeated key keeps the later value.
      for (String sLine : Files.readAllLines(new File("/etc/os-release").toPath()))
      {
        int i = sLine.indexOf('=');
        if (i > 0)
          oRelease.setProperty(sLine.substring(0, i).trim(), sLine.substring(i + 1).trim().replaceAll("^\"|\"$", ""));
      }
    }
    catch (IOException e)
    {
      // no release file: name and version stay unknown
    }
    // Without VERSION_ID the OS gets no version; without ID the name falls back to the JVM's
    // os.name.
    String sVersion = oRelease.getProperty("VERSION_ID");
    OipchOS oOS = new OipchOS(iPlatID, oRelease.getProperty("ID", System.getProperty("os.name")),
                              sVersion == null ? null : new OipchVersion(sVersion, oRelease.getProperty("PRETTY_NAME")));
    String[] asPkgs;
    // rpm is used when found in either usual place; both queries print name|version|arch per line,
    // rpm giving VERSION-RELEASE as the version, and the output is also kept as packages.txt when
    // a log directory is set.
    if (new File("/bin/rpm").exists() || new File("/usr/bin/rpm").exists())
      asPkgs = OipchRunCommand.runLocalUnixCommand("rpm -qa --queryformat \"%{NAME}|%{VERSION}-%{RELEASE}|%{ARCH}\\n\"", "packages.txt");
    else
      asPkgs = OipchRunCommand.runLocalUnixCommand("dpkg-query -W -f \"${Package}|${Version}|${Architecture}\\n\"", "packages.txt");
    for (String sLine : asPkgs)
    {
      // Any literal backslash-n left in a line is removed before splitting at '|', so
      // "pkg|1.2-3|x86_64" gives the three fields pkg, 1.2-3 and x86_64.
      String[] as = sLine.replace("\\n", "").split("\\|");
      // Lines with fewer than two fields or a blank name are skipped, as are packages that
      // setProperty rejects below.
      if (as.length < 2 || as[0].trim().length() == 0)
        continue;
      OipchPackage oPkg = OipchPackage.createNewInstance(iPlatID);
      try
      {
        oPkg.setProperty("NAME", as[0]);
        oPkg.setProperty("VERSION", as[1]);
        // rpm prints (none) for a package without an architecture; that and a blank field leave
        // the architecture unset, which compare() then matches with any architecture.
        if (as.length > 2 && as[2].trim().length() > 0 && !as[2].trim().equals("(none)"))
          oPkg.setProperty("ARCHITECTURE", as[2]);
      }
      catch (OipchIncorrectPackageFormatException e)
      {
        continue;
      }
      oOS.addPackage(oPkg);
    }
    OipchUnixSystemCreator oCreator = OipchSystemCreatorFactory.getSystemCreator(iPlatID);
    // A platform without a creator still gets a host, with an empty OipchSystem.
    return new OipchHost(oOS, (oCreator == null) ? new OipchSystem() : oCreator.createSystem());
  }
}
