package oracle.sysman.prov.ssh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.sysman.prov.remoteinterfaces.exception.CommandException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Copies with user and password against the SSH server that .ci/sshd.sh starts on this machine
 * (SSH_TEST_*).
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class CopyFileTest
{
  @TempDir
  Path tmp;

  /**
   * A missing variable fails the test with the way to start the server.
   */
  static String env(String sName)
  {
    String sValue = System.getenv(sName);
    if (sValue == null)
      fail(sName + " is not set: start the test SSH server first with eval \"$(bash .ci/sshd.sh)\"");
    return sValue;
  }

  /**
   * A new copier is built on each call, so a test can pair the right or a wrong password with the
   * same host, user and port.
   */
  private static CopyFile copier(String sPassword)
  {
    return new CopyFile("127.0.0.1", env("SSH_TEST_USER"), sPassword, "scp",
                        Integer.parseInt(env("SSH_TEST_PORT")));
  }

  @Test
  public void copiesToAndFromWithPassword() throws Exception
  {
    CopyFile copy = copier(env("SSH_TEST_PASSWORD"));
    Path local = Files.writeString(tmp.resolve("a.txt"), "some data\n");
    String sRemote = "/tmp/copyfile-" + System.nanoTime();
    copy.scpTo(local.toString(), sRemote);
    Path dir = Files.createDirectory(tmp.resolve("back"));
    // scpFrom takes a directory and keeps the remote file name, so the copy is read back under
    // sRemote's name.
    copy.scpFrom(sRemote, dir.toString());
    assertEquals("some data\n", Files.readString(dir.resolve(Path.of(sRemote).getFileName())));
    // The server shares this machine's disk, so the remote file is removed with a local delete.
    Files.delete(Path.of(sRemote)); // the server runs on this machine

    // The remote scp error text is carried into the exception message.
    CommandException e = assertThrows(CommandException.class, () -> copy.scpTo(local.toString(), "/no-such-dir/a.txt"));
    assertTrue(e.getMessage().contains("No such file or directory"), e.getMessage());
    assertThrows(CommandException.class, () -> copy.scpFrom("/no-such-dir/a.txt", dir.toString()));
  }

  @Test
  public void wrongPasswordFailsWithProv16011() throws Exception
  {
    Path local = Files.writeString(tmp.resolve("a.txt"), "x");
    CommandException e = assertThrows(CommandException.class,
      () -> copier("wrong-" + env("SSH_TEST_PASSWORD")).scpTo(local.toString(), "/tmp/never"));
    // A refused password gives the ID PROV-16011.
    assertEquals("PROV-16011", e.getID());

    // a server whose host key is not in the user's known_hosts is refused, even with the right password
    String sHome = System.getProperty("user.home");
    // With no known_hosts under the temporary home the server's key is unknown and is refused
    // before the password is tried; finally restores user.home.
    System.setProperty("user.home", tmp.toString());
    try
    {
      e = assertThrows(CommandException.class, () -> copier(env("SSH_TEST_PASSWORD")).scpTo(local.toString(), "/tmp/never"));
      assertTrue(e.getMessage().contains("HostKey"), e.getMessage());
    }
    finally
    {
      System.setProperty("user.home", sHome);
    }
  }
}
