/*
 * Holds the loaded parts of one component and ties them to a session, setting them up lazily in
 * whatever order the setters arrive. The context is loaded from the jar on the first getContext.
 * Whenever both a context and a session exist, bindContext initializes the context for this
 * component and links it to the session's context; the actions are initialized once both they and
 * a session are present. The product home and prerequisite variables are remembered even before a
 * context exists and are pushed into it once one is set. Equality and hashing go by the stage
 * entry's component ID, so that entry must be set before either is used.
 */
package oracle.sysman.oii.oiis;

import com.oracle.cie.common.util.StringUtil;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiio.oiiod.OiiodDepEngineHelper;
import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * A component loaded from its install jar for a session: its stage entry, properties,
 * dependencies, file map, context (variables and interview), actions, product home and
 * prerequisites. It equals its component ID, so a list of installations can be searched by ID.
 */
public class OiisCompInstallation
{
  private static final Logger _logger = Logger.getLogger(OiisCompInstallation.class.getName());

  /**
   * The source of the ID, the mappings, the sizes and the default dependencies; most methods
   * dereference it without a null check.
   */
  private OiiiStageCompInvEntry m_scie;
  private OiisCompJarLoader m_loader;
  private OiicPullSession m_session;
  private String m_sJarLoc;
  private OiisCompProperties m_props;
  private OiisDepInfo m_deps;
  private OiisFileMap m_fileMap;
  private OiisCompContext m_context;
  private OiisCompActions m_actions;
  private OiisProdHomeVar m_prodHome;
  private OiisPreRequisiteVar m_preReq;
  private int m_nDiskNumber;
  /**
   * Starts true so that the first getContext(true) computes the prerequisites; it is cleared
   * before computing, so a failed attempt is not retried until setComputePreReq(true) is called.
   */
  private boolean m_bComputePreReq = true;

  /**
   * @param scie the stage entry of the component
   * @param loader the loader of its install jar
   */
  public OiisCompInstallation(OiiiStageCompInvEntry scie, OiisCompJarLoader loader)
  {
    m_scie = scie;
    m_loader = loader;
  }

  /** @return the component ID */
  public OiiiCompInstallID getCompInstallID()
  {
    return m_scie.getCompInstallID();
  }

  /** @param scie the stage entry of the component */
  public void setStageCompInvEntry(OiiiStageCompInvEntry scie)
  {
    m_scie = scie;
  }

  /** @return the stage entry of the component */
  public OiiiStageCompInvEntry getStageCompInvEntry()
  {
    return m_scie;
  }

  /** @param nDisk the disk of the stage holding the component */
  public void setDiskNumber(int nDisk)
  {
    m_nDiskNumber = nDisk;
  }

  /** @return the loader of the install jar */
  public OiisCompJarLoader getCompJarLoader()
  {
    return m_loader;
  }

  /** @param sJarLoc the location of the install jar */
  public void setJarLoc(String sJarLoc)
  {
    m_sJarLoc = sJarLoc;
  }

  /** @param props the component properties */
  public void setProperties(OiisCompProperties props)
  {
    m_props = props;
  }

  /** @return the component properties */
  public OiisCompProperties getProperties()
  {
    return m_props;
  }

  /** @return the description of the install jar's contents */
  public OiisCompJarInfo getCompJarInfo()
  {
    return (m_props == null) ? null : m_props.getCompJarInfo();
  }

  /** @param deps the dependencies of the component */
  public void setDeps(OiisDepInfo deps)
  {
    m_deps = deps;
  }

  /** @return the dependencies, from the jar or else from the stage entry */
  public OiisDepInfo getDepInfo()
  {
    // Dependencies set from the jar take priority; until setDeps is called, those of the stage
    // entry are used.
    return (m_deps != null) ? m_deps : m_scie.getDepInfo();
  }

  /** @return the internal name of the install type chosen for the component */
  public String getDepModeName()
  {
    OiisDepInfo info = getDepInfo();
    OiisDepMode mode = (info == null) ? null : info.getDepMode();
    // Null when there are no dependencies or no chosen mode.
    return (mode == null) ? null : mode.getInternalName();
  }

  /** @param fileMap the file map */
  public void setFileMap(OiisFileMap fileMap)
  {
    m_fileMap = fileMap;
  }

  /** @return the file map */
  public OiisFileMap getFileMap()
  {
    return m_fileMap;
  }

  /** @return the platform index mapping of the stage entry */
  public OiisPlatIndexMapping getPlatIndexMapping()
  {
    return m_scie.getPlatIndexMapping();
  }

  /** @return the language index mapping of the stage entry */
  public OiisLangIndexMapping getLangIndexMapping()
  {
    return m_scie.getLangIndexMapping();
  }

  /** @return the destination index mapping of the stage entry */
  public OiisDestinationIndexMapping getDestIndexMapping()
  {
    return m_scie.getDestIndexMapping();
  }

  /** @param actions the actions of the component */
  public void setActions(OiisCompActions actions)
  {
    m_actions = actions;
    // Actions set after the session are initialized at once; otherwise setSession initializes
    // them.
    initActions();
  }

  /**
   * Binds the component to a session: its context and actions work in that session.
   * @param session the session
   */
  public void setSession(OiicPullSession session)
  {
    m_session = session;
    // A context set before the session is bound here; a context set afterwards is bound by
    // setContext.
    if (m_context != null)
    {
      bindContext();
    }
    // Calling setSession again initializes the actions once more, now with the new session.
    initActions();
  }

  private void initActions()
  {
    if (m_actions != null && m_session != null)
    {
      m_actions.init(m_session, this);
    }
  }

  /**
   * Sets the context; the product home and prerequisite variables are put into it.
   * @param context the context
   */
  public void setContext(OiisCompContext context)
  {
    m_context = context;
    if (context != null)
    {
      // Re-applying the remembered variables puts them into the new context and makes it their
      // owner, so a context replaced later receives them again.
      setProdHome(m_prodHome);
      setPreRequisite(m_preReq);
      if (m_session != null)
      {
        bindContext();
      }
    }
  }

  private void bindContext()
  {
    // Requires a session, which both callers check first; the component ID comes from the stage
    // entry.
    m_context.init(getCompInstallID(), m_session);
    m_context.setParContext(m_session.getSessionContext());
  }

  /**
   * @return the context, loaded from the jar on first use (null if that fails)
   */
  public OiisCompContext getContext()
  {
    if (m_context == null)
    {
      try
      {
        // A jar loading failure is only logged and the context stays null, so the next call tries
        // to load it again.
        initContext();
      }
      catch (IOException e)
      {
        _logger.warning(StringUtil.getStackTrace(e));
      }
    }
    return m_context;
  }

  /**
   * @param bCompute whether the component's prerequisites are to be computed (again, after
   *        setComputePreReq(true))
   * @return the context
   */
  public OiisCompContext getContext(boolean bCompute)
  {
    OiisCompContext ctx = getContext();
    // Computing needs both a context and a prerequisite variable; when either is missing the flag
    // stays set, so a later call can still compute.
    if (bCompute && m_bComputePreReq && ctx != null && m_preReq != null)
    {
      // Cleared before the attempt, so a throwing prerequisite is not computed again on every
      // call.
      m_bComputePreReq = false;
      try
      {
        m_preReq.setVariable();
      }
      catch (Exception e)
      {
        // A failure is logged twice, the message as a warning and the stack trace at FINEST, and
        // the context is still returned.
        _logger.warning("Prerequisites of " + getCompInstallID() + " not computed: " + e.getMessage());
        _logger.finest(StringUtil.getStackTrace(e));
      }
    }
    return ctx;
  }

  /** @param b whether the prerequisites are to be computed again on next use */
  public void setComputePreReq(boolean b)
  {
    m_bComputePreReq = b;
  }

  /**
   * Loads the context from the install jar if needed and binds it to the session.
   * @throws IOException if the context class cannot be loaded
   */
  public void initContext() throws IOException
  {
    if (m_context == null)
    {
      try
      {
        // setContext also pushes in the product home and prerequisite variables and, when a
        // session exists, binds the context.
        setContext(m_loader.loadCompContext(false, getProperties()));
        // A jar location set through setJarLoc takes priority over the loader's own.
        m_context.setCompInsJarLoc(m_sJarLoc != null ? m_sJarLoc : m_loader.getJarLoc());
      }
      catch (ClassNotFoundException | IllegalAccessException | InstantiationException e)
      {
        // Reflection failures while instantiating the context class are wrapped so that callers
        // handle a single exception type.
        throw new IOException(e.toString(), e);
      }
    }
    // These steps run even when the context already existed, so calling initContext again
    // refreshes the ID and the binding.
    m_context.setCompID(getCompInstallID());
    if (m_session != null)
    {
      bindContext();
    }
  }

  /**
   * @param var the product home variable (null for none); it is put into the context
   */
  public void setProdHome(OiisProdHomeVar var)
  {
    m_prodHome = var;
    if (var != null && m_context != null)
    {
      // Without a context the variable is only remembered, and it is placed when setContext runs.
      var.m_owner = m_context;
      m_context.setProdHome(var);
    }
  }

  /** @return the product home variable */
  public OiisProdHomeVar getProdHome()
  {
    return m_prodHome;
  }

  /**
   * @param var the prerequisite variable (null for none); the context always gets a
   *        prerequisite variable, an unset one when there is none
   */
  public void setPreRequisite(OiisPreRequisiteVar var)
  {
    m_preReq = var;
    if (m_context != null)
    {
      // A null variable still puts a fresh, unset one into the context, while getPreRequisite
      // keeps returning null, so getContext(true) computes nothing.
      OiisPreRequisiteVar ctxVar = (var != null) ? var : new OiisPreRequisiteVar();
      ctxVar.m_owner = m_context;
      m_context.setPreRequisite(ctxVar);
    }
  }

  /** @return the prerequisite variable, null when there is none */
  public OiisPreRequisiteVar getPreRequisite()
  {
    return m_preReq;
  }

  /**
   * @return the languages to install the component in (selected and supported ones plus its
   *         default language)
   */
  public Vector getLanguages()
  {
    Vector v = new Vector();
    // The helper fills v with the languages to install; the second vector is another output list
    // that this method discards.
    OiiodDepEngineHelper.getLangsToInstall(m_session, getCompInstallID(), m_scie, v, new Vector());
    return v;
  }

  /**
   * @param vLangs the languages installed
   * @return the size in bytes of the component for the current platform and install type
   */
  public long getSize(Vector vLangs)
  {
    // Sizes are tried from most to least specific: platform and install type, then platform alone,
    // then the overall size, with a null or zero value moving on to the next level; for example,
    // no mode and a platform size of 0 give the overall size.
    Integer plat = Integer.valueOf(OiixPlatform.getCurrentPlatform());
    String sMode = getDepModeName();
    Long size = (sMode != null) ? m_scie.getSize(plat, sMode) : null;
    if (size == null || size.longValue() == 0)
    {
      size = m_scie.getSize(plat);
    }
    if (size == null || size.longValue() == 0)
    {
      size = m_scie.getSize();
    }
    // When no level yields a size, 0 is returned.
    return (size == null) ? 0 : size.longValue();
  }

  /**
   * @param sText text with %VARIABLE% references
   * @return the text with the references replaced by the values of the component's context
   */
  public String instantiate(String sText)
  {
    // Goes through getContext, so this may load the context from the jar; if loading fails, a null
    // context is passed on.
    return OiisIdentifierOps.instantiateString(sText, getContext());
  }

  /** Releases the context, actions and file map. */
  public void dispose()
  {
    if (m_context != null)
    {
      // Only the wizard elements are released on the context itself; the stage entry, loader and
      // session are kept, so a later getContext loads a fresh context.
      m_context.disposeWizardElems();
    }
    m_context = null;
    m_actions = null;
    m_fileMap = null;
    m_prodHome = null;
    m_preReq = null;
  }

  /**
   * @param obj a component ID or an installation
   * @return whether it is (the installation of) the same component
   */
  public boolean equals(Object obj)
  {
    // An ID and an installation with the same ID both count as equal when compared from this side.
    if (obj instanceof OiiiCompInstallID)
    {
      return getCompInstallID().equals((OiiiCompInstallID) obj);
    }
    if (obj instanceof OiisCompInstallation)
    {
      return getCompInstallID().equals(((OiisCompInstallation) obj).getCompInstallID());
    }
    return false;
  }

  /** @return the hash of the component ID */
  public int hashCode()
  {
    // Consistent with equals, which compares IDs, so hashed collections group installations by
    // their ID.
    return getCompInstallID().hashCode();
  }

  /** @return the component ID as text */
  public String toString()
  {
    // String.valueOf yields "null" rather than throwing when the stage entry has no ID.
    return String.valueOf(getCompInstallID());
  }
}
