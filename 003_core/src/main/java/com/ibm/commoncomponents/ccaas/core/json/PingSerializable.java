package com.ibm.commoncomponents.ccaas.core.json;

import com.ibm.commoncomponents.ccaas.core.http.HttpUtilities;
import com.ibm.commoncomponents.ccaas.core.repo.CCMultipleUserRepository;
import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;

/**
 * The Result of pinging
 */
public class PingSerializable extends AbstractSerializable {
	
	/** The version of the communication shema */
	private final String version;
	/** Messages that could be set by the ping method */
	private String messages;
	/** The version of the code coverage */
	private String ccaasversion;
	/** The working directory */
	private String workingDir;
	/** The used directory for saving results */
	private String resultsDir;
	/** True in case that a valid license is found */
	private boolean licenseOk;
	/** The time when the {@link IResultRepository} was updated */
	private long updateTimeStamp;
	
	/**
	 * The schema version is set only here; the other constructors chain to this one so every
	 * instance carries it.
	 */
	public PingSerializable() {
		version = "1.2"; //$NON-NLS-1$
	}
	
	/**
	 * Create a PingResult that will hold informations about the repository
	 * @param message the messages
	 */
	public PingSerializable(String message) {
		// Passes a null user to the two-argument constructor.
		this(message, null);
	}
	
	/**
	 * Create a PingResult that will hold informations about the repository
	 * @param message the messages
	 * @param user the user that must be used
	 */
	public PingSerializable(String message, String user) {
		this();
		this.messages = message;
		this.ccaasversion = ConfigUtilities.getVersion();
		this.workingDir = ConfigUtilities.getWorkingDir();
		// The repository is looked up twice, once for its path and once for its update time.
		this.resultsDir = CCMultipleUserRepository.getRepository(user).getPath().toString();
		this.updateTimeStamp = CCMultipleUserRepository.getRepository(user).getUpdateTimeStamp();
		// When license checks are supported, a null result means the license is valid, and a
		// non-null result replaces the caller's message. When they are not supported, licenseOk
		// stays false.
		if (ConfigUtilities.getConfigManager().supportsLicenseCheck()) {
			String licMessage = ConfigUtilities.getConfigManager().checkLicense();
			this.licenseOk = licMessage == null;
			this.messages = licMessage == null ? this.messages : licMessage; // set the message if license is not OK
		}
	}
	
	public long getUpdateTimeStamp() {
		return updateTimeStamp;
	}
	
	public static PingSerializable fromJson(String json) {
		return HttpUtilities.getGson().fromJson(json, PingSerializable.class);
	}
}
