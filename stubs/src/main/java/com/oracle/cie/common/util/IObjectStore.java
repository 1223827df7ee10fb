/*
 * Stand-in for outside common-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.cie.common.util;

import java.util.Map;

/**
 * A store of named values that variable resolution reads.
 */
public interface IObjectStore
{
  /**
   * Stores every entry of the map under its key; an existing value of the same key is replaced.
   *
   * @param oValues the entries (null stores nothing)
   */
  public void storeAll(Map<?, ?> oValues);
}
