/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.services;

import com.oracle.cie.common.util.IObjectStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves variables by namespace. Each namespace (a component's) has its own store of values.
 */
public class VariableResolverService
{
  private static final VariableResolverService s_instance = new VariableResolverService();

  private final Map<String, Store> m_stores = new HashMap<String, Store>();

  /** @return the shared service */
  public static VariableResolverService getVariableResolverService()
  {
    return s_instance;
  }

  /**
   * @param sNamespace a namespace
   * @return its store, created empty on first use
   */
  public synchronized IObjectStore getObjectStore(String sNamespace)
  {
    Store s = m_stores.get(sNamespace);
    if (s == null)
    {
      s = new Store();
      m_stores.put(sNamespace, s);
    }
    return s;
  }

  /**
   * @param sNamespace a namespace
   * @param sName a variable name
   * @return the value stored under the name in the namespace, as a string, or null
   */
  public synchronized String resolve(String sNamespace, String sName)
  {
    Store s = m_stores.get(sNamespace);
    Object o = (s == null) ? null : s.m_values.get(sName);
    return o == null ? null : o.toString();
  }

  private static class Store implements IObjectStore
  {
    private final Map<Object, Object> m_values = new HashMap<Object, Object>();

    /** Stores every value of the map. */
    public synchronized void storeAll(Map<?, ?> oValues)
    {
      if (oValues != null)
        m_values.putAll(oValues);
    }
  }
}
