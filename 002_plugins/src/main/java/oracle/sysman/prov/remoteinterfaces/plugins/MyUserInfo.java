package oracle.sysman.prov.remoteinterfaces.plugins;

import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

/**
 * Answers the SSH sign-in with the session's password, without asking anybody. No host key is
 * accepted by a question: a node's key must be in known_hosts. With no password only keys can
 * sign in.
 */
public class MyUserInfo implements UserInfo, UIKeyboardInteractive
{
  private String m_sPassword;

  /** @param sPassword the password */
  public MyUserInfo(String sPassword)
  {
    m_sPassword = sPassword;
  }

  /** @return null: keys have no passphrase */
  public String getPassphrase()
  {
    return null;
  }

  /** @return the password, or null */
  public String getPassword()
  {
    return m_sPassword;
  }

  /** @return whether a password is known */
  public boolean promptPassword(String sMessage)
  {
    return m_sPassword != null;
  }

  /** @return false: no passphrase is known */
  public boolean promptPassphrase(String sMessage)
  {
    return false;
  }

  /** @return false: every question, such as trusting an unknown or changed host key, is answered no */
  public boolean promptYesNo(String sMessage)
  {
    return false;
  }

  /** Messages are not shown. */
  public void showMessage(String sMessage)
  {
  }

  /** @return the password for each prompt, or null without one */
  public String[] promptKeyboardInteractive(String sDestination, String sName, String sInstruction,
                                            String[] prompt, boolean[] echo)
  {
    if (m_sPassword == null)
      return null;
    String[] answers = new String[prompt.length];
    java.util.Arrays.fill(answers, m_sPassword);
    return answers;
  }
}
