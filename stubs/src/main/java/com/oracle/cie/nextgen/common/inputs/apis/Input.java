/*
 * Stand-in for the outside installer inputs library, which no registry serves: only the members
 * the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.inputs.apis;

/**
 * A named value given to the installer.
 */
public interface Input
{
  /** The name. */
  String getName();

  /** The value in its type (String, Integer, Boolean or String[]); null where none is set. */
  Object getValue();

  /** The value as text; a list as {"a","b"}; null where none is set. */
  String getStringValue();
}
