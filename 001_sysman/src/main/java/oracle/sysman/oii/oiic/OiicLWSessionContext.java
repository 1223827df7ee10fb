package oracle.sysman.oii.oiic;

import java.util.Hashtable;
import java.util.Map;

import oracle.sysman.oii.oiis.OiisLWVariableOwner;
import oracle.sysman.oii.oiis.OiisVariable;

/**
 * Light-weight holder of session variables by name, with the environment variables the session
 * set. The session context extends it; a finished session keeps one in the global context.
 */
public class OiicLWSessionContext implements OiisLWVariableOwner
{
    /** The variables by name. */
    protected Hashtable<String, OiisVariable> m_varTable;

    private final Hashtable<String, String> m_envVars = new Hashtable<String, String>();

    /** Creates an empty context. */
    public OiicLWSessionContext()
    {
        m_varTable = new Hashtable<String, OiisVariable>();
    }

    /**
     * Creates a context holding a copy of the given variables.
     * @param vars the variables by name
     */
    public OiicLWSessionContext(Hashtable<String, OiisVariable> vars)
    {
        m_varTable = (vars == null) ? new Hashtable<String, OiisVariable>() : new Hashtable<String, OiisVariable>(vars);
    }

    /**
     * @param sName a variable name
     * @return the variable, or null
     */
    public OiisVariable getVariable(String sName)
    {
        return (sName == null) ? null : m_varTable.get(sName);
    }

    /**
     * @param sName a variable name
     * @return the variable's value, or null when there is no such variable
     */
    public Object getVarValue(String sName)
    {
        OiisVariable var = getVariable(sName);
        return (var == null) ? null : var.getValue();
    }

    /**
     * Adds a variable, replacing one of the same name.
     * @param var the variable
     */
    public void addVariable(OiisVariable var)
    {
        if (var != null && var.getName() != null)
        {
            m_varTable.put(var.getName(), var);
        }
    }

    /**
     * @return the variables by name (the live table)
     */
    public Map<String, OiisVariable> getVariablesMap()
    {
        return m_varTable;
    }

    /**
     * Records an environment variable the session set.
     * @param sName its name
     * @param sValue its value
     */
    public void setEnvironmentVariablesSet(String sName, String sValue)
    {
        if (sName != null && sName.length() > 0)
        {
            m_envVars.put(sName, sValue == null ? "" : sValue);
        }
    }

    /**
     * @return the environment variables the session set, by name
     */
    public Map<String, String> getEnvironmentVariablesSet()
    {
        return m_envVars;
    }
}
