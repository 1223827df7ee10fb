/*
 * Builds an OiisCompInstallation for a staged component, using the component jar loader that the
 * source access provides for it. The loader fills the installation first. Optional product home
 * and prerequisite data are loaded next; their failures are logged at finest and not passed on.
 * Only a user cancel escapes; any other failure is logged as a warning and returns null.
 */
package oracle.sysman.oii.oiis;

import com.oracle.cie.common.util.StringUtil;

import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiii.OiiiSourceAccess;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;

/**
 * Creates the installation of a stage component from its install jar.
 */
public class OiisStagedCompHelper
{
  private static final Logger _logger = Logger.getLogger(OiisStagedCompHelper.class.getName());

  private OiisStagedCompHelper()
  {
  }

  /**
   * Loads a stage component: properties, dependencies, file map, context and actions, then its
   * product home and prerequisites (a default product home, no prerequisites, when the jar has
   * none). The context gets the session context as parent.
   * @param scie the stage entry
   * @param sa the stage access
   * @param ctx the session context
   * @return the installation, null if it cannot be loaded
   * @throws OiifbCancelException if the user cancels while the jar is fetched
   */
  public static OiisCompInstallation createCompInstall(OiiiStageCompInvEntry scie, OiiiSourceAccess sa,
                                                       OiicSessionContext ctx)
    throws OiifbCancelException
  {
    try
    {
      OiisCompJarLoader loader = sa.getCompJarLoader(scie);
      OiisCompInstallation ci = new OiisCompInstallation(scie, loader);
      loader.loadCompInstallation(ci);
      OiisCompProperties props = ci.getProperties();
      OiisProdHomeVar prodHome = null;
      // The installation's properties must already have been loaded by loadCompInstallation for
      // this check.
      if (!props.isNoProdHomeAvailable())
      {
        try
        {
          prodHome = loader.loadProdHome(ci.getCompJarInfo());
        }
        catch (Exception e)
        {
          _logger.finest(StringUtil.getStackTrace(e));
        }
      }
      // When the product home fails to load or is absent, a default product home is set, so one is
      // always present on the returned installation.
      ci.setProdHome(prodHome != null ? prodHome : new OiisProdHomeVar());
      // Unlike the product home, a prerequisite that fails to load is left unset, with no default.
      if (!props.isNoPreReqAvailable())
      {
        try
        {
          ci.setPreRequisite(loader.loadPreRequisite(ci.getCompJarInfo()));
        }
        catch (Exception e)
        {
          _logger.finest(StringUtil.getStackTrace(e));
        }
      }
      // The parent link is set last, and only when both contexts exist.
      if (ci.getContext() != null && ctx != null)
      {
        ci.getContext().setParContext(ctx);
      }
      return ci;
    }
    catch (OiifbCancelException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      _logger.warning("Could not load the component " + scie + ": " + e);
      _logger.finest(StringUtil.getStackTrace(e));
      return null;
    }
  }
}
