/*
 * Stand-in for the outside installer inputs library, which no registry serves: only the members
 * the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.inputs.enums;

/**
 * The type of a variable, with the installer's type numbers: 1 STRING, 2 NUMBER, 3 BOOLEAN,
 * 4 STRINGLIST; OBJECT (0) holds any value.
 */
public enum DataType
{
  OBJECT(0), STRING(1), NUMBER(2), BOOLEAN(3), STRINGLIST(4);

  private final int m_iId;

  DataType(int iId)
  {
    m_iId = iId;
  }

  /** The type number. */
  public int getId()
  {
    return m_iId;
  }

  /** The type with that number; OBJECT for an unknown one. */
  public static DataType fromId(int iId)
  {
    for (DataType t : values())
      if (t.m_iId == iId)
        return t;
    return OBJECT;
  }
}
