package oracle.sysman.oii.oiif.oiifr;

/**
 * Phase IDs passed to {@link OiifrProgressActionListener#onStartPhase(int)} and
 * {@link OiifrProgressActionListener#onDonePhase(int)}.
 */
public interface OiifrProgressPhases
{
   /** Removing components. */
   int DEINSTALL_PHASE = 1;
   /** Copying files. */
   int COPY_PHASE = 2;
   /** Linking. */
   int LINK_PHASE = 4;
   /** Setup (second install phase). */
   int SETUP_PHASE = 8;
   /** Saving the inventory. */
   int SAVE_INVENTORY_PHASE = 16;
   /** Copying the home to remote nodes. */
   int REMOTE_COPY_PHASE = 32;
   /** Post-install scripts. */
   int POST_INSTALL_SCRIPTS_PHASE = 64;
   /** Copying to nodes being added. */
   int ADDNODE_COPY_PHASE = 256;
   /** Remote operations on nodes being added. */
   int ADDNODE_REMOTE_OPS_PHASE = 512;
   /** Saving the inventory on cluster nodes. */
   int CLUSTER_SAVE_INVENTORY_PHASE = 1024;
   /** String substitution. */
   int STRING_SUBS_PHASE = 4096;
   /** Library creation. */
   int LIBRARY_PHASE = 8192;
   /** Auto updates and patch attachment. */
   int AUTO_UPDATES_PHASE = 16384;
}
