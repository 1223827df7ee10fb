/*
 * Stand-in for the outside installer inputs library, which no registry serves: only the members
 * the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.inputs.apis;

import com.oracle.cie.nextgen.common.inputs.enums.DataType;
import com.oracle.cie.nextgen.common.inputs.enums.ValueSourceType;

/**
 * An input that is a typed variable and knows where its value came from.
 */
public interface Variable extends Input
{
  /** The type of the value. */
  DataType getDataType();

  /** Where the value came from. */
  ValueSourceType getValueSource();

  /** True where the value must not be shown or logged. */
  boolean isSecure();
}
