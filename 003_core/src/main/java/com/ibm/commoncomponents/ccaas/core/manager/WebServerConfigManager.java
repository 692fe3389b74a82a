/*
 * Supplies web-application configuration by merging properties during init in a fixed order: the
 * given initial properties, then a file named by the "ccaassettings" environment variable, then
 * every context init parameter. Each later source overwrites earlier keys. The license-check class
 * name falls back to an environment variable, then a system property, of the same name. Working
 * and results directories are resolved on first request and cached. License checks load the
 * configured class by reflection on every call, using a class loader stored as a context attribute
 * or else the context's own loader.
 */
package com.ibm.commoncomponents.ccaas.core.manager;

import com.ibm.commoncomponents.ccaas.core.utilities.MessagesUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletContext;

public class WebServerConfigManager implements IConfigManager {
	
	private String fWorkingStorage = null;
	private String fResultsDir = null;
	
	@Override
	public void init(ServletContext context, Properties initProperties) throws Exception {
		fContext = context;
		// The caller's Properties object is kept and changed in place, so the caller also sees
		// what the external file and the init parameters add.
		fProperties = initProperties;
		// Without a context, only the initial properties and the license fallback below apply.
		if (context != null) {
		    loadExternalProperties(context, initProperties);
			Enumeration<String> enumeration = fContext.getInitParameterNames();
			if (enumeration != null) {
				while(enumeration.hasMoreElements()) {
					String key = enumeration.nextElement();
					fProperties.setProperty(key, context.getInitParameter(key));
				}
			}
		}
		// Add searching for License in Env and Java Properties
		if (!fProperties.containsKey(ICCSLicenseCheck.LICENSE_CHECK_CLASS_NAME_PROPERTY)) {
			// This runs only when no earlier source set the key, and the environment variable is
			// checked before the system property.
			String licenceCheck = System.getenv(ICCSLicenseCheck.LICENSE_CHECK_CLASS_NAME_PROPERTY);
			if (licenceCheck == null) {
				licenceCheck = System.getProperty(ICCSLicenseCheck.LICENSE_CHECK_CLASS_NAME_PROPERTY);
			}
			if (licenceCheck != null) {
				fProperties.put(ICCSLicenseCheck.LICENSE_CHECK_CLASS_NAME_PROPERTY, licenceCheck);
			}
		}
	}

	private  void loadExternalProperties(ServletContext context, Properties baseProperties) {
		// With no variable set, no file is read; a read failure is logged by message only and init
		// continues.
		String envVar = System.getenv("ccaassettings");
		if (envVar == null) {
			return;
		}
		 try (InputStream fis  = new FileInputStream(new File(envVar))) {
			 if (fis != null) {
		    	 baseProperties.load(fis);
		    	 context.log("Loaded properties from settings.properties");
		     }
		 } catch (Exception e) {
			context.log(e.getMessage());
		 }
	}

	private ServletContext fContext;
	private Properties fProperties;

	
	@Override
	public void log(String msg) {
		LoggerUtilities.log(msg);
		getContext().log(msg);
	}
	
	@Override
	public void log(Throwable throwable) {
		LoggerUtilities.log(throwable);
		getContext().log(throwable.getMessage(), throwable);
	}

	@Override
	public String getWorkingDir() {
		// Once resolved, the value is cached and later property changes are ignored; if temp
		// directory creation fails, the field stays null and the next call tries again.
		if (fWorkingStorage == null) {
			String workingStorage = getProperties().getProperty(WORKING_DIR);
			if (workingStorage == null) {
				try {
					Path tempDir = Files.createTempDirectory("ccaas");
					workingStorage = tempDir.toString();
				} catch (IOException e) {
					log(e); 
				}
			} else {
				File f = new File(workingStorage);
				if (!f.exists()) {
					// Failure is only logged; the path is still cached and returned.
					if (!f.mkdirs()) {
						LoggerUtilities.log("unable to create: " + f);
					}
				}
			}
			fWorkingStorage = workingStorage;
		}
		return fWorkingStorage;
	}

	@Override
	public String getResultsDir() {
		if (fResultsDir == null) {			
			String resultsDir = getProperties().getProperty(RESULTS_DIR);
			if (resultsDir == null) {
				// For example, user.home "/home/app" gives "/home/app/CC".
				String userHome = System.getProperty(USER_HOME);
				resultsDir = userHome +  CC_FOLDER;
			} 
			File f = new File(resultsDir);
			if (!f.exists()) {
				if (!f.mkdirs()) {
					LoggerUtilities.log("unable to create: " + f);
				}
			}
			fResultsDir = resultsDir;
		}
		return fResultsDir;
	}
	
	@Override
	public String getVersion() {
		// The package's manifest implementation version takes precedence over the "version"
		// property.
		String version = getClass().getPackage().getImplementationVersion();
		return version != null ? version : getProperties().getProperty(VERSION);
	}

	
	@Override
	public String getExampleDir() {
		// getRealPath can return null when the container cannot map the path to the file system.
		return getContext().getRealPath("/WEB-INF/codecoverageexamples");
	}
	
	@Override
	public int getConfigPort() {
		return 0;
	}
	
	public ServletContext getContext() {
		return fContext;
	}
	
	public Properties getProperties() {
		return fProperties;
	}

	@Override
	public boolean supportsLicenseCheck() {
		return fProperties.containsKey(ICCSLicenseCheck.LICENSE_CHECK_CLASS_NAME_PROPERTY);
	}
	
	@Override
	public String checkLicense() {
		if (fProperties.containsKey(ICCSLicenseCheck.LICENSE_CHECK_CLASS_NAME_PROPERTY)) {
			String licenseClass = fProperties.getProperty(ICCSLicenseCheck.LICENSE_CHECK_CLASS_NAME_PROPERTY);
			try {
				// The class loader may be supplied under the "ccClassLoader" context attribute.
				ClassLoader classloader = (ClassLoader) fContext.getAttribute(ICCSLicenseCheck.LICENSE_CHECK_CLASS_LOADER);
				if (classloader == null) {
					classloader = fContext.getClassLoader();
				}
				// A new instance is created through the public no-argument constructor on each
				// call. A null or empty message from the check counts as success and gives null.
				// An object that is not an ICCSLicenseCheck gives message ACRRDG7411, and so does
				// any exception, such as the class not being found.
				Object licenseObj = classloader.loadClass(licenseClass).getConstructor().newInstance();
				if (licenseObj instanceof ICCSLicenseCheck) {
					String message = ((ICCSLicenseCheck)licenseObj).checkLicense();
					if (message != null && !message.isEmpty()) {
						return message;
					}
				} else if (licenseObj != null){
					log("Unexpected object validating license:"+String.valueOf(licenseObj.getClass())+ " CRRDG7411 returned");
					return MessagesUtilities.getMessage("ACRRDG7411");
				}
				
			} catch (Exception e) {
				log("Unexpected error validating license. CRRDG7411 returned");
				log(e);
				return MessagesUtilities.getMessage("ACRRDG7411");
			}
		}
		return null;
	}
	
	@Override
	public boolean blockEndpoints() {
		if (fProperties.containsKey(ICCSLicenseCheck.LICENSE_CHECK_CLASS_NAME_PROPERTY)) {
			String licenseClass = fProperties.getProperty(ICCSLicenseCheck.LICENSE_CHECK_CLASS_NAME_PROPERTY);
			try {
				ClassLoader classloader = (ClassLoader) fContext.getAttribute(ICCSLicenseCheck.LICENSE_CHECK_CLASS_LOADER);
				if (classloader == null) {
					classloader = fContext.getClassLoader();
				}
				Object licenseObj = classloader.loadClass(licenseClass).getConstructor().newInstance();
				if (licenseObj instanceof ICCSLicenseCheck) {
					return ((ICCSLicenseCheck)licenseObj).blockEndpoints();
				} 
				
			} catch (Exception e) {
				// Any reflection or check error blocks endpoints, whereas a loaded object that is
				// not an ICCSLicenseCheck falls through to false.
				log("Unexpected error validating license. endpoint will be blocked");
				return true;
			}
		}
		return false;
		
	}

}
