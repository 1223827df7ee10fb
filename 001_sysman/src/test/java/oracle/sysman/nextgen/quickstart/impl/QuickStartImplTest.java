/*
 * Builds a home with a features folder and a registry, then builds QuickStartImpl from the home
 * and a properties file. The test expects isSelectable to be true and the logged run to name only
 * the feature sets of the latest install session.
 */
package oracle.sysman.nextgen.quickstart.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The quick start is offered for the feature sets of the home's latest install session of the
 * distribution, and runs with just those.
 */
public class QuickStartImplTest
{
  @TempDir
  Path tmp;

  @Test
  public void offersAndRunsTheLatestSessionsFeatureSets() throws Exception
  {
    Path oh = tmp.resolve("oh");
    Path features = Files.createDirectories(oh.resolve("oracle_common/modules/features"));
    // An empty jar of this name in the features folder; only its presence is set up.
    new JarOutputStream(new FileOutputStream(features.resolve("cieCfg_wls_lib.jar").toFile())).close();
    Files.createDirectories(oh.resolve("inventory"));
    // Feature A is in sessions 1 and 3, B only in session 2, so the latest session, 3, holds A
    // alone.
    Files.writeString(oh.resolve("inventory/registry.xml"), "<registry><distribution name=\"Dist\" version=\"1.2\">"
        + "<feature name=\"A\" version=\"1\" status=\"installed\"><session id=\"1\"/><session id=\"3\"/></feature>"
        + "<feature name=\"B\" version=\"1\" status=\"installed\"><session id=\"2\"/></feature>"
        + "</distribution></registry>");
    // The properties ask for both A:1 and B:1.
    Path qs = Files.writeString(tmp.resolve("qs.properties"),
        "distribution.name=Dist\ndistribution.version=1.2\nfeaturesets=A:1,B:1\n");

    QuickStartImpl quickStart = new QuickStartImpl(oh.toString(), qs.toString());
    assertTrue(quickStart.isSelectable());
    quickStart.execute();
    String sLog = Files.readString(oh.resolve("cfgtoollogs/quickstart.log"));
    // B:1 is left out because it is not in session 3.
    assertTrue(sLog.trim().endsWith("Dist:1.2 selectable=true featuresets=A:1"), sLog);
  }
}
