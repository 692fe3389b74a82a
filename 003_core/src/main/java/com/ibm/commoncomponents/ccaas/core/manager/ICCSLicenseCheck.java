package com.ibm.commoncomponents.ccaas.core.manager;

/**
 * Implementations are created through a public no-argument constructor, loaded by the class loader
 * in the context attribute LICENSE_CHECK_CLASS_LOADER or else by the context's own loader.
 */
public interface ICCSLicenseCheck {
	String LICENSE_CHECK_CLASS_NAME_PROPERTY = "ccsLicenseCheckClassName";
	String LICENSE_CHECK_CLASS_LOADER = "ccClassLoader";
	/**
	 * Method used for License Validation if implemented.
	 * 
	 * The property named by LICENSE_CHECK_CLASS_NAME_PROPERTY should include the full class name of this implementation
	 * 
	 * @return String containing license check warning messages if license check fails or null if successful.
	 * 
	 */
	String checkLicense();
	
	/**
	 * Method used to block endpoints.
	 * If checkLicense fails, the licenseMgr could choose not to block endpoints but display a warning message.
	 * 
	 * @return boolean True- endpoints are blocked, False- they are not blocked.
	 */
	boolean blockEndpoints();
}
