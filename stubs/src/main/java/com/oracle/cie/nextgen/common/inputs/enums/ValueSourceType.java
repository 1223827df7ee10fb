/*
 * Stand-in for the outside installer inputs library, which no registry serves: only the members
 * the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.inputs.enums;

/**
 * Where the value of a variable came from. getValue() is the installer's value type index
 * (0 command line ... 7 clone), in the same order.
 */
public enum ValueSourceType
{
  CMD, RSP, CODEBLOCK, DEFAULT, CALC, PARENT, GUI, CLONE;

  /** The value type index: 0 CMD, 1 RSP, 2 CODEBLOCK, 3 DEFAULT, 4 CALC, 5 PARENT, 6 GUI, 7 CLONE. */
  public int getValue()
  {
    return ordinal();
  }

  /** True for a value the user gave from outside: on the command line or in the response file. */
  public boolean externalSource()
  {
    return this == CMD || this == RSP;
  }
}
