package oracle.sysman.oii.oiii;

import com.oracle.cie.gdr.dao.cpd.Component;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.bali.share.nls.StringUtils;
import oracle.sysman.oii.oiis.OiisCompProperties;
import oracle.sysman.oii.oiis.OiisDepInfo;
import oracle.sysman.oii.oiis.OiisDeps;
import oracle.sysman.oii.oiis.OiisDestinationIndexMapping;
import oracle.sysman.oii.oiis.OiisFileSizeInfo;
import oracle.sysman.oii.oiis.OiisGenericConstant;
import oracle.sysman.oii.oiis.OiisLangIndexMapping;
import oracle.sysman.oii.oiis.OiisPlatIndexMapping;
import oracle.sysman.oii.oiis.OiisSize;
import oracle.sysman.oii.oiix.OiixEnumException;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixUtilityOps;
import oracle.sysman.oix.oixs.OixsXMLizable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the class representing the entry for a specific component in the
 * inventory.
 * <p>
 * It contains the information about a specific component in the context of
 * inventory, e.g.,
 * <ul>
 * <li> compInstallId -- the component installation identifier that identifies
 * the component.
 * <li> location -- the location where the component resides.
 * <li> languages -- the languages which the component has files in.
 * <li> dependees -- the immediate dependee components of the component, i.e.,
 * the components that the current component depends on.
 * <li> referencers -- the immediate referencers to the component, i.e., the
 * components that depend on the current component.
 * <li> platforms -- target platforms on which the component is installed.
 * 
 */
public class OiiiCompInvEntry implements Cloneable, OiiiVersioned, OixsXMLizable
{
  private static final Logger _logger = Logger.getLogger(OiiiCompInvEntry.class.getName());
  
  private Component _component;

  private OiiiCompInstallID m_cid;  // inventory contains just the
                                                           // cid, which embeds
                                                           // the name/version/plats
  private String            m_loc;
  private Vector<Locale>           m_langVect;              // all the languages
  private OiisSize          m_oSize;                 // Consolidated sizes
  private transient ResourceBundle  m_resBundle;                // contains externalName, description
  private transient OiiiTargetAreaControl m_oAreaCtrl;                      // TargetAreaControl object
  private OiisFileSizeInfo  m_oFileSizeInfo = null; // Actual sizes
  private OiisPlatIndexMapping   m_oPlatIndMap = null;
  private OiisLangIndexMapping   m_oLangIndMap = null;
  private OiisDestinationIndexMapping m_oDestIndMap = null;
  private boolean           m_topLevel; // really to reflect 'top-levelness' of component. When this attribute is false, that can also mean that either this component has not been validated to be a top-level or that the component is a top-level, but not selected.
  private boolean           m_clonable; // true by default, false when not to clone this component entry
  protected Vector<OiiiCompIdOhPair> m_dependees;
  protected Vector<OiiiCompIdOhPair> m_referencers;
  protected Vector<Integer>         m_platVect;
  private String            m_updateSiteLoc = null; // location of component at update site
  
  /**
   * Flag to indicate whether the entry is to be deleted from inventory
   * later or not. This is particularly used in case of inventory merges
   * with some of the entries needing to be deleted.
   */
  private transient boolean     m_bDeleted = false;
  private String            m_descResourceId;
  private String            m_externalName;        // default is to return the component name
  private String            m_description;         // contains the description in English 
  private Boolean           m_bIsNoPreReq;
  private Boolean           m_bIsNoProdHome;
  private transient OiisDepInfo        m_oDepInfo;              // Dep mode information, built lazily from m_oDeps
  private OiisDeps          m_oDeps;
  private OiiiVersion       m_oStageVersion = null;
  private OiiiVersion       m_oOrigStageVersion = null;
  private String            m_sInstallDefnLoc;       // location of this component's install definition
  private String            m_jarName;
  private boolean           m_bDefaultify = true;    // Flag indicating whether component can be defaultized or not. Marking this as false will make all files non-defaultizable for this component
  private OiisCompProperties m_compProps;             // component properties

  public OiiiCompInvEntry(OiiiCompInstallID cid, String location, Vector langVect)
  {
    this(cid, location, langVect, null);
  }

  public OiiiCompInvEntry(OiiiCompInstallID cid, String location, Vector<Locale> langVect, Vector<Integer> platVect)
  {
    m_cid = cid;
    m_loc = location;
    m_langVect = langVect;
    if (platVect == null) {
      // With no explicit platforms, the entry uses whatever vector the install ID returns.
      m_platVect = cid.getPlatforms();
    }
    else {
      m_platVect = platVect;
    }
    m_dependees = new Vector<OiiiCompIdOhPair>();
    m_referencers = new Vector<OiiiCompIdOhPair>();
    m_topLevel = false;
    m_clonable = true;
    m_bIsNoPreReq  = OiixUtilityOps.booleanValueOf(false);
    m_oDeps = null;
  }

  /**
   * Get the Component Info that is to be recorded in the inventory
   */
  public Component getComponent()
  {
    return _component;
  }
  
  /**
   * Set the Component information that is to be recorded in the inventory
   */
  public void setComponent(Component component)
  {
    _component = component;
  }
  /**
   * Adds the given languages to the set of languages for this component.
   */
  protected void updateLanguages(Vector vLangs)
  {
    // Languages already present are appended again; no duplicate check is made.
    m_langVect.addAll(vLangs);
  }
  
  public OiiiCompInstallID getCompInstallID()
  {
    return m_cid;
  }
  
  public OiiiVersion getVersion()
  {
    return m_cid.getVersion();
  }
  public int getReleaseLevel()
  {
    return m_cid.getReleaseLevel();
  }
  
  public String getLocation()
  {
    return m_loc;
  }

  public void setLanguages(Vector vLangVect)
  {
    m_langVect = vLangVect;
  }

  /**
   * Returns the list of languages for this component.
   * 
   * @return A vector containing objects of type {@link java.util.Locale} 
   */
  public Vector<Locale> getLanguages()
  {
    // This getter mutates state. An empty or null list becomes a list holding English, the
    // language whose bundle is loaded, and that change is written into the stored vector.
    if (m_langVect == null) {
      // need to create this for the bundle to point to at least en language. 
      m_langVect = new Vector<Locale>(1);
    }
    if (m_langVect.size() == 0) {
      // add in en since that is the bundle that will be loaded.
      m_langVect.addElement(OiixLanguage.ENGLISH);
    }
    return m_langVect;
  }

  public void setPlatforms(Vector<Integer> vPlatVect)
  {
    m_platVect = vPlatVect;
  }
  /**
   * This method Retrieves the OiixPlatform.getOptimizedPlatformVector() result as part of setting the 
   * m_platVect, then calls optimizePlatList on any dependee/referencer's of this entry
   */
  public void optimizePlatList()
  {
    // The optimized vector replaces m_platVect. Dependees and referencers are optimized one level
    // deep only, through their own pairs.
    this.setPlatforms(OiixPlatform.getOptimizedPlatformVector(m_platVect));
    // Recurse over all dependees and referencers to optimize their platvects as well.
    if (m_dependees != null) {
      // loop through dependees
      Enumeration e = m_dependees.elements();
      while (e.hasMoreElements()) {
        OiiiCompIdOhPair c = (OiiiCompIdOhPair)e.nextElement();
        c.optimizePlatList();
      }
    }
    if (m_referencers != null) {
      // loop through referencers
      Enumeration e = m_referencers.elements();
      while (e.hasMoreElements()) {
        OiiiCompIdOhPair c = (OiiiCompIdOhPair)e.nextElement();
        c.optimizePlatList();
      }
    }
    // And optimize the OiisSize object.
    if (m_oSize != null) {
      m_oSize.optimize();
    }
    if (m_oDeps != null) {
      m_oDeps.optimizePlatList();
    }
  }
  /**
   * API to set the consolidated file size info for this <code>OiiiCompInvEntry</code>
   * 
   * @param fileSizeInfo an instance of {@link oracle.sysman.oii.oiis.OiisFileSizeInfo}.
   * 
   */
  public void setFileSizeInfoEx(OiisFileSizeInfo fileSizeInfo)
  {
    m_oFileSizeInfo = fileSizeInfo;
  }
  /**
   * API to retrieve the <code>OiisFileSizeInfo</code> object that is set for this
   * instance of OiiiCompInvEntry. If such an object has not been set, this method
   * returns null.
   * 
   * @return an instance of {@link oracle.sysman.oii.oiis.OiisFileSizeInfo} 
   */
  public OiisFileSizeInfo getFileSizeInfoEx()
  {
    return m_oFileSizeInfo;
  }
  /**
   * API to return the <code>OiisDestinationIndexMapping</code> object, if set for
   * this instance of OiiiCompInvEntry
   * 
   * @return an instance of {@link oracle.sysman.oii.oiis.OiisDestinationIndexMapping}
   */
  public OiisDestinationIndexMapping getDestIndexMapping()
  {
    return m_oDestIndMap;
  }
  /**
   * API to return the <code>OiisPlatIndexMapping</code> object, if set for
   * this instance of OiiiCompInvEntry
   * 
   * @return an instance of {@link oracle.sysman.oii.oiis.OiisPlatIndexMapping}
   */
  public OiisPlatIndexMapping getPlatIndexMapping()
  {
    return m_oPlatIndMap;
  }
  /**
   * API to return the <code>OiisLangIndexMapping</code> object, if set for
   * this instance of OiiiCompInvEntry
   * 
   * @return an instance of {@link oracle.sysman.oii.oiis.OiisLangIndexMapping}
   */
  public OiisLangIndexMapping getLangIndexMapping()
  {
    return m_oLangIndMap;
  }
  /**
   * API to set the <code>OiisDestinationIndexMapping</code> object, for
   * this instance of OiiiCompInvEntry
   * 
   * @param destIndMap an instance of {@link oracle.sysman.oii.oiis.OiisDestinationIndexMapping}
   */
  public void setDestIndexMapping(OiisDestinationIndexMapping destIndMap)
  {
    m_oDestIndMap = destIndMap;
  }
  /**
   * API to set the <code>OiisPlatIndexMapping</code> object, for
   * this instance of OiiiCompInvEntry
   * 
   * @param platIndMap an instance of {@link oracle.sysman.oii.oiis.OiisPlatIndexMapping}
   */
  public void setPlatIndexMapping(OiisPlatIndexMapping platIndMap)
  {
    m_oPlatIndMap = platIndMap;
  }
  /**
   * API to set the <code>OiisLangIndexMapping</code> object, for
   * this instance of OiiiCompInvEntry
   * 
   * @param langIndMap an instance of {@link oracle.sysman.oii.oiis.OiisLangIndexMapping}
   */
  public void setLangIndexMapping(OiisLangIndexMapping langIndMap)
  {
    m_oLangIndMap = langIndMap;
  }
  /**
   * Replaces each language locale with the instance returned by
   * OiixLanguage.getLocaleInstance()
   */
  public void optimizeLangList()
  {
    // getLanguages never returns null, so the list always holds at least English here. Elements
    // are replaced in place, keeping the same order.
    Vector vLangs = this.getLanguages();
    if (vLangs != null) {
      int iSize = vLangs.size();
      Locale l = null;
      for (int i = 0; i < iSize; i ++) {
        l = (Locale)vLangs.elementAt(i);
        vLangs.setElementAt(OiixLanguage.getLocaleInstance(l), i);
      }
    }
    
  }
  /**
   * Releases the size information of a non top-level entry and optimizes the
   * size vectors of the OSP dependencies, if any.
   */
  public void optimizeSizeVector()
  {
    // Non-top-level entries lose their sizes, so getSize then reports 0 for every platform and dep
    // mode.
    if (!isTopLevel()) {
      this.releaseSize();
    }
    if (m_oDeps != null) {
      m_oDeps.optimizeSizeVector();
    }
  }
  /**
   * This method checks to see if its m_platVect is empty(uninitialised) or null, if so it sets it from m_cid.getPlatforms()
   * then returns m_platVect
   * @return
   */
  public Vector getPlatforms()
  {
    // An empty platform list counts as unset. setPlatforms with an empty vector therefore makes
    // the install ID's platforms reappear here.
    if (m_platVect == null || m_platVect.isEmpty()) {
      m_platVect = m_cid.getPlatforms();
    }
    return m_platVect;
  }

  /**
   * Is the component supported on the specified platform?
   * 
   * @param plat platform to check on.
   * 
   * @return whether the component is supported on the specified platform.
   */
  public boolean isSupportedOnPlat(int plat)
  {
    // Platform ids are compared by Integer.equals, so boxing the argument does not affect the
    // match.
    boolean retval = getPlatforms().contains(new Integer(plat));
    _logger.finest("Checking whether "+plat+" is present in "+ getPlatforms().toString()+" returned " + retval);
    return retval;
  }

  protected void setLocation(String location)
  {
    this.m_loc = location;
  }

  public void setReferencers(Vector referencers)
  {
    this.m_referencers = referencers;
  }

  /**
   * Adds a referencer unless an equal one is listed already.
   * 
   * @param referencer
   */
  public void addReferencer(OiiiCompIdOhPair referencer)
  {
    if (!this.m_referencers.contains(referencer)) {
      this.m_referencers.addElement(referencer);
    }
  }

  public void removeReferencer(OiiiCompIdOhPair referencer)
  {
    m_referencers.removeElement(referencer);
  }

  public Vector getReferencers()
  {
    return m_referencers;
  }

  public OiiiCompIdOhPair getReferencer(OiiiCompIdOhPair referencer)
  {
    // Returns the stored instance, which may be a different object from the argument even though
    // it compares equal.
    int refIndex = m_referencers.indexOf(referencer);
    if (refIndex != -1) {
      return m_referencers.elementAt(refIndex);
    }
    return null;
  }

  public void addDependee(OiiiCompIdOhPair dependee)
  {
    // Duplicates are detected with equals; setDependees installs a vector without this check.
    if (!this.m_dependees.contains(dependee)) {
      this.m_dependees.addElement(dependee);
    }
  }

  public void removeDependee(OiiiCompIdOhPair dependee)
  {
    m_dependees.removeElement(dependee);
  }

  public void setDependees(Vector dependees)
  {
    this.m_dependees = dependees;
  }

  public Vector getDependees()
  {
    return this.m_dependees;
  }
  /**
   * Retrieve list of dependees belonging to the specified dependency group.
   * @param sDepGroup String indicating the dependency group to which the needed deps belong (compared ignoring case).
   * @return A Vector containing list of <code>OiiiCompIdOhPair</code> objects belonging to the group.
   */
  public Vector getDependees(String sDepGroup)
  {
    int iDeps = m_dependees.size();
    Vector vDeps = new Vector();
    for (int i = 0; i < iDeps; i++) {
      OiiiCompIdOhPair oDep = m_dependees.elementAt(i);
      // Matching ignores case. Dependees with a null group never match, and a null sDepGroup
      // throws NullPointerException.
      if (sDepGroup.equalsIgnoreCase(oDep.getDepGroup())){
        vDeps.addElement(oDep);
      }
    }
    return vDeps;
  }
  public OiiiCompIdOhPair getDependee(OiiiCompIdOhPair dependee)
  {
    int depIndex = m_dependees.indexOf(dependee);
    if (depIndex != -1) {
      return m_dependees.elementAt(depIndex);
    }
    return null;
  }

  /**
   * This method checks if the "this" OiiiCompInstallID is equal to <code>cid</code> 
   * using OiiiCompInstallID.equalsWithPlatInt()
   */
  public boolean equals(OiiiCompInstallID cid)
  {
    return m_cid.equalsWithPlatInt(cid);
  }

  /**
   * This method checks if the name of the underlying component is equal to <code>name</code>
   */
  public boolean equals(String name)
  {
    return m_cid.equals(name);
  }

  /**
   * This method checks if the underlying composite IDs as well as the component
   * locations are the same for <code>this</code> and the supplied component
   * entry.
   */
  public boolean equals(OiiiCompInvEntry cie)
  {
    // compare OiiiCompInstallIDs, if they're the same, then and only then compare the locations:
    if (cie != null) {
      if (this == cie) {
        return true;
      }
      else {
        // m_loc must be non-null when two distinct entries are compared, whereas hashCode
        // tolerates a null location.
        return m_cid.equals(cie.getCompInstallID()) && (m_loc.equals(cie.getLocation()));
      }
    }
    else {
      return false;
    }
  }
  /**
   * Hash code based on the component install id and the location.
   * @return
   */
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Example: an install ID hash of 7 and a location hash of 3 give 31 * (31 * 1 + 7) + 3 = 1181.
    result = prime * result + ((m_cid == null) ? 0 : m_cid.hashCode());
    result = prime * result + ((m_loc == null) ? 0 : m_loc.hashCode());
    return result;
  }
  /**
   * Acts as a wrapper for the superclass equals() method, but it uses instanceof to determine actual type
   * of the passed in equality, and calls the appropriate overloaded equals method
   */
  public boolean equals(Object obj)
  {
    // Install IDs and plain names are accepted as equal to an entry, but hashCode covers only the
    // install ID and location. Hash-based collections therefore match an entry only against other
    // entries.
    if (obj != null) {
      if (obj instanceof OiiiCompInstallID) {
        return this.equals((OiiiCompInstallID)obj);
      }
      else if (obj instanceof String) {
        return this.equals((String)obj);
      }
      else if (obj instanceof OiiiCompInvEntry) {
        return this.equals((OiiiCompInvEntry)obj);
      }
      else {
        // Any other type falls back to identity comparison.
        return super.equals(obj);
      }
    }
    else {
      return false;
    }
  }

  public String toString()
  {
    StringBuffer langStr = new StringBuffer();
    // The raw language field is printed, so no English entry is injected into a new list.
    if(m_langVect != null) {
      Enumeration langs = m_langVect.elements();
      while (langs.hasMoreElements()) {
        langStr.append(langs.nextElement() + " ");
      }
    }
    return ("[" + m_cid.toString() + "], " + m_loc + ", [ " + langStr + "]");
    
  }
  /**
   * API to set the default bundle for this component
   */
  public void setResourceBundle(ResourceBundle resBundle)
  {
    m_resBundle = resBundle;
  }

  /**
   * Returns the appropriate resource bundle for a given locale. 
   */
  public ResourceBundle getResourceBundle(Locale loc)
  {
    // Without an area control no locale-specific bundle exists, and null is returned.
    if (m_oAreaCtrl != null) {
      return m_oAreaCtrl.getResourceBundle(this, loc);
    }
    else {
      return null;
    }
  }
  /**
   * Return the default resource bundle attached to this component. The bundle is initialized
   * in this method if it has not been initialized on first call (actually, the OiiiTargetAreaControl.getResourceBundle()
   * method is invoked.)
   */
  public ResourceBundle getResourceBundle()
  {
    // A null bundle from the area control is not cached, so the lookup is retried on every call
    // until one is found.
    if ((m_resBundle == null)
        && (m_oAreaCtrl != null)) {
      this.setResourceBundle(m_oAreaCtrl.getResourceBundle(this));
    }
    return m_resBundle;
  }

  /**
   * Saves the description resource id in the description field.
   */
  public void setDescResourceId(String descId)
  {
    m_descResourceId = descId;
  }

  /**
   * Saves the description in English in the description field.
   */
  public void setDescription(String desc)
  {
    m_description = desc;
  }

  /**
   * Returns the id where the description is stored
   */
  public String getDescResourceId()
  {
    String resource = null;
    if (m_descResourceId != null) {
      resource = m_descResourceId;
    }
    else {
      // "Description" is the id used when none was set. It matches the last fallback key in
      // getDescription.
      resource = "Description";
    }
    return resource;
  }

  /**
   * Sets the area control for this target area entry */
  public void setAreaControl(OiiiTargetAreaControl oAreaCtrl)
  {
    m_oAreaCtrl = oAreaCtrl;
  }
  /**
   * Returns the area control for this target area entry
   */
  public OiiiTargetAreaControl getAreaControl()
  {
    return m_oAreaCtrl;
  }
  /**
   * API to set the external name (presentation) for this component
   */
  public void setName(String extName)
  {
    m_externalName = extName;
  }

  /**
   * Get the name of the component. This method retrieves the value of the
   * resource id "Name" from the default resource bundle for this <code>
   * OiiiCompInvEntry</code>
   */
  public String getName()
  {
    return getName(true);
  }

  /**
   * Get the name of the component. This method retrieves the value of the
   * resource id "Name" from the default resource bundle for this <code>
   * OiiiCompInvEntry</code>
   */
  public String getName(boolean bStripMnemonics)
  {
    // The name is resolved once and cached in m_externalName; later locale or bundle changes do
    // not affect it. Mnemonics are stripped on every call, so the cache keeps the raw text.
    if (m_externalName == null) {
      String externalName = null;
      ResourceBundle rb = null;
      // The cached name is always taken from the English bundle. When the default locale is not
      // English, the English bundle is requested explicitly instead of the default one.
      if (!java.util.Locale.getDefault().equals(OiixLanguage.ENGLISH)) {
        rb = getResourceBundle(OiixLanguage.ENGLISH);
      }
      else {
        rb = getResourceBundle();
      }
      if (rb != null) {
        // ResourceBundle.getString throws MissingResourceException rather than returning null. So
        // a missing key leaves the name unset and the install ID name below is used.
        try {
          m_externalName = rb.getString("Name");
        }
        catch (MissingResourceException e) {
          m_externalName = null;
        }
      }
      if (m_externalName == null) {
        m_externalName = m_cid.getName();
      }
    }
    return (bStripMnemonics ? StringUtils.stripMnemonic(m_externalName) : m_externalName);
  }

  /**
   * Returns the component NAME, followed by version, followed by Release Level
   * If the Release Level is not displayed (according to <code>
   * OiiiReleaseLevels.DisplayReleaseLevel(int)</code>), then the method returns
   * only the name and version
   * @return
   */

  public String getFullDisplayName()
  {
    // Whether the build number is dropped follows the oraparam setting.
    return getFullDisplayName(DefaultOraparamIni.canIgnoreBuildNumber(), true);
  }
  /**
   * API to return the "full display name" for this <code>OiiiCompInvEntry</code>.
   * The "full display name" is equal to
   * <font color="blue">Name Version (Release Level)</font>.
   * <p/>
   * The release level is only filled in when
   * OiiiReleaseLevels.DisplayReleaseLevel() is true for the component's release level.
   * The localization of this string is done using the resource id "S_COMP_FULL_DISPLAY_NAME".
   * @param bIgnoreBuildNum Whether the build number should be ignored in the version string.
   * @return
   */

  public String getFullDisplayName(boolean bIgnoreBuildNum)
  {
    return getFullDisplayName(bIgnoreBuildNum, true);
  }
  /**
   * API to return the "full display name" for this <code>OiiiCompInvEntry</code>.
   * The "full display name" is equal to
   * <font color="blue">Name Version (Release Level)</font>.
   * <p/>
   * The release level is only filled in when
   * OiiiReleaseLevels.DisplayReleaseLevel() is true for the component's release level.
   * The localization of this string is done using the resource id "S_COMP_FULL_DISPLAY_NAME".
   * @param bIgnoreBuildNum Whether the build number should be ignored in the version string.
   * @param bStripMnemonics Whether mnemonics should be stripped from the name.
   * @return
   */
  public String getFullDisplayName(boolean bIgnoreBuildNum, boolean bStripMnemonics)
  {
    String[] s = new String[3];
    s[0] = getName(bStripMnemonics);
    s[1] = getVersion().getVerString(bIgnoreBuildNum);
    s[2] = "";
    int iRelLev = getReleaseLevel();
    // s[2] stays empty when the release level is not displayed, so the format's third slot is
    // blank.
    if (OiiiReleaseLevels.DisplayReleaseLevel(iRelLev)) {
      s[2] = OiiiReleaseLevels.getReleaseLevelString(iRelLev);
    }
    // s[0], s[1] and s[2] fill the name, version and release level slots of the format in that
    // order.
    return OiixResourceBundle.getString("S_COMP_FULL_DISPLAY_NAME", s);
  }

  /**
   * API to return the description of the <code>OiiiCompInvEntry</code> in the
   * specified locale. In case such a description is not available for the
   * component in the specified locale, this method returns the description in
   * English. In case the description is not available in English, this method
   * returns an empty string ""
   * 
   * @return
   */
  public String getDescription(Locale loc)
  {
    String descId = "Description";
    ResourceBundle rb;
    String sDesc = "";
    String[] asResourceIDs;

    if (loc == null) {
      loc = java.util.Locale.getDefault();
    }

    // English requests use the stored English text directly and skip bundle lookup. The bundle is
    // consulted for English only when no such text was set.
    if (loc.equals(OiixLanguage.ENGLISH)
        && (m_description != null)) {
      sDesc = m_description;
    }
    else {
      if (m_descResourceId != null) {
        descId = OiisGenericConstant.formDefaultName(m_descResourceId);
      }

      // The default locale uses the cached default bundle; any other locale asks the area control
      // each time.
      if (!loc.equals(java.util.Locale.getDefault())) {
        rb = getResourceBundle(loc);
      }
      else {
        rb = getResourceBundle();
      }

      // Keys are tried in order: the name derived by formDefaultName, then the raw id, then
      // "Description". When m_descResourceId is null the middle key is null, and getValue swallows
      // the NullPointerException that getString throws for it.
      asResourceIDs = new String[] {descId, m_descResourceId, "Description"};
      sDesc = getValue(rb, asResourceIDs);
      // An empty string, never null, is returned when neither the bundle nor the stored text gives
      // a description.
      if (sDesc == null) {
        if (m_description != null) {
          sDesc = m_description;
        }
        else {
          sDesc = "";
        }
      }
    }

    return sDesc;
  }

  /**
   * API to return a description for the <code>OiiiCompInvEntry</code>. The
   * description is localized based on the locale setting on the system. In case
   * the side files required to localize the description are not available (or
   * the description itself), this method uses the default English description,
   * in case that is also not available, an empty string is returned.
   */
  public String getDescription()
  {
    return getDescription(null);
  }

  private String getValue(ResourceBundle rb, String[] asResourceIDs)
  {
    String sValue = null;
    int i = 0;
    boolean bFound = false;

    if (rb != null) {
      while (!bFound
             && (i < asResourceIDs.length)) {
        try {
          // The first key the bundle resolves wins. If there is no bundle or no key resolves, the
          // result is null and the caller falls back to the English text.
          sValue = rb.getString(asResourceIDs[i]);
          bFound = true;
        }
        catch (MissingResourceException e) {
          bFound = false;
        }
        catch (NullPointerException e) {
          bFound = false;
        }
        i++;
      }
    }
    return sValue;
  }
  
  public void setTopLevel(boolean topLevel)
  {
    m_topLevel = topLevel;
  }

  /**
   * Returns whether this entry is marked as top-level.
   * 
   */
  public boolean isTopLevel()
  {
    return m_topLevel;
  }
  /**
   * Setter of the no-prereq flag.
   * 
   */
  public void setNoPreReq(boolean bNoPreReq)
  {
    m_bIsNoPreReq = OiixUtilityOps.booleanValueOf(bNoPreReq);
  }
  /**
   * Returns the no-prereq flag. If the flag is unset, it is treated as false.
   */
  public boolean isNoPreReq()
  {
    // Treat an unset flag as false.
    if (m_bIsNoPreReq == null) {
      m_bIsNoPreReq = OiixUtilityOps.booleanValueOf(false);
    }
    return m_bIsNoPreReq;
  }
  /**
   * Setter of the no-prod-home flag.
   * 
   */
  public void setNoProdHome(boolean bNoProdHome)
  {
    m_bIsNoProdHome = OiixUtilityOps.booleanValueOf(bNoProdHome);
  }
  
  /**
   * Returns the no-prod-home flag. If the flag is unset, it is treated as false.
   */
  public boolean isNoProdHome()
  {
    // Treat an unset flag as false.
    if (m_bIsNoProdHome == null) {
      m_bIsNoProdHome = OiixUtilityOps.booleanValueOf(false);
    }
    return m_bIsNoProdHome;
  }
  /**
   * This is to track whether a component entry can be cloned or not.
   * 
   */
  public void setClonable(boolean clonable)
  {
    m_clonable = clonable;
  }

  /**
   * This is to retrieve whether this component entry can be cloned or not.
   * 
   */
  public boolean isClonable()
  {
    return m_clonable;
  }
  /**
   * Getter method for the updateSiteLoc attribute.
   * @return location of the component at the update site.
   */
  public String getUpdateSiteLoc()
  {
    return m_updateSiteLoc;
  }
  /**
   * Setter method to track the [update-site] location of the associated component. See getUpdateSiteLoc() for more information.
   * 
   */
  public void setUpdateSiteLoc(String updateSiteLoc)
  {
    m_updateSiteLoc = updateSiteLoc;
  }
  /**
   * Sets the size for the given platform and dep mode into the m_oSize attribute,
   * creating it if needed.
   * 
   */
  public void setSize(Integer plat, String sDepMode, Long nSize)
  {
    if (m_oSize == null) {
      m_oSize = new OiisSize();
    }
    m_oSize.setSize(plat, sDepMode, nSize);
  }
  /**
   * Releases the computed size info
   * 
   */
  public void resetSize()
  {
    m_oSize = null;
  }
  /**
   * Updates the size for the given platform and dep mode with the given sizes.
   * 
   */
  public void updateSize(Integer plat, String sDepMode, long[] alSizes)
  {
    if (m_oSize == null) {
      m_oSize = new OiisSize();
    }
    m_oSize.updateSize(plat, sDepMode, alSizes);
  }
  /**
   * Updates the largest file group jar size for the given platform and dep mode.
   */
  public void updateLargestJarSize(Integer plat, String sDepMode, long lSz)
  {
    if (m_oSize == null) {
      m_oSize = new OiisSize();
    }
    m_oSize.updateLargestFileGroupJarSize(plat, sDepMode, lSz);
  }
  /**
   * Retrieve consolidated size information for the given platform and dep mode;
   * 0 if no size information is set.
   * 
   */
  public Long getSize(Integer plat, String sDepMode)
  {
    // No size object means 0 for every platform and dep mode. m_oSize is not created as a side
    // effect.
    if (m_oSize == null) {
      return new Long(0);
    }
    else {
      return m_oSize.getSize(plat, sDepMode);
    }
  }
  /**
   * Returns the internal consolidated OiisSize instance.
   * @return OiisSize instance.
   */
  public OiisSize getSizeInfo()
  {
    return m_oSize;
  }
  /**
   * Sets the internal OiisSize object into this component.
   * 
   */
  public void setSizeInfo(OiisSize oSize)
  {
    this.m_oSize = oSize;
  }
  /**
   * Sets the "Custom" dep mode size for the given platform.
   */
  public void setSize(Integer plat, Long nSize)
  {
    if (m_oSize == null) {
      m_oSize = new OiisSize();
    }
    // This and getSize(Integer) share the "Custom" dep mode, so the two-argument forms with
    // "Custom" address the same value.
    m_oSize.setSize(plat, "Custom", nSize);
  }
  /**
   * Retrieves the generic custom size attached to this component
   * 
   */
  public Long getSize(Integer plat)
  {
    return getSize(plat, "Custom");
  }
  /**
   * Sets the size for platform id -1
   * 
   */
  public void setSize(Long nSize)
  {
    // Platform -1 holds the platform-independent size; getSize() reads the same slot.
    setSize(new Integer(-1), nSize);
  }
  /**
   * Retrieves the size for platform id -1
   * 
   */
  public Long getSize()
  {
    return getSize(new Integer(-1));
  }
  /**
   * Releases the internal OiisSize storage.
   * 
   */
  public void releaseSize()
  {
    m_oSize = null;
  }
  /**
   * Method to access the internal OiisDepInfo attribute
   * 
   */
  public OiisDepInfo getDepInfo()
  {
    // Lazily construct the OiisDepInfo instance, based on the underlying OiisDeps instance.
    if (m_oDepInfo == null 
        && m_oDeps != null) {
      m_oDepInfo = new OiisDepInfo(getDeps());
    }
    return m_oDepInfo;
  }
  /**
   * Method to set the OiisDepInfo instance for this component.
   * 
   */
  public void setDepInfo(OiisDepInfo depInfo)
  {
    m_oDepInfo = depInfo;
  }
  /**
   * Sets the dep mode name on the dependency info, if there is one.
   * 
   */
  public void setDepModeName(String sModeName)
  {
    // The check itself can create the dep info from m_oDeps, so the mode name may land on a
    // freshly built object.
    if (getDepInfo() != null) {
      getDepInfo().setDepModeName(sModeName);
    }
  }
  /**
   * Method to set the set of OSP dependencies that the object depends on.
   * 
   */
  public void setDeps(OiisDeps deps)
  {
    m_oDeps = deps;
  }
  /**
   * Method to retrieve the internal OSP dependencies used by this component.
   * 
   */
  public OiisDeps getDeps()
  {
    return this.m_oDeps;
  }

  /**
   * Method to set the stage version. A previously set stage version is kept
   * as the original stage version.
   * @param oVersion
   */
  public void setStageVersion(OiiiVersion oVersion)
  {
    // Only a non-null previous value is kept as the original. Example: setting A, then B, then C
    // leaves stage C and original B; A is lost.
    if (m_oStageVersion != null) {
      m_oOrigStageVersion = m_oStageVersion;
    }
    m_oStageVersion = oVersion;
  }

  /**
   * Retrieve the Stage Version set for this component entry.
   * @return The OiiiVersion set on this component.
   */
  public OiiiVersion getStageVersion()
  {
    return m_oStageVersion;
  }
  /**
   * Set the original stage version for this component inventory entry
   */
  void setOriginalStageVersion(OiiiVersion oVersion)
  {
    this.m_oOrigStageVersion = oVersion;
  }
  /**
   * Retrieve the original stage version set for this component inventory entry
   * @return OiiiVersion
   */
  OiiiVersion getOriginalStageVersion()
  {
    return this.m_oOrigStageVersion;
  }

  /**
   * Method to set the location of the install definition for this component.
   * 
   * @param sInstallDefnLoc String representing the location of the install definition for this component.
   */
  public void setInstallDefnLoc(String sInstallDefnLoc)
  {
    m_sInstallDefnLoc = sInstallDefnLoc;
  }

  /**
   * Method that returns the install definition location of this component, or
   * getJarContentsLoc() if none was set.
   *   
   */
  public String getInstallDefnLoc()
  {
    // A null location falls back to getJarContentsLoc, which is null here unless a subclass
    // overrides it.
    return m_sInstallDefnLoc == null ? getJarContentsLoc() : m_sInstallDefnLoc;
  }
  /**
   * Fallback location used when no install definition location is set.
   * Returns null here; subclasses may override it.
   * 
   */
  protected String getJarContentsLoc()
  {
    return null;
  }
  
  /**
   * Method to set the jar name for this component.
   * 
   */
  public void setJarName(String jarName)
  {
    m_jarName = jarName;
  }
  /**
   * Internal method to retrieve the jar name for this component.
   * 
   */
  public String getJarName()
  {
    return this.m_jarName;
  }
  /**
   * Method to return the field m_bDefaultify. If false, then files belonging to this component should be 
   * marked as non-defaultizable.
   */
  public boolean canDefaultify()
  {
    return this.m_bDefaultify;
  }
  /**
   * Method to set the internal defaultify flag.
   * 
   */
  public void setCanDefaultify(boolean bDefaultify)
  {
    this.m_bDefaultify = bDefaultify;
  }
  /**
   * Method to store an instance of OiisCompProperties into this component entry.
   * 
   */
  public void setCompProperties(OiisCompProperties cp)
  {
    this.m_compProps = cp;
  }
  /**
   * Internal method to retrieve the comp properties set on this instance.
   * 
   */
  public OiisCompProperties getCompProperties()
  {
    return this.m_compProps;
  }
  /**
   * Eliminates the OiisDeps object within this <code>OiiiCompInvEntry</code> instance.
   * 
   */
  public void releaseDeps()
  {
    m_oDeps = null;
  }
  /**
   * Call to dispose off this instance, clearing out the objects it holds.
   * 
   */
  public void dispose()
  {
    // The vectors are emptied before the references are dropped. Any other holder of the same
    // Vector instance sees it emptied too, such as a caller that passed it to the constructor or
    // to setLanguages.
    if (this.m_langVect != null) {
      this.m_langVect.removeAllElements();
    }
    if (this.m_platVect != null) {
      this.m_platVect.removeAllElements();
    }
    // After dispose, dependee and referencer methods dereference null. getLanguages recreates an
    // English-only list. The two flags read as false again through their lazy defaults.
    this.m_dependees = null;
    this.m_referencers = null;
    this.m_langVect = null;
    this.m_oSize = null;
    this.m_platVect = null;
    this.m_resBundle = null;
    this.m_oAreaCtrl = null;
    this.m_bIsNoPreReq = null;
    this.m_bIsNoProdHome = null;
    this.m_oDeps = null;
    this.m_jarName = null;
    m_compProps = null;
  }

  /**
   * Set the flag to indicate whether the inventory entry is to be deleted or not.
   * This flag is used in case of inventory merges where some of the components
   * tend to get deleted from the inventory.
   * 
   * @param bDeleted
   */
  public void setDeleted(boolean bDeleted)
  {
    m_bDeleted = bDeleted;
  }

  /**
   * API to check whether this inventory object represents a component that is going to
   * be deleted or not.
   * 
   * @return a flag indicating whether the inventory object should be deleted or not.
   */
  public boolean isDeleted()
  {
    return m_bDeleted;
  }
  
  public Element getXML(Document document)
  {
    return buildDOMTree(document);
  }
  
  /*
   * This method builds the DOM tree for the inventory
   */
  protected Element buildDOMTree(Document document)
  {
    Element elemComp = createXMLElement(document);
    elemComp.setAttribute( "NAME", m_cid.getName());
    elemComp.setAttribute( "VER", m_cid.getVersion().getVerString());
    elemComp.setAttribute( "BUILD_NUMBER", Integer.toString(m_cid.getVersion().getBuildNumber()));
    elemComp.setAttribute( "REP_VER", m_cid.getReplaceVersion().getVerString());
    String sRelName = "";
    try {
      // An unknown release level is written as an empty RELEASE attribute instead of aborting
      // serialization.
      sRelName = OiiiReleaseLevels.getReleaseLevelName(m_cid.getReleaseLevel());
    } catch (OiixEnumException e) {
      sRelName = "";
    }
    elemComp.setAttribute( "RELEASE", sRelName);
    elemComp.setAttribute( "INV_LOC", m_loc);
    // The raw field is written, not getLanguages(), so an empty list stays empty in the XML and is
    // not turned into English.
    if (m_langVect != null) {
      elemComp.setAttribute( "LANGS", OiixLanguage.vectToStr(m_langVect));
    }
    // CLONABLE is written only when false; its absence means the entry can be cloned.
    if (m_clonable == false) {
      elemComp.setAttribute( "CLONABLE", "F");
    }
    Element elemExtName = document.createElement("EXT_NAME");
    // The name written here always has mnemonics stripped, and the description is always the
    // English one.
    elemExtName.appendChild(document.createTextNode(this.getName()));
    Element elemDesc = document.createElement("DESC");
    elemDesc.appendChild(document.createTextNode(this.getDescription(OiixLanguage.ENGLISH)));
    Element elemDescID = document.createElement("DESCID");
    elemDescID.appendChild(document.createTextNode(this.getDescResourceId()));
    Element elemStageInfo = document.createElement("STG_INFO");
    if (m_oStageVersion != null) {
      elemStageInfo.setAttribute("OSP_VER", m_oStageVersion.getVerString());
    }
    // The locations element is built before the comp jar element but is appended after it.
    Element elemLocationsInfo = OiiiInventoryHelper.getLocationsInfoXML(this, document);
    Element elemCompJarInfo = OiiiInventoryHelper.getCompJarInfoXML(this, document);
    Element elemBook = OiiiInventoryHelper.getBookNameXML(this, document);
    Element elemPreReq = OiiiInventoryHelper.getPreReqXML(this, document);
    Element elemProdHome = OiiiInventoryHelper.getProdHomeXML(this, document);
    Element elemLangIndexMap = OiiiInventoryHelper.getLangIndexMapXML(this, document);
    Element elemPlatIndexMap = OiiiInventoryHelper.getPlatIndexMapXML(this, document);
    Element elemDestIndexMap = OiiiInventoryHelper.getDestIndexMapXML(this, document);
    // Children are appended in this fixed order. The destination index map is added only when the
    // helper returns one.
    elemComp.appendChild(elemExtName);
    elemComp.appendChild(elemDesc);
    elemComp.appendChild(elemDescID);
    elemComp.appendChild(elemStageInfo);
    elemComp.appendChild(elemCompJarInfo);
    elemComp.appendChild(elemLocationsInfo);
    elemComp.appendChild(elemBook);
    elemComp.appendChild(elemPreReq);
    elemComp.appendChild(elemProdHome);
    elemComp.appendChild(elemLangIndexMap);
    elemComp.appendChild(elemPlatIndexMap);
    if (elemDestIndexMap != null) {
      elemComp.appendChild(elemDestIndexMap);
    }
    return elemComp;
  }
  
  /**
   * Subclasses can override this to change the root tag that buildDOMTree fills in.
   */
  protected Element createXMLElement(Document document)
  {
    return document.createElement("COMP");
  }
  
  /**
   * API to set the list of languages to be used to mark files (in
   * the CompJar) for this OiiiCompInvEntry
   */
  public void setSelectedLanguages(Vector vLangs)
  {
    // Without a language index mapping the selection is silently ignored.
    if (m_oLangIndMap != null) {
      m_oLangIndMap.setSelectedLanguages(vLangs);
    }
  }

  public Object clone()
  {
    OiiiCompInvEntry oClone = null;
    try {
      // CloneNotSupportedException cannot be thrown here because this class implements Cloneable,
      // so oClone is never null after this block.
      oClone = (OiiiCompInvEntry)super.clone();
    }
    catch (CloneNotSupportedException e) {
    }
    // Only the platform vector and the component properties get their own copies. Dependees,
    // referencers, languages, sizes and mappings stay shared with the original, so changing those
    // vectors through the clone also changes the original. m_platVect must be non-null here.
    oClone.setPlatforms((Vector)this.m_platVect.clone());
    if (m_compProps != null) {
      oClone.m_compProps = (OiisCompProperties)m_compProps.clone();
    }

    return oClone;
  }

  /**
   * Whether this entry is marked as installed.
   */
private boolean isInstalled = false;

/**
 * dispose does not reset this flag, and clone copies its current value.
 */
public boolean isInstalled() {
	return isInstalled;
}

public void setIsInstalled(boolean isInstalled) {
	this.isInstalled = isInstalled;
}
}
