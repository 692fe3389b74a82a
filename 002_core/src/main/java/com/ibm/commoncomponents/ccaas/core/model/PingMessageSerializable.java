package com.ibm.commoncomponents.ccaas.core.model;

/**
 * Plain bean for the ping reply of the plug-in server.
 */
public class PingMessageSerializable {
	private String messages;
	private String version;
	private String storageFolder;

	public void setMessages(String messages) {
		this.messages = messages;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setStorageFolder(String storageFolder) {
		this.storageFolder = storageFolder;
	}
}
