/*
 * Runs one wizard step. Going forward, it fixes the top-level component and the install type,
 * drives the dependency engine, records the result in the session plan, and then steps through the
 * interview of each component to install, in the engine's order. m_compIter is kept between calls
 * so that going back first walks the interviews backward before the step is left.
 * selectTopLevelComp must run before selectInstallType, which needs its result, and both run
 * before the engine is built. fillPlan runs before any interview starts.
 */
package oracle.sysman.oii.oiic;

import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbLinearIterator;
import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiio.oiiod.OiiodDepEngine;
import oracle.sysman.oii.oiio.oiiod.OiiodDepException;
import oracle.sysman.oii.oiis.OiisAdvisedValue;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisDepInfo;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;

/**
 * The component step of a session: it settles the top-level component (ToplevelComp, else the
 * TOPLEVEL_COMPONENT given by the user, else the only one the stage offers) and its install type
 * (DEP_MODE, else INSTALL_TYPE), and keeps both choices in TOPLEVEL_COMPONENT and INSTALL_TYPE
 * when these are unset, runs the dependency engine (build, apply the install type,
 * compute what to install; a clone session did this in its own step), writes the result into the
 * session plan and runs the interview of every component to install.
 */
public class OiicCompsWizEngine implements OiifbCondWizOperation
{
    private static final Logger _logger = Logger.getLogger(OiicCompsWizEngine.class.getName());

    /** Directory of the component entries in a home's inventory. */
    private static final String COMPONENTS_DIR = "Components";

    /**
     * Supplies the dependency engine, the session variables, the plan and the component
     * installations; the field is never reassigned.
     */
    private final OiicPullSession m_session;

    /**
     * Iterator over the contexts of the components to install. It is null until the first forward
     * run, rebuilt on each forward run, and released by dispose.
     */
    private OiifbLinearIterator m_compIter = null;

    /**
     * Never changed here, so getNext always reports -1.
     */
    private int m_iNext = -1;

    /**
     * @param session the session whose components are chosen
     */
    public OiicCompsWizEngine(OiicPullSession session)
    {
        m_session = session;
    }

    /** Nothing to prepare; the work is done when the step runs. */
    public void initialize() throws OiifbEndIterateException
    {
    }

    /**
     * Chooses the components and runs their interviews.
     * @param isBack whether the user came back to this step
     * @return 1 to go back, 0 to go on
     * @throws OiifbEndIterateException when no top-level component can be chosen or the dependency
     *         engine fails
     */
    public int doOperation(boolean isBack) throws OiifbEndIterateException
    {
        if (isBack)
        {
            // When interviews were built, they are walked backward first. A 0 from the iterator
            // keeps the user inside this step; any other result, or the absence of an iterator,
            // returns 1 to leave the step backward.
            if (m_compIter != null && m_compIter.iterate(true) == 0)
            {
                return 0;
            }
            return 1;
        }
        OiiodDepEngine depEngine = m_session.getDepEngine();
        // A clone session has its components worked out by its own dependency step already.
        if (!m_session.isCloneMode())
        {
            OiiiCompInstallID tlComp = selectTopLevelComp();
            selectInstallType(tlComp);
            try
            {
                // Order matters: build first, then apply the install type, then compute the
                // install set. calcCompsToInstall sits inside the log argument, so Java evaluates
                // it whatever the log level is.
                depEngine.depBuild();
                depEngine.depModeApply(!OiicPullSession.isSilentMode());
                _logger.info("Components to install: " + depEngine.calcCompsToInstall());
            }
            catch (OiiodDepException e)
            {
                // Both engine failures and a cancel end the whole iteration, with the cause
                // attached, instead of returning a direction.
                throw new OiifbEndIterateException(e);
            }
            catch (OiifbCancelException e)
            {
                throw new OiifbEndIterateException(e);
            }
        }
        // Runs in clone mode too, so the plan always holds the engine's current install set.
        fillPlan(depEngine);

        // A fresh iterator is built on each forward pass, so the interviews follow the install set
        // the engine has just computed.
        m_compIter = new OiifbLinearIterator(false);
        for (Object o : depEngine.getCompsToInstallAsOhVector())
        {
            OiisCompInstallation ci = m_session.getCompInstall(((OiiiCompIdOhPair) o).getCompID());
            // Components with no loaded installation or no context get no interview, even though
            // fillPlan has already recorded them.
            if (ci != null && ci.getContext() != null)
            {
                m_compIter.addElement(ci.getContext());
            }
        }
        // Starts the first interview going forward, and its result becomes the step's result.
        return m_compIter.iterate(false);
    }

    /**
     * @return the chosen top-level component, which is also set as ToplevelComp
     */
    private OiiiCompInstallID selectTopLevelComp() throws OiifbEndIterateException
    {
        OiisVariable tlVar = m_session.getSessionContext().getVariable("ToplevelComp");
        // If ToplevelComp already holds a value, for example from an earlier pass, the lookups
        // below and setSelTopLevelCompID are skipped.
        OiiiCompInstallID cid = (tlVar == null) ? null : (OiiiCompInstallID) tlVar.getValue();
        if (cid == null)
        {
            Object oGiven = m_session.getSessionVarValue("TOPLEVEL_COMPONENT");
            OiiiCompInstallID[] aIDs = (oGiven == null) ? null : m_session.getCompIDValueForToplevel(oGiven);
            if (aIDs != null && aIDs.length > 0)
            {
                // Only the first ID is used, even when the given value maps to several.
                cid = aIDs[0];
            }
            else if (m_session.getAvailTopLevelCompIDs() != null && m_session.getAvailTopLevelCompIDs().size() == 1)
            {
                // With two or more components offered and none given, there is no default, and the
                // check below throws.
                cid = m_session.getAvailTopLevelCompIDs().firstElement();
            }
            if (cid == null)
            {
                throw new OiifbEndIterateException("No top-level component to install was chosen (TOPLEVEL_COMPONENT)");
            }
            m_session.setSelTopLevelCompID(cid, true);
        }
        // Checked on every path, including when ToplevelComp was already set, so an unset
        // TOPLEVEL_COMPONENT always gets filled.
        if (m_session.getSessionVarValue("TOPLEVEL_COMPONENT") == null)
        {
            // Builds flat name/version pairs for every selected top-level component; two selected
            // components give four strings: name1, version1, name2, version2.
            Vector<String> vPairs = new Vector<String>();
            for (OiiiCompInstallID id : m_session.getSelTopLevelCompIDs())
            {
                vPairs.add(id.getName());
                vPairs.add(id.getVersion().getVerString());
            }
            // A failure to set is only logged, so the step continues with the choice it made.
            setChosenValue("TOPLEVEL_COMPONENT", vPairs.toArray(new String[0]));
        }
        return cid;
    }

    /**
     * Gives an unset session variable the value the session chose, so that a recorded response
     * file holds it.
     */
    private void setChosenValue(String sName, Object oValue)
    {
        try
        {
            m_session.getSessionContext().setVarValue(sName, oValue);
        }
        catch (OiisVarSettingException | OiifbCancelException e)
        {
            // Setting errors and a cancel are both only logged: the variable stays unset, but the
            // session goes on.
            _logger.warning(sName + " not set: " + e.getMessage());
        }
    }

    /**
     * Gives the top-level component the install type named by DEP_MODE or INSTALL_TYPE; without
     * one, its first install type applies.
     */
    private void selectInstallType(OiiiCompInstallID tlComp)
    {
        // DEP_MODE takes precedence over INSTALL_TYPE, and both take precedence over the
        // component's current mode. valueOf treats blank and non-string values as unset.
        String sMode = valueOf(m_session.getSessionVarValue("DEP_MODE"));
        OiisCompInstallation ci = m_session.getCompInstall(tlComp);
        OiisDepInfo depInfo = (ci == null) ? null : ci.getDepInfo();
        if (sMode == null)
        {
            sMode = valueOf(m_session.getSessionVarValue("INSTALL_TYPE"));
            // The component's own current mode is used only when neither variable holds a usable
            // value.
            if (sMode == null && depInfo != null && depInfo.getDepMode() != null)
            {
                sMode = depInfo.getDepMode().getInternalName();
            }
            // A mode derived here is written back into DEP_MODE as an advised value, so later
            // reads of DEP_MODE see it. A DEP_MODE that was given is left as it is.
            OiisVariable depModeVar = m_session.getSessionContext().getVariable("DEP_MODE");
            if (sMode != null && depModeVar != null)
            {
                try
                {
                    depModeVar.setValue(new OiisAdvisedValue(sMode, true));
                }
                catch (OiisVarSettingException | OiifbCancelException e)
                {
                    _logger.warning("DEP_MODE not set: " + e.getMessage());
                }
            }
        }
        if (depInfo != null && sMode != null)
        {
            // The top-level component's install type is set on every path that found a mode.
            depInfo.setDepModeName(sMode);
        }
        // INSTALL_TYPE is filled only while it is unset, so a value the user gave is never
        // overwritten. For example, DEP_MODE "abc" with no INSTALL_TYPE sets INSTALL_TYPE to abc.
        if (sMode != null && m_session.getSessionVarValue("INSTALL_TYPE") == null)
        {
            setChosenValue("INSTALL_TYPE", sMode);
        }
    }

    /**
     * Normalizes a variable value. Non-strings give null; spaces are trimmed and one pair of
     * enclosing double quotes is removed. For example, ' "abc" ' gives abc, while '""' and '   '
     * both give null. A single '"' is too short to strip and is returned unchanged.
     */
    private static String valueOf(Object oValue)
    {
        if (!(oValue instanceof String))
        {
            return null;
        }
        String s = ((String) oValue).trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
        {
            s = s.substring(1, s.length() - 1);
        }
        return s.length() == 0 ? null : s;
    }

    /**
     * Records in the session plan the components to install (as inventory entries of their homes,
     * with the dependees the engine found for them), their referencers, the selected top-level
     * components and what the engine removes.
     */
    private void fillPlan(OiiodDepEngine depEngine)
    {
        OiicSessionPlan plan = m_session.getSessionPlan();
        // The selected top-level components are stored first, whatever set of components the
        // engine kept.
        plan.setSelectedComps(m_session.getSelTopLevelCompIDs());
        for (Object o : depEngine.getCompsToInstallAsOhVector())
        {
            OiiiCompIdOhPair pair = (OiiiCompIdOhPair) o;
            OiiiCompInstallID cid = pair.getCompID();
            OiisCompInstallation ci = m_session.getCompInstall(cid);
            // A component with no loaded installation is still recorded, with an empty language
            // list.
            Vector vLangs = (ci == null) ? new Vector() : ci.getLanguages();
            // Location relative to the home: component X with version 1.0 gives Components/X/1.0/.
            String sLoc = COMPONENTS_DIR + "/" + cid.getName() + "/" + cid.getVersion().getVerString() + "/";
            OiiiInstallCompInvEntry ie = new OiiiInstallCompInvEntry(cid, sLoc, vLangs);
            ie.setOHIndex(pair.getOHIndex());
            // The engine's dependees of the component; each of them gets it noted as a referencer.
            Vector vDeps = depEngine.getDependeeInfo(cid, pair.getOHIndex());
            ie.setDependees(vDeps);
            for (Object oDep : vDeps)
            {
                OiiiCompIdOhPair dep = (OiiiCompIdOhPair) oDep;
                // A new pair is made for each dependee and carries that dependee's type and group,
                // so each referencer entry shows how the component depends on it.
                OiiiCompIdOhPair ref = new OiiiCompIdOhPair(cid, pair.getOHIndex());
                ref.setDepType(dep.getDepType());
                ref.setDepGroup(dep.getDepGroup());
                // The list is fetched, extended and stored back, so a component that several
                // installs depend on collects one entry from each of them.
                Vector vRefs = plan.getRefs(dep.getCompID());
                vRefs.addElement(ref);
                plan.noteRefs(dep.getCompID(), vRefs);
            }
            // Phase 0: the component's interview raises it to 10 (done) or 5 (cancelled).
            plan.addAddition(ie, 0);
        }
        // The engine's removals are copied into the plan as well, so one plan carries both
        // additions and removals.
        plan.setRemoves(depEngine.getCompsToRemove());
        plan.setOneoffRemoves(depEngine.getOneoffIdOhsToDeinstall());
    }

    /** @return the index of the step to run next, -1 for the following one */
    public int getNext()
    {
        return m_iNext;
    }

    /** @return the step's name */
    public String getName()
    {
        // Uses the runtime class, so a subclass reports its own name.
        return getClass().getName();
    }

    /** Releases the component interviews. */
    public void dispose()
    {
        if (m_compIter != null)
        {
            m_compIter.dispose();
            // Nulling the field makes a second call do nothing and lets a later forward run build
            // a new iterator.
            m_compIter = null;
        }
    }
}
