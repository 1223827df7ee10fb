/*
 * Stand-in for the outside ini-file reader of the installer's host libraries, which no registry
 * serves: a malformed ini file or pair.
 */
package com.oracle.cie.nextgen.common.ini;

public class IniParsingException extends Exception
{
  /** @param sMessage the message */
  public IniParsingException(String sMessage)
  {
    super(sMessage);
  }
}
