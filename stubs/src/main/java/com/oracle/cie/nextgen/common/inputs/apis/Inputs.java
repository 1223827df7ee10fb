/*
 * Stand-in for the outside installer inputs library, which no registry serves: only the members
 * the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.inputs.apis;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.oracle.cie.nextgen.common.inputs.enums.DataType;
import com.oracle.cie.nextgen.common.inputs.enums.OperationModeType;
import com.oracle.cie.nextgen.common.inputs.enums.ValueSourceType;
import com.oracle.cie.nextgen.common.inputs.impl.VariableImpl;

/**
 * The values given to the installer: its defined installer variables with their defaults, and
 * every NAME=value given on the command line or in the response file. A value given later
 * replaces one given earlier, so the reader applies the response file before the command line.
 */
public class Inputs
{
  private final Map<String, VariableImpl> m_inputs = new LinkedHashMap<String, VariableImpl>();
  private final Map<String, Variable> m_installerVars = new LinkedHashMap<String, Variable>();

  /**
   * Defines an installer variable with its type and default (text or a value of the type); a name
   * defined already keeps its definition.
   */
  public synchronized void addInstallerVariable(String sName, DataType type, Object oDefault, boolean bSecure)
  {
    if (m_installerVars.containsKey(sName))
      return;
    VariableImpl v = new VariableImpl(sName, type, oDefault, bSecure);
    m_inputs.put(sName, v);
    m_installerVars.put(sName, v);
  }

  /**
   * Drops every value given on the command line or in a response file: installer variables get
   * their defaults again, other such inputs are removed. Values from other sources stay.
   */
  public synchronized void clearExternalValues()
  {
    m_inputs.values().removeIf(v -> v.getValueSource().externalSource() && !m_installerVars.containsKey(v.getName()));
    for (VariableImpl v : m_inputs.values())
      if (v.getValueSource().externalSource())
        v.reset();
  }

  /**
   * Gives sName the value sValue (text) from the source; an unknown name becomes a string input.
   * @throws IllegalArgumentException for text that is not a value of the variable's type
   */
  public synchronized void setValue(String sName, String sValue, ValueSourceType source)
  {
    VariableImpl v = m_inputs.get(sName);
    if (v == null)
    {
      v = new VariableImpl(sName, DataType.STRING, null, false);
      m_inputs.put(sName, v);
    }
    v.setValue(sValue);
    v.setValueSource(source);
  }

  /**
   * Sets the value of sName as the installer computed it; an unknown name becomes an input.
   */
  public synchronized void setVariable(String sName, Object value)
  {
    VariableImpl v = m_inputs.get(sName);
    if (v == null)
    {
      v = new VariableImpl(sName, DataType.OBJECT, null, false);
      m_inputs.put(sName, v);
    }
    v.setValue(value);
    v.setValueSource(ValueSourceType.CODEBLOCK);
  }

  /** The input named sName; null where there is none. */
  public synchronized Input getInput(String sName)
  {
    return m_inputs.get(sName);
  }

  /** The value of sName as text; null where it has none. */
  public String getStringValue(String sName)
  {
    Input i = getInput(sName);
    return i == null ? null : i.getStringValue();
  }

  /** The variables among the inputs; getVariable looks one up. */
  public Inputs getVariables()
  {
    return this;
  }

  /** The variable named sName; null where there is none. */
  public synchronized Variable getVariable(String sName)
  {
    return m_inputs.get(sName);
  }

  /** Every input by name, installer variables and the values given for other names (read only). */
  public Map<String, Variable> getValidVariables()
  {
    return Collections.<String, Variable>unmodifiableMap(m_inputs);
  }

  /** The defined installer variables by name, in the order of their definitions (read only). */
  public Map<String, Variable> getInstallerVariables()
  {
    return Collections.unmodifiableMap(m_installerVars);
  }

  /** True where sName was given on the command line. */
  public synchronized boolean passedAsCmdLine(String sName)
  {
    VariableImpl v = m_inputs.get(sName);
    return v != null && v.getValueSource() == ValueSourceType.CMD;
  }

  /** The kind of this session from oracle.installer.sessionType; null before it is known. */
  public OperationModeType getOperationModeType()
  {
    return OperationModeType.fromName(System.getProperty("oracle.installer.sessionType"));
  }
}
