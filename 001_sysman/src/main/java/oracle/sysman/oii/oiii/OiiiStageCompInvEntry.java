package oracle.sysman.oii.oiii;

import com.oracle.cie.common.util.StringUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiis.OiisCompJarInfo;
import oracle.sysman.oii.oiis.OiisCompProperties;
import oracle.sysman.oii.oiis.OiisDeps;
import oracle.sysman.oii.oiis.OiisFileSizeInfo;
import oracle.sysman.oii.oiis.OiisInstVer;
import oracle.sysman.oii.oiix.OiixJarClassLoader;
import oracle.sysman.oii.oiix.OiixJarResourceBundle;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixVectorOps;

/***************************************************************
*	Component inventory entry of a stage, with jar contents and
*	group files locations, installer versions, size info and
*	save/stage time tags.
***************************************************************/
public class OiiiStageCompInvEntry extends OiiiCompInvEntry implements Cloneable
{
	/***************************************************************
	*
	*	The logger for the class
	*
	***************************************************************/

	private static final Logger _logger = Logger.getLogger (OiiiStageCompInvEntry.class.getName ());

	/***************************************************************
	*
	*	The JAR contents location
	*
	***************************************************************/

	private String m_jarContentsLoc;


	/***************************************************************
	*
	*	The group location
	*
	***************************************************************/

	private String m_groupFilesLoc;


	/***************************************************************
	*
	*	True if created in this session
	*
	***************************************************************/

	private transient boolean m_createdNow = false;


	/***************************************************************
	*
	*	Size info
	*
	***************************************************************/

	private OiisFileSizeInfo m_fileSizeInfo = null;
	
	private OiiiStageArchiveInfo m_stageArchive;
	

	/***************************************************************
	*
	*	Processor specific installer version list.
	*
	***************************************************************/

	private Vector m_instVersions;

	/***************************************************************
	*
	*	for real media sets it indicates the disk number this comp o/ses
	*
	***************************************************************/

	private Integer m_nDisk;

	/***************************************************************
	*
	*	Stage flags Info
	*
	***************************************************************/

	private OiiiStageStateInfo m_stageStateInfo;

	/***************************************************************
	*
	*	Time stamp Info
	*	First tag - indicates when the last save (to jar) was done.
	*	Second tag - lists the components unsaved state flags. Bits
	*	are 0 (Jar Contents Loc), 1(Install Defn Loc) and 
	*	2 (Group files Loc)
	*
	*	Third tag - the stage location time stamp. May not be
	* 	current, but should match with that of the current
	*	stage time stamp holder (on Oracle's inventory home)
	*	while its being used.
	*
	***************************************************************/

	private String m_saveTimeTag;
	private BitSet m_unsavedChanges;
	private String m_stageTimeTag;

	/***************************************************************
	 * 
	 * Is this a merged component.
	 * 
	 * ***************************************************************/
	private boolean m_bMerged = false;

	/***************************************************************
	 * 
	 * The version of the patch against which the merged component 
	 * is generated.
	 * 
	 * ***************************************************************/
	private OiiiVersion m_VerOfPat = null;

	/***************************************************************
	 * 
	 * Set to true if the component has actions to be performed.
	 * 
	 * ***************************************************************/
	private boolean hasActions = false;

	/***************************************************************
	*
	*	Constructor without platform list and stage archive info.
	*
	***************************************************************/

	public OiiiStageCompInvEntry (OiiiCompInstallID cid,
	                              String stageLoc,
	                              String groupFilesLoc,
	                              Vector langVect,
	                              String jarContentsLoc)
	{
		// The platform list and install definition location are left null.
		this (cid, stageLoc, groupFilesLoc, langVect, (Vector) null, jarContentsLoc, null);
	}



	/***************************************************************
	*
	* Constructor with platVect = null.
	*
	***************************************************************/
	public OiiiStageCompInvEntry (OiiiCompInstallID cid,
	                              String stageLoc,
	                              String groupFilesLoc,
	                              Vector langVect,
	                              String jarContentsLoc,
	                              OiiiStageArchiveInfo stageArchive)
	{
		this (cid, stageLoc, groupFilesLoc, langVect, (Vector) null, jarContentsLoc, stageArchive);
	}
	
	
	/***************************************************************
	*
	* Constructor with stageArchive = null.
	*
	***************************************************************/
	
	public OiiiStageCompInvEntry (OiiiCompInstallID cid,
	                              String stageLoc,
	                              String groupFilesLoc,
	                              Vector langVect,
	                              Vector platVect,
	                              String jarContentsLoc)
	{
		// Both the install definition location and the stage archive info are left null.
		this(cid, stageLoc, groupFilesLoc, langVect, platVect, 
			jarContentsLoc, (String)null, 
			(OiiiStageArchiveInfo)null);
	}
	

	/***************************************************************
	*
	*	Calls the complete contructor with installDefnLoc set to null.
	*
	***************************************************************/

	public OiiiStageCompInvEntry (OiiiCompInstallID cid,
	                              String stageLoc,
	                              String groupFilesLoc,
	                              Vector langVect,
	                              Vector platVect,
	                              String jarContentsLoc,
	                              OiiiStageArchiveInfo stageArchive)
	{
		this (cid,
		      stageLoc,
		      groupFilesLoc,
		      langVect,
		      platVect,
		      jarContentsLoc,
		      null,
		      stageArchive);
	}
	
	/***************************************************************
	 * 
	 * Complete constructor. Marks the entry as created in this
	 * session.
	 * 
	 ***************************************************************/
	public OiiiStageCompInvEntry (OiiiCompInstallID cid,
	                              String stageLoc,
	                              String groupFilesLoc,
	                              Vector langVect,
	                              Vector platVect,
	                              String jarContentsLoc,
	                              String installDefnLoc,
	                              OiiiStageArchiveInfo stageArchive)
	{
		super (cid, stageLoc, langVect, platVect);

		m_groupFilesLoc = groupFilesLoc;
		m_jarContentsLoc = jarContentsLoc;
		// The install definition location is set through the superclass only after super has run,
		// so it is in place before any stage field is assigned.
		super.setInstallDefnLoc(installDefnLoc);
		// Every constructor path ends here, so any entry built in code reports isNewEntry true.
		// Being transient, the flag is not written if the entry is serialized.
		m_createdNow = true;
		m_stageArchive = stageArchive;
	}

	public OiiiStageArchiveInfo getStageArchiveInfo(){
		return m_stageArchive;
	}
	public void setStageArchiveInfo(OiiiStageArchiveInfo stageArchive){
		m_stageArchive = stageArchive;
	}


	/***************************************************************
	*
	*	Set the version of the installer
	*	Note : If the platform already exists, its version is
	*			updated; otherwise a new entry is added.
	*
	***************************************************************/

	public void setInstallerVersion (String sVersion, int nPlat)
	{
		OiiiVersion oVer = new OiiiVersion (sVersion);
		Integer oPlat = new Integer (nPlat);
		// Built up front but stored only when no entry for the platform exists.
		OiisInstVer insVer = new OiisInstVer (oVer, oPlat);
		if (m_instVersions != null)
		{
			boolean bToAdd = true;
			for (int i = 0; i < m_instVersions.size (); i++)
			{
				OiisInstVer insVersion = (OiisInstVer) m_instVersions.elementAt(i);
				// An existing entry for the platform is updated in place, so adding through this
				// method keeps at most one entry per platform. The updated object may also sit in
				// a vector held by a caller of setInstVersions.
				if (insVersion.getPlatform ().compareTo (oPlat) == 0)
				{
					insVersion.setVersion (oVer);
					bToAdd = false;
					break;
				}
			}
			if (bToAdd)
			{
				m_instVersions.addElement (insVer);
			}

		}
		else
		{
			// The list is created lazily on the first version set.
			m_instVersions = new Vector();
			m_instVersions.addElement (insVer);
		}

	}


	/***************************************************************
	*
	*	Return the installer version for a given platform.
	*	The default return value is set to version '0'.
	*
	***************************************************************/

	public OiiiVersion getInstallerVersion (int nPlat)
	{
		// A fresh "0" version is created on each call, so callers may change the result without
		// affecting later calls.
		return getInstallerVersion(nPlat,new OiiiVersion("0"));
	}


	/***************************************************************
	*
	*	Return the installer version for a given platform, or
	*	defVersion if none is found.
	*
	***************************************************************/

	public OiiiVersion getInstallerVersion (int nPlat,OiiiVersion defVersion)
	{
		Integer oPlat = new Integer (nPlat);
		if (m_instVersions != null)
		{
			// Returns defVersion when the list is null or has no match for the platform.
			int nIndex = OiixVectorOps.vectIndexOf (m_instVersions, oPlat);
			if (nIndex != -1)
			{
				OiisInstVer insVer = (OiisInstVer) m_instVersions.elementAt(nIndex);
				return insVer.getVersion ();
			}
		}
		return defVersion;
	}

	/******************************************************************
	 * getInstVersions
	 ******************************************************************/
	public Vector getInstVersions ()
	{
		return m_instVersions;
	}


	/******************************************************************
	 * getInstVersionsArray
	 ******************************************************************/
	public OiiiVersion[] getInstVersionsArray ()
	{
		Vector vVersion = getInstVersions();
		// Null is returned for both a missing and an empty list, so callers cannot tell the two
		// apart. Otherwise the array order follows the vector.
		if (vVersion == null)
		{
			return null;
		}
		if (vVersion.isEmpty())
		{
			return null;
		}
		int nSize = vVersion.size();
		OiiiVersion[] aoVersion = new OiiiVersion[nSize];
		for (int i = 0; i < nSize; i++)
		{
			aoVersion[i] = ((OiisInstVer)(vVersion.elementAt(i))).getVersion();
		}		
		return aoVersion;
	}

	/******************************************************************
	 * setInstVersions
	 ******************************************************************/
	public void setInstVersions (Vector instVersions)
	{
		// Stored as given, not copied; later changes by either side are shared.
		m_instVersions = instVersions;
	}

	/******************************************************************
	 * optimizeInstVersion
	 ******************************************************************/			
	public void optimizeInstVersion()
	{
		Vector optimizedVect = new Vector();
		Integer oPlat = new Integer (OiixPlatform.getCurrentPlatform());
		
		if (m_instVersions == null)
		{
			return;
		}

		int nSize = m_instVersions.size();

		for (int i = 0; i < nSize; i++)
		{

    		OiisInstVer instVer = (OiisInstVer) m_instVersions.elementAt(i);
    		Integer currentPlat = instVer.getPlatform();
    		    				    		
    		// Kept are the entries for exactly the current platform, plus entries with a negative
    		// platform value that isPlatInGroup accepts for the current platform. All other
    		// entries are dropped.
    		if (currentPlat.equals (oPlat) )
    		{
    			// same proc. family
	    			optimizedVect.addElement (instVer);
				    			
    		}
    		else
    		{
    			// not same proc.
    			if (currentPlat.intValue() < 0)
    			{
    				if (OiixPlatform.isPlatInGroup
    				(currentPlat, oPlat))
    				{
    					optimizedVect.addElement (instVer);
    				}
    			}		    			
    		}
    		    	
		} // for
		
		// The list is replaced by a new vector, so a vector passed earlier to setInstVersions
		// keeps its old contents. A null list stays null.
		m_instVersions = optimizedVect;		
			
	} // optimizeInstVersion


	/***************************************************************
	*
	* We override this method to set a new OiixJarResourceBundle
	* object at an appropriate time. We do not want to have it
	* done at construction time as in the parent as that may cause
	* instantiation and loading of classes we do not need.
	*
	***************************************************************/

	@Override
	public OiisDeps getDeps()
	{
		OiisDeps oDeps = super.getDeps();

		// The wrapper bundle is attached only once per deps object; isResourceBundleSet stops it
		// being replaced on later calls.
		if ((oDeps != null) && (!oDeps.isResourceBundleSet()))
		{
			oDeps.setResourceBundle(new OiixJarResourceBundle(this.getResourceBundle()));
		}

		return oDeps;
	}


	/***************************************************************
	*
	*	Sets the jar contents location
	*
	***************************************************************/

	public void setJarContentsLoc (String sJarContentsLoc)
	{
		m_jarContentsLoc = sJarContentsLoc;
	}


	/***************************************************************
	*
	*	Gets the jar contents location
	*
	***************************************************************/

	@Override
	public String getJarContentsLoc()
	{
		return m_jarContentsLoc;
	}

	
	/***************************************************************
	*
	*	Sets the group files location
	*
	***************************************************************/

	public void setGroupFilesLoc (String sGroupFilesLoc)
	{
		m_groupFilesLoc = sGroupFilesLoc;
	}


	/***************************************************************
	*
	*	Gets the group files location
	*
	***************************************************************/

	public String getGroupFilesLoc()
	{
		return m_groupFilesLoc;
	}


	/***************************************************************
	*
	* Sets the various state information
	*
	***************************************************************/

	public void setStageStateInfo (OiiiStageStateInfo stageInfo)
	{
		m_stageStateInfo = stageInfo;
	}


	/***************************************************************
	*
	* Gets the various state information
	*
	***************************************************************/

	public OiiiStageStateInfo getStageStateInfo()
	{
		return m_stageStateInfo;
	}


	/***************************************************************
	*
	* Gets the time stamps, to be used by the particular instance of
	* OiiiStageStateInfo corresponding to the component. Always
	* returns null.
	*
	***************************************************************/

	public Object getStageTimeTags()
	{
		return null;
	}


	/***************************************************************
	*
	* Sets the time stamps, to be used by the particular instance of
	* OiiiStageStateInfo corresponding to the component.
	*
	***************************************************************/

	public void setStageTimeTags(Object stageTags)
	{
		/* NOOP for now */
	}


		/***************************************************************
		*
		*	Returns true if the entry was created in the session.
		*
		***************************************************************/

		public boolean isNewEntry()
		{
			return m_createdNow;
		}



	/***************************************************************
	*
	*	Sets the new flag
	*
	***************************************************************/

	void setAsNewEntry()
	{
		m_createdNow = true;
	}



	/***************************************************************
	*
	*	Sets the file size info
	*
	***************************************************************/

	public void setFileSizeInfo (OiisFileSizeInfo fileSizeInfo)
	{
		m_fileSizeInfo = fileSizeInfo;
	}


	/***************************************************************
	*
	*	Gets the file size info
	*
	***************************************************************/

	public OiisFileSizeInfo getFileSizeInfo ()
	{
		return m_fileSizeInfo;
	}

	/***************************************************************
	 *
	 *	Keeps the file size info in this entry's own field, the one
	 *	that optimize, clone, releaseDeps and dispose handle.
	 *
	 ***************************************************************/

	@Override
	public void setFileSizeInfoEx(OiisFileSizeInfo fileSizeInfo)
	{
		setFileSizeInfo(fileSizeInfo);
	}

	/***************************************************************
	 *
	 *	Returns the superclass size info, or this entry's file size
	 *	info if that is null
	 *
	 ***************************************************************/

	@Override
	public OiisFileSizeInfo getFileSizeInfoEx()
	{
		OiisFileSizeInfo fsi = super.getFileSizeInfoEx();
		// The superclass value wins. This entry's own size info is only the fallback.
		if (fsi == null)
		{
			fsi = getFileSizeInfo();
		}
		return fsi;
	}



	/***************************************************************
	*
	* 	Gets the save tag computed at save time
	*
	***************************************************************/

	public String getSaveTimeTag ()
	{
		return m_saveTimeTag;
	}

	/***************************************************************
	*
	* 	Sets the save tag computed at save time
	*
	***************************************************************/

	public void setSaveTimeTag ( String saveTimeTag)
	{
		m_saveTimeTag = saveTimeTag;
	}


	/***************************************************************
	*
	* 	Gets the bitSet that indicates the fields changed
	*
	***************************************************************/

	public BitSet getUnsavedChanges()
	{
		return m_unsavedChanges;
	}

	/***************************************************************
	*
	* 	Sets the bitSet that indicates the fields changed
	*
	***************************************************************/

	public void setUnsavedChanges( BitSet unsavedChanges)
	{
		m_unsavedChanges = unsavedChanges;
	}


	/***************************************************************
	*
	* 	Gets the stage equivalent current at the time of association with
	*	the component
	*
	***************************************************************/

	public String getStageTimeTag ()
	{
		return m_stageTimeTag;
	}

	/***************************************************************
	*
	* 	Sets the stage equivalent current at the time of association with
	*	the component
	*
	***************************************************************/

	public void setStageTimeTag ( String stageTimeTag)
	{
		m_stageTimeTag = stageTimeTag;
	}

	/******************************************************************************
	*
	*	Sets the location. Calls super.setLocation.
	*
	******************************************************************************/

	@Override
	public void setLocation (String location)
	{
		super.setLocation (location);
	}

	/*******************************************************************
		set whether for the current comp o/ses the disk number
	*******************************************************************/
	public void setDiskNumber (int nDisk)
	{
		m_nDisk = new Integer (nDisk);
	}

	/*******************************************************************
		get, for real media sets the disk number this comp o/ses
		only valid for comps with media as component location
		when a new disk no. is assigned this method should be called.
	*******************************************************************/
	public int getDiskNumber ()
	{
		if (m_nDisk == null)
		{
			return 1; //this field is probably not inited because 
			//either this is not merging installer or it is but reading
			//from non media location
		}
		return m_nDisk.intValue ();
	}

	/******************************************************************
	 		specify whether this comp is merged
	 ******************************************************************/
	public void setMerged (boolean bMerged)
	{
		m_bMerged = bMerged;
		// Clearing the merged flag also drops the patch version, so it cannot outlive the merge.
		if (!m_bMerged)
		{
			m_VerOfPat = null;
		}
	}

	/******************************************************************
	 * return whether this comp is merged
	 ******************************************************************/
	public boolean isMerged ()
	{
		return m_bMerged;
	}

	/******************************************************************
	 * set merged if patched Vers of Ome is m_VerOfPat
	 ******************************************************************/
	public void setMergedVersion (OiiiVersion oVersion)
	{
		// The merged flag is not set here; a version can be stored while isMerged stays false.
		m_VerOfPat = oVersion;
	}

	/******************************************************************
	 * get merged if patched Vers of Ome is m_VerOfPat
	 ******************************************************************/
	public OiiiVersion getMergedVersion ()
	{
		return m_VerOfPat;
	}


	/*******************************************************************************
	*
	*	Returns a String representation of this one. Shows in detailed form.
	*
	*******************************************************************************/

	@Override
	public String toString()
	{
			// getDiskNumber shows 1 when no disk number was set, so "Disk1" does not prove one was
			// assigned.
			return super.toString() +
				", <" + m_jarContentsLoc + "> tag : " +
				m_saveTimeTag +
				"("+ m_unsavedChanges +", "+ m_stageTimeTag +")" +
				"ProdHome? : " + isNoProdHome() + " " +
				getPlatforms()
				+ ", Disk"+ getDiskNumber()
				;
	}



	/*******************************************************************************
	*
	*	Returns whether two Inventory entries are equal. Does deep comparison, since
	*	important to strong linkage.
	*
	*******************************************************************************/

		public boolean equals(OiiiStageCompInvEntry scie)
		{
			boolean bEqual = false;
		
			if (scie != null)
			{
				// This is an overload, not an override; equals(Object) routes same-typed arguments
				// here. The platform vectors must match in order, not just in content.
				bEqual =
					(equalTags(scie)
					&& super.equals(scie)
					&& OiixVectorOps.vectorsEqual(
			// the OiixVectorOps class has strict equality method
			// which incurs the sequence
			// bug in case of comps with pars (sibling comps)
			// having different platform order 
													this.getPlatforms(),
													scie.getPlatforms()
													)
					);
			}
			return bEqual ;

		} // OiiiStageCompInvEntry::equals


	/**************************************************************************
	 * Returns a hash code for the stagecompinventryentry
	 * @see java.lang.Object#hashCode()
	 *************************************************************************/
	@Override
	public int hashCode() {
		
		final int prime = 31;
		// Any field compared in equals should feed this hash, and none that equals ignores. With
		// super hash 1, all tags null and no platforms, the steps give 31, 961, 29791, 923521.
		// Overflow wraps silently.
		int result = super.hashCode();
		result = prime * result + ((m_unsavedChanges == null) ? 0 : m_unsavedChanges.hashCode());
		result = prime * result + ((m_saveTimeTag == null) ? 0 : m_saveTimeTag.hashCode());
		result = prime * result + ((m_stageTimeTag == null) ? 0 : m_stageTimeTag.hashCode());
		// A null or empty platform list adds 0, so the two hash alike.
		result = prime * result + (((getPlatforms() != null) && (!getPlatforms().isEmpty())) ? getPlatforms().hashCode() : 0);
		return result;
	}
	
	/*******************************************************************************
	*
	*	Returns whether two Inventory entries are equal ignoring their platform lists
	*	and tags provided the id's are the same.
	*
	*   Note : Assume that the platform order is the same for both entries
	*******************************************************************************/

	public boolean equalsIgnoringPlatsnTags (OiiiStageCompInvEntry scie)
	{
		return equalsIgnoringPlatsnTags(scie, true);
	}

	public boolean equalsIgnoringPlatsnTags (OiiiStageCompInvEntry scie, boolean idPlatsMatch)
	{
		boolean bEqual = false;

		if (scie!= null)
		{
			if (idPlatsMatch)
			{
				// Only the component install IDs are compared; tags and platform lists are
				// ignored. A null argument gives false.
				bEqual = ( this.getCompInstallID().equals(scie.getCompInstallID()) );
			}
			else
			{
				// With idPlatsMatch false the IDs are compared through equalsWithPlatInt instead
				// of equals.
				bEqual = ( this.getCompInstallID().equalsWithPlatInt(scie.getCompInstallID()) );
			}
		}
		return bEqual ;
	}


	/*******************************************************************************
	*
	*	Returns whether two Inventory entries have equal tags
	*
	*******************************************************************************/

		public boolean equalTags (OiiiStageCompInvEntry scie)
		{
			boolean bEqual = false;

			if (scie != null)
			{
			// the two times can be null for merging enabled installers
				boolean bSameSTT = ( (m_saveTimeTag == null) ?
									(scie.getSaveTimeTag() == null) :
									m_saveTimeTag.equals(scie.getSaveTimeTag()) );
				boolean bSameUSC = ( (m_unsavedChanges == null) ?
									(scie.getUnsavedChanges() == null) :
									m_unsavedChanges.equals(scie.getUnsavedChanges()) );
				boolean bSameGTT = ( (m_stageTimeTag == null) ?
									(scie.getStageTimeTag() == null) :
									m_stageTimeTag.equals(scie.getStageTimeTag()) );

				bEqual = bSameSTT && bSameUSC && bSameGTT;
			}
			return bEqual;

		} // OiiiStageCompInvEntry::equalTags


	/*******************************************************************************
		Overriding the equals method
	*******************************************************************************/
	@Override
	public boolean equals (Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		else
		if (obj != null)
		{
			// The instanceof check sends stage entries to the deep overload. Any other object is
			// left to the superclass comparison.
			if (obj instanceof OiiiStageCompInvEntry)
			{
				return equals ((OiiiStageCompInvEntry) obj);
			}
			else return super.equals (obj);
		}
		return false;
	} // equals(Object)


	public boolean conflicts (OiiiStageCompInvEntry scie, boolean idPlatsMatch)
	// return whether two entries of the same comp conflict
	{
		boolean bConflicts = false;
		if (scie != null)
		{
			if (equalsIgnoringPlatsnTags(scie, idPlatsMatch))
			{
				// conflicts and replaces split the same-component case: differing tags means
				// conflict, equal tags means replace. For different components both return false.
				if (!equalTags(scie))
				{
				// now have the same comp, but unequal tags. So a conflict.
					bConflicts = true;
				}
			}
		}
		return bConflicts;
	}


	public boolean replaces (OiiiStageCompInvEntry scie, boolean idPlatsMatch)
	{
		boolean bReplaces = false;
		if (scie != null)
		{
			// Tags are checked first, but the result is the same as checking the IDs first; both
			// must hold.
			if (equalTags(scie))
			{
				if (equalsIgnoringPlatsnTags(scie, idPlatsMatch))
				{
				// same comp. same tags. so replaces
					bReplaces = true;
				}
			}
		}
		return bReplaces;
	}


	/***************************************************************
	*
	* Generates the saveStage time tag string
	* @return String contains machine;user;time
	*
	***************************************************************/

	private static String DATEFORMAT = "EEE MMM d HH:mm:ss z yyyy";
	private static String s_machineName = null; // don't keep calling InetAddr...to reduce overhead
	/**
	 * Both generateSaveStageTimeTag and parseTimeTagDate use this one formatter. The pattern has
	 * day and month names and a zone, so a tag written under another default locale may not parse
	 * back and then yields null.
	 */
	private static SimpleDateFormat s_formatter = new SimpleDateFormat(DATEFORMAT);

	public static String generateSaveStageTimeTag()
	{
		if (s_machineName == null)
		{
			String sMachineName = "<unknown>";
			InetAddress iAddr = null;
			try
			{
				iAddr = InetAddress.getLocalHost();

			}
			catch (UnknownHostException e)
			{
				_logger.warning (e.getMessage());
			}
			if (iAddr != null)
			{
				sMachineName = iAddr.getHostName();
			}
			// The "<unknown>" fallback is cached as well, so a failed host lookup is not retried
			// in this session.
			s_machineName = sMachineName;
		}
		// the host name is cached, so a change of host name in this session is not seen

		String sUserName = System.getProperty ("user.name");

		Date oDate = new Date();

		// Fields are joined with ';' as machine;user;date. If user.name is unset, string
		// concatenation puts "null" in the user field.
		String sTag = s_machineName + ";" + sUserName + ";" + s_formatter.format(oDate);

		return sTag;

	} // generateSaveStageTimeTag


	/***************************************************************
	*
	* 	Generate a date object from the SaveTimeTag string
	*	To parse the Date, need to find the position of the last ';'
	*
	***************************************************************/

	public static Date parseTimeTagDate(String saveStageTimeTag)
	{
		Date parsedDate = null;
		if (saveStageTimeTag != null)
		{
			// find the index of the last ';'
			int dateStartPos = saveStageTimeTag.lastIndexOf(';');
			if (dateStartPos != -1)
			{
				// Parse from the position, after the ';'
				ParsePosition pos = new ParsePosition(dateStartPos+1);
				// This parse returns null when the text at the position is not a date in the
				// formatter's pattern. Text after the date is ignored.
				parsedDate = s_formatter.parse(saveStageTimeTag, pos);
			}
		}
		return parsedDate;
	}

	/***************************************************************
	*
	* 	Compares the tags in terms of the date components alone
	*
	* 	@return -int <0 implies this tag is older (means before) than the
	*		passed tag
	*		=0 implies same
	*		>0 implies this tag is newer (means later) than the
	*			passed tag
	*
	***************************************************************/

	public static final int SAVETAG = 1;
	/**
	 * These are the only two values compareTagDate recognizes for whichTag.
	 */
	public static final int STAGETAG = 2;

	public int compareTagDate(OiiiStageCompInvEntry other, int whichTag)
	{
		String mytag = null;
		String othertag = null;
		int compVal = 0;

		// Any whichTag other than SAVETAG or STAGETAG leaves both tags null, and the result is 0.
		// For the two valid values, other must not be null.
		switch (whichTag)
		{
		case SAVETAG:
			mytag = m_saveTimeTag;
			othertag = other.getSaveTimeTag();
			break;
		case STAGETAG:
			mytag = m_stageTimeTag;
			othertag = other.getStageTimeTag();
			break;
		}

		// A tag that fails to parse counts the same as a missing tag, so it ranks older than any
		// tag with a readable date.
		Date myDate = (( mytag != null ) ? parseTimeTagDate(mytag) : null );
		Date otherDate = (( othertag != null ) ? parseTimeTagDate(othertag) : null );
		if (myDate != null)
		{
			if (otherDate != null)
			{
				// compare these
				compVal = Long.compare(myDate.getTime(), otherDate.getTime());
			}
			else compVal = 1; //I win, the other is a null (old)!
		}
		else if (otherDate != null)
		{
			// I loose, the other guy is not a null
			compVal = -1 ;
		}
		else
		{
			// both dates missing
			compVal = 0 ;
		}

		return compVal;
	}
	/*********************************************************
	* 	End of tagsprocessing stuff
	*********************************************************/





	/***************************************************************
	*
	*	Releases the references to dependency info objects
	*	i.e. the deps object, size vect for now
	*
	**************************************************************/

	@Override
	public void releaseDeps()
	{
		super.releaseDeps();

		// The size info is dropped before releaseSize runs; getFileSizeInfo returns null
		// afterwards.
		m_fileSizeInfo = null;

		releaseSize();
	} // OiiiStageCompInvEntry::releaseDeps


	/***************************************************************
	*
	*	Optimization code : Releases space in the files and versInfo lists
	*	Overrides the method in superclass to empty the referencers and
	*	dependees lists
	*
	***************************************************************/


	@Override
	public void optimizePlatList()
	{
		// empty the deps and refs lists
		Vector vDeps = getDependees();
		// The dependees vector is cleared in place and handed back, so every other holder of it
		// sees it empty. getDependees must not return null here.
		vDeps.removeAllElements();
		super.setDependees(vDeps);

		// Same in-place clearing as the dependees, for the referencers list.
		Vector vRefs = getReferencers();
		vRefs.removeAllElements();
		super.setReferencers(vRefs);

		super.optimizePlatList();

		// The size info may already have been released, so it is optional here.
		if (m_fileSizeInfo != null)
		{
			m_fileSizeInfo.optimizePlatList();
		}

	}


	/***************************************************************
	*
	*	Optimization Code : runs all the optimization methods
	*
	***************************************************************/

	public void optimize()
	{
		// Order matters for later readers. After this, the dependee and referencer lists are
		// empty, installer versions hold only those for the current platform, and the stage
		// archive info is null.
		optimizePlatList();
		optimizeSizeVector();
		optimizeInstVersion();
		optimizeStageArchiveInfo();
	}


	/***************************************************************
	*
	*	Optimization Code : Release unwanted objects from memory
	*
	***************************************************************/

	@Override
	public void optimizeLangList()
	{
		super.optimizeLangList();
		if (m_fileSizeInfo !=null)
		{
			m_fileSizeInfo.optimizeLangList();
		}
	}

	@Override
	public void optimizeSizeVector()
	{
		// Only delegates; this class adds no size handling of its own.
		super.optimizeSizeVector();
	}


	public void optimizeStageArchiveInfo()
	{
		// After this getStageArchiveInfo returns null until setStageArchiveInfo is called again.
		m_stageArchive = null;
	}


	/***************************************************************
	*
	*	Null out the size(vector) and deps references fields etc
	*
	***************************************************************/

	@Override
	public void dispose()
	{
		super.dispose();

		m_fileSizeInfo = null;
		m_stageArchive = null;
		// The vector is emptied in place before the reference is dropped. A caller still holding
		// it, from getInstVersions or the one given to setInstVersions, sees it empty too.
		if (m_instVersions != null)
		{
			m_instVersions.removeAllElements();
		}
		m_instVersions = null;
		m_jarContentsLoc = null;
		m_groupFilesLoc = null;
	}

	/****************************************************************
	*
	*	Gets whether the required investing installer version in the
	*	catalog's stageinfo description is lesser than the version number
	*	passed as parameter.
	*
	****************************************************************/
	public boolean isStageVersionPreX (String sVersion)
	{
		// Always assume the stageinfoversion to be last word.

		OiiiVersion parsedVersion = new OiiiVersion(sVersion);

		// Get the stage info version
		OiiiVersion oStageVersion = getStageVersion();
		// Equal versions give false, because laterThan is strict. With no stage version the
		// installer version array is used, and it may be null.
		if (oStageVersion != null)
		{
			// compare with input version
			return (parsedVersion.laterThan(oStageVersion));
		}
		else
		{
			// stage version has not been set in the stageinfo
			// Obtain the stageinfo version from the instversions vector
			return OiiiVersion.isInstVersionPreX(parsedVersion, this.getInstVersionsArray());
		}

	}

	/****************************************************************
	*
	*	Gets whether the required investing installer version in the
	*	catalog's stageinfo description is later than the version number
	*	passed as parameter.
	*
	****************************************************************/

	public boolean isStageVersionPostX (String sVersion)
	{
		// Always assume the stageinfoversion to be last word.

		OiiiVersion parsedVersion = new OiiiVersion(sVersion);

		// Get the stage info version
		OiiiVersion oStageVersion = getStageVersion();
		// Equal versions give false here too; the installer version array, possibly null, is used
		// when no stage version is set.
		if (oStageVersion != null)
		{
			// compare with input version
			return (oStageVersion.laterThan(parsedVersion));
		}
		else
		{
			// Obtain the stageinfo version from the instversions vector
			return OiiiVersion.isInstVersionPostX(parsedVersion, this.getInstVersionsArray());
		}

	}

	/*******************************************************************
	 * Gets whether the minimum investing installer required to install
	 * the component to some stage version is later than the version
	 * passed as parameter.
	 *******************************************************************/
	public boolean isMinInstVersionPreX(String sVersion)
	{
		OiiiVersion parsedVersion = new OiiiVersion(sVersion);

		// Assume that input is not later, so proceed to find the min install version
		boolean bStageVersionPreX = true;
		OiiiVersion oStageVersion = getStageVersion();
		// With no stage version the flag stays true, so the installer versions decide alone.
		if (oStageVersion != null)
		{
			// compare with input version
			bStageVersionPreX = (parsedVersion.laterThan(oStageVersion));
		}

		// When the stage version is set and not earlier than the argument, false is returned
		// without looking at the installer versions.
		if (bStageVersionPreX)
		{
			return OiiiVersion.isInstVersionPreX (parsedVersion, this.getInstVersionsArray() );
		}
		else
		{
			// Stageversion later than constraint version. Negative status
			return false;
		}
	}


	/*******************************************************************
	 * Gets whether the minimum investing installer required to install
	 * the component to some stage version is less than the version
	 * passed as parameter.
	 *******************************************************************/
	public boolean isMinInstVersionPostX(String sVersion)
	{
		OiiiVersion parsedVersion = new OiiiVersion(sVersion);

		// Assume that input is not later, so proceed to find the min install version
		boolean bStageVersionPostX = true;
		OiiiVersion oStageVersion = getStageVersion();
		// With no stage version the installer versions decide alone.
		if (oStageVersion != null)
		{
			// compare with input version
			bStageVersionPostX = (oStageVersion.laterThan(parsedVersion));
		}

		// When the stage version is set and not later than the argument, false is returned without
		// looking at the installer versions.
		if (bStageVersionPostX)
		{
			return OiiiVersion.isInstVersionPostX (parsedVersion, this.getInstVersionsArray() );
		}
		else
		{
			// constraint version not earlier than stage version. Negative status
			return false;
		}
	}

	/***************************************************************
	* Clones an object of this class; the file size info is cloned
	* as well.
	***************************************************************/
	@Override
	public Object clone()
	{
		 OiiiStageCompInvEntry oClone = (OiiiStageCompInvEntry)super.clone();
		 if (m_fileSizeInfo  != null)
		 {
			// Only the file size info is replaced with a copy here. Every other field of this
			// class stays as super.clone returned it.
			OiisFileSizeInfo oFileSizeInfo = (OiisFileSizeInfo) m_fileSizeInfo.clone();
			oClone.setFileSizeInfo(oFileSizeInfo);
		 }
		 return oClone;
	}



	/****************************************************************************
		Sets the appropriate comp. resource bundle, loaded from the component
		jar for the given locale.
	 ****************************************************************************/
	public void setCompResourceBundle(Locale loc, String stgLoc)
	{			
		ResourceBundle rb = null;

		String sSourceRoot = OiixPathOps.getParentDir(OiixPathOps.getStandardForm(stgLoc));        
		OiisCompProperties oCompProps = getCompProperties();
		OiisCompJarInfo oCompJarInfo = oCompProps.getCompJarInfo();
		
		String resourceClassName = oCompJarInfo.getResourcesClass ();
		String resourceBundleClassName = oCompJarInfo.getResourceBundleClass ();
		
		// pass info to OiixJarClassLoader to load classes
		OiixJarClassLoader oJarClassLoader = null;
		String compLoc = getInstallDefnLoc ();
		
		try
		{    			
			// The jar path is the parent directory of stgLoc, then the install definition
			// location, then the jar name. getCompProperties and getCompJarInfo must not return
			// null, since lines 1337 and 1339 use their results without a check.
			compLoc = OiixPathOps.concatPath (sSourceRoot, compLoc);  
			String sJarName = getJarName();
			compLoc = OiixPathOps.concatPath (compLoc, sJarName);
			try
			{
				// If canonicalizing throws IOException, the standard form is used instead, so the
				// load is still attempted.
				compLoc = OiixPathOps.getCanonicalPath(compLoc);
			}
			catch (IOException ioe)
			{
				compLoc = OiixPathOps.getStandardForm(compLoc);                        
			}
			oJarClassLoader = OiixJarClassLoader.createLoader
				(compLoc, false, true);
			rb = OiixJarResourceBundle.extractLanguageBundle (oJarClassLoader, resourceBundleClassName, loc,
				resourceClassName);        
		}
		catch (ClassNotFoundException e)
		{			
			_logger.warning (StringUtil.getStackTrace (e));
			_logger.warning (e.getMessage());
		}
		catch (InstantiationException e)
		{			
			_logger.warning (StringUtil.getStackTrace (e));
			_logger.warning (e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			_logger.warning (StringUtil.getStackTrace (e));
			_logger.warning (e.getMessage());
		}  
		catch (IOException e)
		{
			_logger.warning (StringUtil.getStackTrace (e));
			_logger.warning (e.getMessage());       
		}      
		finally
		{
			// The loader is non-null only once createLoader has returned, so forgetLoader gets the
			// exact compLoc string the loader was created for. Reassigning compLoc after line 1359
			// would make it forget a different entry.
			if (oJarClassLoader !=null )
			{
				oJarClassLoader = null;
				OiixJarClassLoader.forgetLoader (compLoc);
			}
		}
		// Every caught failure reaches here with rb still null, so a bundle set earlier is
		// replaced by null. An uncaught runtime exception skips this call, but the finally block
		// still forgets the loader.
		setResourceBundle(rb);
	}
	
	
	/**
	 * Sets whether the component has actions to be performed.
	 * @param hasActions
	 */
	public void setHasActionsToPerform(boolean hasActions) {
		this.hasActions = hasActions;
	}
	
	/**
	 * @see #setHasActionsToPerform(boolean)
	 * @return whether the component has actions to be performed
	 */
	public boolean getHasActionsToPerform() {
		return this.hasActions;
	}

		
} // OiiiStageCompInvEntry
