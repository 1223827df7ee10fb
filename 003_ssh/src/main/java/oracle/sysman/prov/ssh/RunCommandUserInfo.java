/*
 * MyUserInfo under its own name for the SSH copy code: the password answers every sign-in
 * question, and host keys are accepted.
 */
package oracle.sysman.prov.ssh;

import oracle.sysman.prov.remoteinterfaces.plugins.MyUserInfo;

/**
 * Answers the SSH sign-in of a copy with the given password, without asking anybody; the host key
 * of a node met for the first time is accepted.
 */
public class RunCommandUserInfo extends MyUserInfo
{
  /** @param sPassword the password */
  public RunCommandUserInfo(String sPassword)
  {
    super(sPassword);
  }
}
