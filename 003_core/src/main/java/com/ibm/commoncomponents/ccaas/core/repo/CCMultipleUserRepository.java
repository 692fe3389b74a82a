package com.ibm.commoncomponents.ccaas.core.repo;

import com.ibm.commoncomponents.ccaas.core.json.CCResultEntrySerializable;
import com.ibm.commoncomponents.ccaas.core.servlets.ServletUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class implements the IResultRepository for use with multi-user deployments.
 * <p>
 * Note this implementation never saves or restore, but doing so will not cause an error.
 * In this implementation, there is a single result repository containing shared results.
 * Each user has their own result repository for private results. The update time stamp
 * is the later of the two repositories' time stamps.
 */
public class CCMultipleUserRepository extends AbstractResultRepository implements ISharedResultRepository {

	/**
	 * Constant identifying a shared repository.
	 * Note this value can NOT be a valid user name.
	 */
     public static final String PUBLIC = "__public__"; //$NON-NLS-1$

     /**
      * Regular expression identifying lowercase letters.
      */
     private static final String LOWERCASE_LETTERS_REGEX = "[a-z]";
     
     /**
      * The empty string.
      */
     private static final String EMPTY = "";
	
     /**
      * The lock object when synchronizing updates to the public result repository.
      */
     private static final Object fPublicSyncObject = new Object();
     
     /**
      * The public result repository.
      */
     private static IResultRepository fPublicRepository = null;
     
     /**
      * The list of all user result repositories, indexed by the user name.
      * Note this excludes the shared result repository, which is saved in {@link #fPublicRepository}.
      */
     private static Map<String,IResultRepository> fUserRepositories = new HashMap<>(); 
     
     /**
      * Gets the repository associated with a user.
      * 
      * @param aUser the user name, or null if user results are not allowed
      * @return the associated repository
      */
     public static IResultRepository getRepository(String aUser) {
       return CCMultipleUserRepository.getRepository(aUser, false);
     }

     /**
      * Gets the repository associated with a user.
      * 
      * @param aUser the user name, or null if user results are not allowed
      * @param aRefresh true to recreate the repositories
      * @return the associated repository
      */
     public static IResultRepository getRepository(String aUser, boolean aRefresh) {
     	
    	 
       /*
        * If the user name is not specified, the user repository is not allowed.
        */
	 
       if (aUser == null) {
         // Without a user name there are no per-user repositories; the caller gets the single
         // repository from CCResultEntryRepository, which ignores the shared/private split.
         return CCResultEntryRepository.getRepository(aRefresh);
       }
     	
       // On z/OS the user name is upper-cased before lookup, so "ibmuser" and "IBMUSER" map to the
       // same map key and the same results directory.
       if (isZos()) {
         aUser = uppercaseZosUserID(aUser);
       }
     	

       /*
        * Create the public result repository and the requested user result repository
        * if they are not already created.
        */
       synchronized (fPublicSyncObject) {
         // The shared repository is one static instance for all users. A refresh from any user
         // replaces it, and every user repository sees the new one because each reads
         // fPublicRepository on every call.
         if (fPublicRepository == null || aRefresh) {
           fPublicRepository = new CCSharedRepository();
         }
         // A refresh also replaces this user's repository object. Other users' entries in the map
         // are left as they are.
         if (!fUserRepositories.containsKey(aUser) || aRefresh) {
           fUserRepositories.put(aUser, new CCMultipleUserRepository(aUser));
         }

         return fUserRepositories.get(aUser);
       }
     }
     
     /**
      * Creates and holds the shared result repository.
      */
     private static class CCSharedRepository extends AbstractResultRepository {

       private CCSharedRepository() {
         // Shared results live in a folder named PUBLIC under the results directory. PUBLIC can
         // never be a user name, so this folder cannot collide with a user folder.
         super(ConfigUtilities.getResultsDir() + File.separator + PUBLIC);
       }
       
       @Override
       public void save(Path aSaveFile) {
     	//do nothing
       }
	   
	   @Override
       public void restore(Path aRestoreFile) {
     	//do nothing
       }
     }
     
     /** Constructor.
      * 
      * @param aUser the user name, which can not be null
      */
     private CCMultipleUserRepository(String aUser) {
       // Each user's private results live in a folder named after the (possibly upper-cased) user
       // under the results directory.
       super(ConfigUtilities.getResultsDir() + File.separator + aUser);
       assert(aUser != null);
       File repoPath = getPath().toFile();

       // A directory that cannot be created does not stop construction. It is only reported when
       // servlet logging is on.
       if (!repoPath.exists() && !repoPath.mkdirs() && ServletUtilities.isLogging()) {
         System.out.println("Unable to create directory: " + repoPath); //$NON-NLS-1$
       }
     }
     
     @Override
     protected ICCResultEntry createEntry(ICCResult aResult) {
       ICCResultEntry entry = new CCResultEntrySerializable(aResult);
       // Entries created here always start private. Only entries already flagged shared are routed
       // to the shared repository.
       entry.setShared(false);
       return entry;
     }
     
     @Override
     public synchronized String addEntry(ICCResultEntry aResultEntry) {
       if (aResultEntry.isShared()) {
         return fPublicRepository.addEntry(aResultEntry);
       } else {
         return super.addEntry(aResultEntry);
       }
     }
     
     /**
      * Returns the list of result entries matching the request(s).
      * 
      * @param getShared true to include shared results
      * @param getUser true to include user-specific results
      * @return the list of entries
      */
    @Override
    public List<ICCResultEntry> getEntries(boolean getShared, boolean getUser) {
      List<ICCResultEntry> entries = new ArrayList<ICCResultEntry>();
      if (getShared) {
        // Shared entries come first in the combined list, then this user's entries.
        entries.addAll(fPublicRepository.getEntries());
      }
      if (getUser) {
        entries.addAll(super.getEntries());
      }
      return entries;
    }

    /**
     * Returns the list of all result entries, shared ones first.
     * 
     * @return the list of entries
     */
     @Override
     public synchronized List<ICCResultEntry> getEntries() {
       return this.getEntries(true, true);
     }
     
     @Override
     public ICCResultEntry getEntry(String aId) {
       // The shared repository is searched first, so an id present in both resolves to the shared
       // entry.
       ICCResultEntry entry = fPublicRepository.getEntry(aId);
       return entry == null ? super.getEntry(aId) : entry;
     }
     
     @Override
     public Collection<ICCResultEntry> getEntries(Collection<String> aIdList) {
       List<ICCResultEntry> entrylist = new ArrayList<ICCResultEntry>();
       for (String id : aIdList) {
         ICCResultEntry entry = fPublicRepository.getEntry(id);
         // An id found in neither repository adds null, so the result keeps the size and order of
         // aIdList.
         entrylist.add(entry == null ? super.getEntry(id) : entry);
       }
       return entrylist;
     }
     
     @Override
     public boolean deleteEntry(String aId, final boolean aDeleteFile) {
       // The entry is deleted from whichever repository holds it, checking the shared one first.
       if (fPublicRepository.getEntry(aId) != null) {
         return fPublicRepository.deleteEntry(aId, aDeleteFile);
       } else {
         return super.deleteEntry(aId, aDeleteFile);
       }
     }
     
     @Override
     public int size() {
       return fPublicRepository.size() + super.size();
     }
     
     @Override
     public boolean isEmpty() {
       return fPublicRepository.isEmpty() && super.isEmpty();
     }
     
     @Override
     public long getUpdateTimeStamp() {
       final long publicTimeStamp = fPublicRepository.getUpdateTimeStamp();
       final long currentTimeStamp = super.getUpdateTimeStamp();
       
       // Takes the later of the two stamps, so a change in either repository counts as an update
       // for this user.
       return publicTimeStamp > currentTimeStamp ? publicTimeStamp : currentTimeStamp;
     }

     @Override
     public synchronized ICCResultEntry replaceEntry(ICCResultEntry aNewEntry) {
       if (aNewEntry.isShared()) {
         return fPublicRepository.replaceEntry(aNewEntry);
       } else {
         return super.replaceEntry(aNewEntry);
       }
     }
     
     @Override
     public int refresh() {
       // The value returned is the sum of both repositories' refresh results.
       return fPublicRepository.refresh() + super.refresh();
     }
     
     @Override
    public void save(Path aSaveFile) {
       //do nothing
     }
     
     @Override
     public void restore(Path aRestoreFile) {
     	//do nothing
     }
     
     
     /*
      * Utility Methods
      */
     
     /**
      * Upper-cases the User ID string if on z/OS host.
      * 
      * @param aUserID the user
      * @return the upper-cased string
      */
     private static String uppercaseZosUserID(String aUserID) {
       if (aUserID == null) {
         return null;
       }
       final StringBuilder userIDUppercased = new StringBuilder(aUserID);
       for (int i = 0; i < userIDUppercased.length(); i++) {
         // Only single characters a-z are upper-cased. Everything else is kept, e.g. "ab1_c"
         // becomes "AB1_C".
         if (String.valueOf(userIDUppercased.charAt(i)).matches(LOWERCASE_LETTERS_REGEX)) {
           userIDUppercased.replace(i, i + 1, (EMPTY + userIDUppercased.charAt(i)).toUpperCase(Locale.getDefault()));
         }
       }
       return userIDUppercased.toString();
     }

      /**
      * Returns true if running on z-OS.
      * 
      * @return whether on z/OS
      */
     private static boolean isZos() {
       return "z/OS".equalsIgnoreCase(System.getProperty("os.name")); //$NON-NLS-1$ //$NON-NLS-2$
     }

    @Override
	public synchronized Object getSyncObject(String aId) {
		ICCResultEntry entry = fPublicRepository.getEntry(aId);
	    // Returns the lock of the repository that holds the entry, checking the shared one first,
	    // so all users lock a shared entry on the same object.
	    return entry == null ? super.getSyncObject(aId) : fPublicRepository.getSyncObject(aId);
	}

	@Override
	public Object getCompareSyncObject(String aCurrentId, String aPreviousId) {
		
		ICCResultEntry entry1 = fPublicRepository.getEntry(aCurrentId);
		ICCResultEntry entry2 = fPublicRepository.getEntry(aPreviousId);
		
		// The shared lock is used only when both ids are shared entries. A mixed or private pair
		// uses this user's lock.
		if (entry1 == null || entry2 == null) {
			return super.getCompareSyncObject(aCurrentId, aPreviousId);
		}
		
		return fPublicRepository.getCompareSyncObject(aCurrentId, aPreviousId);
	}

	@Override
	public void releaseCompareSyncObject(String aCurrentId, String aPreviousId) {
		
		ICCResultEntry entry1 = fPublicRepository.getEntry(aCurrentId);
		ICCResultEntry entry2 = fPublicRepository.getEntry(aPreviousId);
		
		if (entry1 == null || entry2 == null) {
			super.releaseCompareSyncObject(aCurrentId, aPreviousId);
		} else {
			fPublicRepository.releaseCompareSyncObject(aCurrentId, aPreviousId);
		}
	}
}
