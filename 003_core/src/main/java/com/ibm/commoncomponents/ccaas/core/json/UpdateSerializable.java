package com.ibm.commoncomponents.ccaas.core.json;

import com.ibm.commoncomponents.ccaas.core.http.HttpUtilities;
import com.ibm.commoncomponents.ccaas.core.repo.AbstractResultRepository;
import com.ibm.commoncomponents.ccaas.core.repo.IResultRepository;

/**
 * The result of checking for updates in the {@link IResultRepository}.
 * 
 * Will contain the time-stamp of the last update or several stats..
 * 
 *
 */
public class UpdateSerializable extends AbstractSerializable {
	
	/** The version of the communication shema */
	private final String version;
	/** The time when the {@link IResultRepository} was updated */
	private long updateTimeStamp;
	/** Current message */
	private String message;
	/** the size of the repository */
	private int repoSize;
	/** the path of the repository */
	private String repositoryPath;
	/** AbstractResultRepository statistics */
	private AbstractResultRepository.RepositoryStats repostats;
	
	/**
	 * The schema version is set only here; the repository constructor chains to this one.
	 */
	public UpdateSerializable() {
		version = "1.0"; //$NON-NLS-1$
	}
	
	/**
	 * Create an UpdateSerializable that will hold informations about the repository
	 * @param repository the repository to query for the stats
	 */
	public UpdateSerializable(IResultRepository repository) {
		// The message is not filled from the repository; it is set separately through setMessage.
		this();
		updateTimeStamp = repository.getUpdateTimeStamp();
		repoSize = repository.size();
		repositoryPath = repository.getPath().toString();
		// The cast requires an AbstractResultRepository; any other IResultRepository
		// implementation throws ClassCastException.
		repostats = ((AbstractResultRepository)repository).getRepoStats();
	}
	
	public long getUpdateTimeStamp() {
		return updateTimeStamp;
	}
	
	public void setMessage(String m) {
		message = m;
	}
	
	public String getMessage() {
		return message;
	}
	
	public int getSize() {
		return repoSize;
	}
	
	public String getRepositoryPath() {
		return repositoryPath;
	}
	
	public static UpdateSerializable fromJson(String json) {
		return HttpUtilities.getGson().fromJson(json, UpdateSerializable.class);
	}
}
