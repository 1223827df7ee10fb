package oracle.sysman.prov.ssh;

import oracle.sysman.prov.remoteinterfaces.plugins.MyUserInfo;

/**
 * Answers the SSH sign-in of a copy with the given password, without asking anybody; no host key
 * is accepted by a question.
 */
public class RunCommandUserInfo extends MyUserInfo
{
  /** @param sPassword the password */
  public RunCommandUserInfo(String sPassword)
  {
    super(sPassword);
  }
}
