/*
 * Translates installer phase and progress callbacks into one overall completion percentage for the
 * wizard's progress listeners. The bar is divided into fixed parts per phase (defaults 2, 43, 20,
 * 4, 10, 10, 4, 2 and 5, summing to 100). Each phase reports the sum of all earlier parts plus its
 * own share, driven by bytes copied, components processed or phase completion.
 * setPercentageCompletion only lets the value rise. Subclasses must set _client before the copy,
 * link, string-substitution, setup or library phase starts, and register entries in _phases so
 * that phase start and end can be reported.
 */
package oracle.sysman.nextgen.wizard.operation;

import com.oracle.cie.common.util.ResourceBundleManager;
import com.oracle.cie.wizard.ext.progress.AbstractProgressOperation;
import com.oracle.cie.wizard.ext.progress.OperationPhase;
import com.oracle.cie.wizard.ext.progress.Phase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.nextgen.NextGenAutoUpdatesException;
import oracle.sysman.nextgen.NextGenAutoUpdatesFactory;
import oracle.sysman.nextgen.NextGenInstallerException;
import oracle.sysman.nextgen.wizard.silent.tasks.NextGenOperationAPIClient;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressPhases;

public abstract class AbstractOUIOperator extends AbstractProgressOperation
  implements OiifrProgressActionListener {

  // Contains the no of bytes to be processed
  private long _totalBytes = 0;

  // Total no of bytes processed so far
  private long _processedBytes = 0;

  // This variable is used to keep track of the current percentage of completion
  private int _percentageCompletion = 0;

  /**
   * Counts library-phase component callbacks; like the other component counters it is never
   * cleared, including by reset().
   */
  private int _libCreationComponents = 0;

  private int _strSubComponents = 0;

  private int _linkedComponents = 0;

  private int _setupComponents = 0;

  /**
   * Denominator for the string-substitution, link and setup shares, reloaded from _client when
   * those phases and the copy phase start. At 0 no share is computed, because the counter is
   * already at least 1.
   */
  private int _componentsToInstall = 0;
  
  private int _featuresToInstall = 0;
 

  /**
   * Stays -1 until the first onStartPhase, so earlier addBytes and onCurrentComponent calls do
   * nothing.
   */
  private int _currentPhase = -1;

  //Default Part percentages 
  private int _preparePart;
  /**
   * Each part is the share of the whole bar given to one phase; a phase's progress starts at the
   * sum of the parts before it in the order prepare, copy, library, string-sub, link, setup, save
   * inventory, post-install, patch attachment.
   */
  private int _copyPart;
  private int _libraryCreationPart;
  private int _stringSubPart;
  private int _linkPart;
  private int _setupPart;
  private int _saveInvPart;
  private int _postInstallPart;
  private int _patchAttachmentPart;
  
  private final int PREPARE_PART_PERCENTAGE = 2;
  private final int COPY_PART_PERCENTAGE = 43;
  private final int LIBRARY_CREATION_PART_PERCENTAGE = 20;
  private final int STRINGSUB_PART_PERCENTAGE = 4;
  private final int LINK_PART_PERCENTAGE = 10;
  private final int SETUP_PART_PERCENTAGE = 10;
  private final int SAVE_INV_PART_PERCENTAGE = 4;
  private final int POST_INSTALL_SCRIPTS_PART_PERCENTAGE = 2;
  private final int PATCH_ATTACHMENT_INSTALL_PART_PERCENTAGE = 5;


  /**
   * Must be set by a subclass before setTotalComps or setTotalFeatures runs, since both call it
   * without a null check.
   */
  protected NextGenOperationAPIClient _client;
  /**
   * Maps installer phase ids to the phases shown to listeners; the linked map keeps insertion
   * order, and only ids present here get IN_PROGRESS or PASSED notifications.
   */
  protected Map<Integer, OperationPhase> _phases;
  protected Logger _logger = Logger.getLogger(this.getClass().getName());


  public AbstractOUIOperator() {
    //Initialize the default value for each part 
    setPreparePart(PREPARE_PART_PERCENTAGE);
    setCopyPart(COPY_PART_PERCENTAGE);
    setLibraryCreationPart(LIBRARY_CREATION_PART_PERCENTAGE);
    setLinkPart(LINK_PART_PERCENTAGE);
    setSetupPart(SETUP_PART_PERCENTAGE);
    setStringSubPart(STRINGSUB_PART_PERCENTAGE);
    setSaveInvPart(SAVE_INV_PART_PERCENTAGE);
    
    
      // Without auto-updates the patch-attachment share moves into post-install (2 + 5 = 7), so
      // the full sum still reaches 100. If the check fails, the default split is kept.
      try
      {
          if (NextGenAutoUpdatesFactory.getNextGenAutoUpdates().hasAutoUpdates()) 
          {
              setPostInstallPart(POST_INSTALL_SCRIPTS_PART_PERCENTAGE);
              setPatchAttachmentInstallPart(PATCH_ATTACHMENT_INSTALL_PART_PERCENTAGE);
          } 
          else 
          {
              setPostInstallPart(POST_INSTALL_SCRIPTS_PART_PERCENTAGE + PATCH_ATTACHMENT_INSTALL_PART_PERCENTAGE);
              setPatchAttachmentInstallPart(0);
          }
      }
      catch (NextGenAutoUpdatesException e)
      {
          setPostInstallPart(POST_INSTALL_SCRIPTS_PART_PERCENTAGE);
          setPatchAttachmentInstallPart(PATCH_ATTACHMENT_INSTALL_PART_PERCENTAGE);
      }
    
      _phases = new LinkedHashMap<>();
  }

  /////////////////////////////////////
  // Stuff for the File Transfer part
  ////////////////////////////////////
  public void setTotalBytes(long bytes) {
    
    // Clearing the stored percentage lets a new transfer report values lower than the last one,
    // which setPercentageCompletion would otherwise ignore.
    reset();
    _totalBytes = bytes;
  }
  
  public void removeBytes(int bytes) {
  }
  
  /**
   * Only copy and deinstall phases use byte counts, and setTotalBytes must have set a non-zero
   * total first, or the long division throws ArithmeticException.
   */
  public void addBytes(int bytes) {

    //for copy and file removal phases
      if (_currentPhase == OiifrProgressPhases.COPY_PHASE
          || _currentPhase == OiifrProgressPhases.DEINSTALL_PHASE)
      {

          // keep track of processed bytes
          _processedBytes += bytes;
          // The subtraction binds only to the deinstall branch: copy uses getCopyPart(), and
          // deinstall uses getLength() minus the prepare part.
          int phaseContribution =
              _currentPhase == OiifrProgressPhases.COPY_PHASE ? getCopyPart() : getLength()
                  - getPreparePart();
          // Multiplying before dividing keeps precision. Example: copy part 43, 500 of 1000 bytes
          // gives 21, reported as 23 after adding the prepare part.
          long currentPercentage =
              (phaseContribution * _processedBytes) / _totalBytes;
          // guard to reduce the jump in progress
          if (currentPercentage >= 1) {

              // The prepare part is added because the byte share only covers the span after
              // preparation.
              setPercentageCompletion((int) currentPercentage + getPreparePart());
          }
      }
  }

  /**
   * Completion of the save-inventory progress sends the bar to getLength(); other phases ignore
   * this callback.
   */
  public void onDoneProgress() {
    if (_currentPhase == OiifrProgressPhases.SAVE_INVENTORY_PHASE){
      setPercentageCompletion(getLength());
    }
  }
  public void addPercentage(int percent) {

  }

  /**
   * Each callback counts one component in the current phase, and progress is the parts of earlier
   * phases plus counter times this phase's part divided by the total. Example: string-sub part 4,
   * 10 components, 5 seen gives 2+43+20+2 = 67. Updates stop once the counter reaches the total,
   * and the integer division drops fractions.
   */
  public void onCurrentComponent(String Comp) {

    switch (_currentPhase) {
    case OiifrProgressPhases.STRING_SUBS_PHASE:
      _strSubComponents++;

      if (getStringSubPart() != 0 && _strSubComponents < getComponentsToInstall()) {
        long currentProg =
            getPreparePart() + getCopyPart() + getLibraryCreationPart() +
                ((_strSubComponents * getStringSubPart()) / getComponentsToInstall());

        // guard to reduce the jump in progress
        if ((currentProg - _percentageCompletion) >= 1) {
          
          setPercentageCompletion((int)currentProg);
        }

      }
      break;
    case OiifrProgressPhases.LINK_PHASE:
      _linkedComponents++;

      if (getLinkPart() != 0 && _linkedComponents < getComponentsToInstall()) {
        long currentProg =
            getPreparePart() + getCopyPart() + getLibraryCreationPart() + getStringSubPart() +
                ((_linkedComponents * getLinkPart()) / getComponentsToInstall());

        // guard to reduce the jump in progress
        if ((currentProg - _percentageCompletion) >= 1) {
      
          setPercentageCompletion((int)currentProg);
        }

      }
      break;
    case OiifrProgressPhases.LIBRARY_PHASE:
      _libCreationComponents++;
      
      // The library phase measures progress against the feature count, not the component count.
      if (getLibraryCreationPart() != 0 && _libCreationComponents < getFeturesToInstall()) {
        long currentProg =
            getPreparePart() + getCopyPart() + ((_libCreationComponents * getLibraryCreationPart()) / getFeturesToInstall());

        // guard to reduce the jump in progress
        if ((currentProg - _percentageCompletion) >= 1) {
          
          setPercentageCompletion((int)currentProg);
        }

      }
      break;
    case OiifrProgressPhases.SETUP_PHASE:
      _setupComponents++;

      if (getSetupPart() != 0 && _setupComponents < getComponentsToInstall()) {
        long currentProg =
            getPreparePart() + getCopyPart() + getLibraryCreationPart() + getStringSubPart() + getLinkPart() +
                ((_setupComponents * getSetupPart()) / getComponentsToInstall());

        // guard to reduce the jump in progress
        if ((currentProg - _percentageCompletion) >= 1) {
         
          setPercentageCompletion((int)currentProg);
        }

      }
      break;
    
    }

  }

  /**
   * Recording the phase first selects the formula used by later addBytes and onCurrentComponent
   * calls; the counted phases refresh their denominator from _client here.
   */
  public void onStartPhase(int phaseId) {

    _currentPhase = phaseId;

    switch (phaseId) {
    case OiifrProgressPhases.DEINSTALL_PHASE:
      _logger.log(Level.FINER, "Starting Un-installation Process.");
      break;
    case OiifrProgressPhases.COPY_PHASE:
      setTotalComps();
      _logger.log(Level.FINER, "Starting File Copy Phase.");
      break;
    case OiifrProgressPhases.AUTO_UPDATES_PHASE:
      _logger.log(Level.FINER, "Starting Auto Updates and Patch Attachment Install Process.");
      break;
    case OiifrProgressPhases.LINK_PHASE:
      setTotalComps();
      _logger.log(Level.FINER, "Starting Link Phase.");
      break;
    case OiifrProgressPhases.STRING_SUBS_PHASE:
      setTotalComps();
      _logger.log(Level.FINER, "Starting String sub phase.");
      break;
    case OiifrProgressPhases.LIBRARY_PHASE:
      setTotalFeatures();
      _logger.log(Level.FINER, "Starting Library Creation Phase.");
      break;
    case OiifrProgressPhases.SETUP_PHASE:
      setTotalComps();
      _logger.log(Level.FINER, "Starting Setup Phase.");
      break;
    case OiifrProgressPhases.POST_INSTALL_SCRIPTS_PHASE: 
      _logger.log(Level.FINER, "Starting Post Install Scripts.");
      break;      
    case OiifrProgressPhases.SAVE_INVENTORY_PHASE:
      _logger.log(Level.FINER, "Starting Save Inventory.");
      break;
     
    }

    //Notify the Client of the current status
    if(_phases.containsKey(phaseId))
        notifyListeners(_phases.get(phaseId), Phase.Status.IN_PROGRESS);
  }

  public void onStartDeinstall() {

    // start operation
    _logger.log(Level.FINER, "Starting un-installation process.");
  }

    /**
     * Only save inventory, post-install and auto-updates advance the bar when they finish, each to
     * the cumulative sum through its part. With the defaults these are 93, 95 and 100; other
     * phases only log.
     */
    public void onDonePhase(int phaseId)
    {
        int currentPercentage;
        switch (phaseId)
        {
            case OiifrProgressPhases.DEINSTALL_PHASE:
                _logger.log(Level.FINER, "Un-installation Process Completed.");
                break;
            case OiifrProgressPhases.COPY_PHASE:
                _logger.log(Level.FINER, "File Copy Phase Completed.");
                break;
            case OiifrProgressPhases.AUTO_UPDATES_PHASE:
                currentPercentage = getPreparePart() + getCopyPart() + getLibraryCreationPart() + getStringSubPart() + getLinkPart() + getSetupPart()+getSaveInvPart()
                                    + getPostInstallPart() + getPatchAttachmentInstallPart();
                if ((currentPercentage - _percentageCompletion) >= 1)
                {
                    setPercentageCompletion(currentPercentage);
          
                }
                _logger.log(Level.FINER, "Auto Updates and Patch Attachment Install Completed.");
                break;
            case OiifrProgressPhases.STRING_SUBS_PHASE:
                _logger.log(Level.FINER, "String Substitution Done.");
                break;
            case OiifrProgressPhases.LINK_PHASE:
                _logger.log(Level.FINER, "Linking Phase Completed.");
                break;
            case OiifrProgressPhases.LIBRARY_PHASE:
                _logger.log(Level.FINER, "Library Creation Phase Completed.");
                break;
            case OiifrProgressPhases.SETUP_PHASE:
                _logger.log(Level.FINER, "Setup Phase Completed.");
                break;
            case OiifrProgressPhases.POST_INSTALL_SCRIPTS_PHASE:
                currentPercentage = getPreparePart() + getCopyPart() + getLibraryCreationPart() + getStringSubPart() + getLinkPart() + getSetupPart() + getSaveInvPart()
                                    + getPostInstallPart();
                if ((currentPercentage - _percentageCompletion) >= 1)
                {
        
                    setPercentageCompletion(currentPercentage);
                }
                _logger.log(Level.FINER, "Post Install Scripts Completed.");
                break;    
            case OiifrProgressPhases.SAVE_INVENTORY_PHASE:
                currentPercentage = getPreparePart() + getCopyPart() + getLibraryCreationPart() + getStringSubPart() + getLinkPart() + getSetupPart() + getSaveInvPart();
                if ((currentPercentage - _percentageCompletion) >= 1)
                {
                    setPercentageCompletion(currentPercentage);
                    
                }
                _logger.log(Level.FINER, "Save Inventory Phase Completed.");
                break;
            

        }

        //Notify the client of the current status
        if (_phases.containsKey(phaseId))
            notifyListeners(_phases.get(phaseId), Phase.Status.PASSED);
    }

  public void onDoneDeinstall() {

    // Un-installation completed
    _logger.log(Level.FINER, "Un-installation process completed.");
  }

  public void setStatus(String status) {

    // not used
  }
  public void setTitle(String status) {

    // not used
  }
  public void onSuspend() {

    // not supported
  }
  public void onResume() {

    // same
  }

  /**
   * Always false for this operator.
   */
  public boolean isNewProgressUsed() {
    return false;
  }

  public List<? extends Phase> getOperationPhases() {
    // Returns a read-only snapshot in insertion order, so later changes to _phases do not show in
    // it.
    return Collections.unmodifiableList(new ArrayList<>(_phases.values()));
  }

  /**
   * @param componentsToInstall the componentsToInstall to set
   */
  public void setComponentsToInstall(int componentsToInstall) {
    this._componentsToInstall = componentsToInstall;
     
  }

  /**
   * @return the componentsToInstall
   */
  public int getComponentsToInstall() {
    return _componentsToInstall;
  }

  public int getFeturesToInstall() {
    return _featuresToInstall;
  }
  
  public void setFeturesToInstall(int feturesToInstall) {
    this._featuresToInstall = feturesToInstall;
  }



  public int getPreparePart() {return _preparePart;}

  public void setPreparePart(int preparePart) {this._preparePart = preparePart;}

  public int getCopyPart() {return _copyPart;}

  public void setCopyPart(int copyPart) {this._copyPart = copyPart;}

  public int getLibraryCreationPart() {return _libraryCreationPart;}

  public void setLibraryCreationPart(int libraryCreationPart) {this._libraryCreationPart = libraryCreationPart;}

  public int getStringSubPart() {return _stringSubPart;}

  public void setStringSubPart(int stringSubPart) {this._stringSubPart = stringSubPart;}

  public int getLinkPart() {return _linkPart;}

  public void setLinkPart(int linkPart) {this._linkPart = linkPart;}

  public int getSetupPart() {return _setupPart;}

  public void setSetupPart(int setupPart) {this._setupPart = setupPart;}

  public int getSaveInvPart() {
	return _saveInvPart;
}

public void setSaveInvPart(int saveInvPart) {
	this._saveInvPart = saveInvPart;
}

  public int getPostInstallPart() {
	return _postInstallPart;
}

public void setPostInstallPart(int postInstallPart) {
	this._postInstallPart = postInstallPart;
}


  public int getPatchAttachmentInstallPart() {
    return _patchAttachmentPart;
}

public void setPatchAttachmentInstallPart(int patchAttachmentInstallPart) {
	this._patchAttachmentPart = patchAttachmentInstallPart;
}

protected int getCurrentOperatingPhase() {

    return _currentPhase;
  }
  /**
   * Values equal to or below the current percentage are dropped without notifying, so reported
   * progress never goes backwards except after reset().
   */
  protected void setPercentageCompletion(int percent){

    if (_percentageCompletion >= percent){
        return;
    }

    _percentageCompletion=percent;
    _logger.log(Level.FINER,
               _percentageCompletion+" % installation completed.");

    //Notify client on overall progress
    notifyListeners(_percentageCompletion);
  }

  protected String getI18nString(String key) {

    String value = ResourceBundleManager.getString("nginst", key);
    // A null lookup result becomes an empty string, so callers never receive null.
    return value == null ? "" : value;
  }
  /**
   * Only byte counts and the percentage are cleared; the phase and component counters keep their
   * values.
   */
  private void reset() {

    _totalBytes=0;
    _processedBytes=0;
    _percentageCompletion=0;
  }

  /**
   * Gets and sets the total number of components
   */
  private void setTotalComps() {

    // Asks the client each time a counted phase starts, so the total can change between phases.
    setComponentsToInstall(_client.getComponentCount());
	 
  }
  private void setTotalFeatures() {
	  int features = 0;
	  try {
		features = _client.getFeturesCount();
	} catch (NextGenInstallerException e) {
		
		// On failure the count falls back to 0, which stops library-phase progress updates but
		// lets the phase proceed.
		_logger.log(Level.SEVERE, "Failed to get featureset count: "+e.getMessage(),e);
	}

	   setFeturesToInstall(features);
}
}
