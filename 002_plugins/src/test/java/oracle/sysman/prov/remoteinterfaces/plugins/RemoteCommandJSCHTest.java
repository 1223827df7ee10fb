package oracle.sysman.prov.remoteinterfaces.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.sysman.prov.remoteinterfaces.nativesystem.Constants;
import oracle.sysman.prov.remoteinterfaces.nativesystem.NativeSystem;
import oracle.sysman.prov.remoteinterfaces.nativesystem.Session;
import oracle.sysman.prov.remoteinterfaces.result.CommandResult;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in against the SSH server that .ci/sshd.sh starts on this machine (SSH_TEST_*).
 */
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class RemoteCommandJSCHTest
{
  /**
   * The node is given by IP address so it goes over SSH, while localhost runs commands on this
   * machine, as localhostRunsHere shows.
   */
  private static final String NODE = "127.0.0.1";
  private static Session s_session;

  @TempDir
  Path tmp;

  static String env(String sName)
  {
    String sValue = System.getenv(sName);
    // fail throws, so a missing variable stops the test with a hint instead of returning null.
    if (sValue == null)
      fail(sName + " is not set: start the test SSH server first with eval \"$(bash .ci/sshd.sh)\"");
    return sValue;
  }

  @BeforeAll
  static void openSession() throws Exception
  {
    // Port and key file are set as system properties before the session is created.
    System.setProperty("oracle.sysman.prov.remoteinterfaces.SSH_PORT", env("SSH_TEST_PORT"));
    System.setProperty("oracle.sysman.prov.remoteinterfaces.identitylist", env("SSH_TEST_KEY"));
    s_session = NativeSystem.createSession(env("SSH_TEST_USER"), null, null,
                                           new String[] { NODE, "localhost" });
  }

  @Test
  public void commandOverSshGivesOutputErrorAndItsExitCode() throws Exception
  {
    // wc -c counts stdin, zz plus a line end, as 3 bytes. seq writes 1000 lines to show that long
    // output is read in full. The echo to stderr and exit 3 check the error stream and the exit
    // code.
    CommandResult r = NativeSystem.runCmd(s_session, NODE,
      new String[] { "wc -c; id -un; seq 1 1000; echo oops 1>&2; exit 3" }, new String[] { "zz" }, null);
    StringBuilder seq = new StringBuilder();
    for (int i = 1; i <= 1000; i++)
      seq.append(i).append('\n');
    assertEquals("3\n" + env("SSH_TEST_USER") + "\n" + seq, r.getOutStr());
    // Error lines end with Constants.LINE_SEPARATOR, while the output keeps the remote \n.
    assertEquals("oops" + Constants.LINE_SEPARATOR, r.getErrStr());
    assertEquals(Integer.valueOf(3), r.getExitCode());
    // A nonzero exit gives status false and the error PROV-16004.
    assertFalse(r.getStatus());
    assertEquals("PROV-16004", r.getException().getID());

    // a node whose host key is not in the user's known_hosts is refused
    String sHome = System.getProperty("user.home");
    // With user.home pointing at an empty folder no known_hosts is found, so the host key is
    // unknown and MyUserInfo answers no to trusting it. The finally puts the old value back so
    // other tests in this JVM are unaffected.
    System.setProperty("user.home", tmp.toString());
    try
    {
      r = NativeSystem.runCmd(s_session, NODE, new String[] { "true" }, null, null);
    }
    finally
    {
      System.setProperty("user.home", sHome);
    }
    assertFalse(r.getStatus());
    assertTrue(r.getException().getMessage().contains("HostKey"), r.getException().getMessage());
  }

  @Test
  public void localhostRunsHere() throws Exception
  {
    // On localhost the command is an argument list with its own sh -c, and the output shows the
    // JVM's own user.
    CommandResult r = NativeSystem.runCmd(s_session, "localhost",
      new String[] { "sh", "-c", "id -un; exit 4" }, null, null);
    assertEquals(System.getProperty("user.name") + "\n", r.getOutStr());
    assertEquals(Integer.valueOf(4), r.getExitCode());
  }

  @Test
  public void copiesFileToNodeAndBack() throws Exception
  {
    Path local = Files.writeString(tmp.resolve("a.txt"), "line 1\nline 2\n");
    // nanoTime in the name keeps runs from clashing in the shared /tmp.
    String sRemote = "/tmp/rcj-" + System.nanoTime();
    try
    {
      assertTrue(NativeSystem.copyFile(s_session, "localhost", local.toString(), NODE, sRemote).getStatus());
      Path back = tmp.resolve("back.txt");
      // Copying to the node and then back to another local file checks both directions against one
      // content.
      assertTrue(NativeSystem.copyFile(s_session, NODE, sRemote, "localhost", back.toString()).getStatus());
      assertEquals("line 1\nline 2\n", Files.readString(back));
    }
    finally
    {
      // The file is removed over SSH in finally, so a failed assertion leaves nothing behind.
      NativeSystem.runCmd(s_session, NODE, new String[] { "rm -f " + sRemote }, null, null);
    }
    // A missing remote directory gives status false, and scp's own message reaches the exception.
    CommandResult r = NativeSystem.copyFile(s_session, "localhost", local.toString(), NODE, "/no-such-dir/a.txt");
    assertFalse(r.getStatus());
    assertTrue(r.getException().getMessage().contains("No such file or directory"), r.getException().getMessage());
    r = NativeSystem.copyFile(s_session, NODE, "/no-such-dir/a.txt", "localhost", tmp.resolve("c.txt").toString());
    assertFalse(r.getStatus());
  }

  @Test
  public void startsCommandWithoutWaiting() throws Exception
  {
    String sMarker = "/tmp/rcj-nowait-" + System.nanoTime();
    long lStart = System.currentTimeMillis();
    NativeSystem.runCmdWithoutWait(s_session, NODE, new String[] { "sleep 3; echo done > " + sMarker });
    // The call must return before the remote sleep of 3 seconds ends.
    assertTrue(System.currentTimeMillis() - lStart < 3000);
    String sOut = null;
    // There is no pause between polls: each full SSH round trip spaces them, over at most 20
    // tries.
    for (int i = 0; i < 20 && !"done\n".equals(sOut); i++)
      sOut = NativeSystem.runCmd(s_session, NODE, new String[] { "cat " + sMarker + " 2>/dev/null" }, null, null).getOutStr();
    NativeSystem.runCmd(s_session, NODE, new String[] { "rm -f " + sMarker }, null, null);
    assertEquals("done\n", sOut);
  }
}
