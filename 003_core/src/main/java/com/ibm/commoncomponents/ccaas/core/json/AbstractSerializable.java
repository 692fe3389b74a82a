/*
 * Base of the JSON types: toJson writes the runtime subclass through the shared Gson, and the
 * transient index fields stay out of the output.
 */
package com.ibm.commoncomponents.ccaas.core.json;

import com.ibm.commoncomponents.ccaas.core.http.HttpUtilities;

public class AbstractSerializable {
	
	public transient int ADDED_IDX = 0;
	public transient int DELETED_IDX = 1;
	public transient int CHANGED_IDX = 2;
	public transient int UNCHANGED_IDX = 3;

	public String toJson() {
		return HttpUtilities.getGson().toJson(this);
	}

}
