/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.importers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ibm.debug.pdt.codecoverage.core.results.CCMessageUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultException;
import com.ibm.debug.pdt.codecoverage.core.results.ICCConstants.COVERAGE_LEVEL;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCModule;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResultInfo;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTestcase;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTreeItem;

/**
 * A result read from a result file (.cczip): a zip holding {@link #RESULT_ENTRY} and the source
 * files it names. A result is its own info.
 */
public class CCImportResult implements ICCResult, ICCResultInfo {

	/** the zip entry that holds the result as JSON */
	public static final String RESULT_ENTRY = "result.json";
	private static final Gson GSON = new Gson();

	String uuid;
	String name;
	COVERAGE_LEVEL level = COVERAGE_LEVEL.LINE;
	byte status;
	long createdTime;
	long elapsedTime;
	List<String> tags = new ArrayList<>();
	List<String> messages = new ArrayList<>();
	Map<String, String> properties = new LinkedHashMap<>();
	List<CCImportTestcase> testcases = new ArrayList<>();
	List<CCImportModule> modules = new ArrayList<>();
	transient boolean complete = true;

	/**
	 * Reads a result file. A result without uuid gets one derived from its JSON.
	 * 
	 * @throws CCResultException when the file is not a readable result
	 */
	public static CCImportResult read(String path) throws CCResultException {
		try (ZipFile zip = new ZipFile(path)) {
			ZipEntry entry = zip.getEntry(RESULT_ENTRY);
			if (entry == null) {
				throw new IOException(RESULT_ENTRY + " is missing");
			}
			byte[] json;
			try (InputStream in = zip.getInputStream(entry)) {
				json = in.readAllBytes();
			}
			CCImportResult result = GSON.fromJson(new String(json, StandardCharsets.UTF_8), CCImportResult.class);
			if (result.uuid == null) {
				result.uuid = UUID.nameUUIDFromBytes(json).toString();
			}
			result.link();
			for (CCImportModule module : result.modules) {
				for (CCImportFile file : module.files) {
					file.setSourceZipPath(file.source != null && zip.getEntry(file.source) != null ? path : null);
				}
			}
			return result;
		} catch (IOException | RuntimeException e) {
			throw new CCResultException("CRRDG0101E: The coverage result cannot be read: " + path, e);
		}
	}

	/**
	 * Merges the readable results of the paths; files are matched by qualified name. The result is
	 * not complete when a path was not readable.
	 * 
	 * @throws CCResultException when no path is readable or the coverage levels differ
	 */
	public static CCImportResult merge(String[] paths) throws CCResultException {
		CCImportResult merged = null;
		List<String> ids = new ArrayList<>();
		boolean complete = true;
		for (String path : paths) {
			CCImportResult result;
			try {
				result = read(path);
			} catch (CCResultException e) {
				complete = false;
				continue;
			}
			if (merged == null) {
				merged = result;
			} else if (merged.level != result.level) {
				throw new CCResultException("CRRDG0102E: Results of different coverage levels cannot be merged: " + path);
			} else {
				merged.add(result);
			}
			ids.add(result.uuid);
		}
		if (merged == null) {
			throw new CCResultException("CRRDG0103E: None of the coverage results can be read: " + Arrays.toString(paths));
		}
		merged.uuid = CCImportItem.deriveUUID("merge", ids);
		merged.complete = complete;
		merged.link();
		return merged;
	}

	/** Adds the other result's modules, files, testcases, tags, messages, properties and times. */
	private void add(CCImportResult other) {
		createdTime = Math.max(createdTime, other.createdTime);
		elapsedTime += other.elapsedTime;
		tags = CCImportItem.join(tags, other.tags);
		messages = CCImportItem.join(messages, other.messages);
		other.properties.forEach(properties::putIfAbsent);
		for (CCImportTestcase testcase : other.testcases) {
			if (getTestcase(testcase.name) == null) {
				testcases.add(testcase);
			}
		}
		for (CCImportModule otherModule : other.modules) {
			CCImportModule module = modules.stream().filter(m -> Objects.equals(m.name, otherModule.name)).findFirst().orElse(null);
			if (module == null) {
				module = new CCImportModule();
				module.name = otherModule.name;
				modules.add(module);
			}
			module.messages = CCImportItem.join(module.messages, otherModule.messages);
			for (CCImportFile file : otherModule.files) {
				CCImportFile same = (CCImportFile) Arrays.stream(getFiles())
						.filter(f -> f.getQualifiedName().equals(file.qualifiedName)).findFirst().orElse(null);
				if (same == null) {
					module.files.add(file);
				} else {
					same.add(file);
				}
			}
		}
		modules.removeIf(m -> m.files.isEmpty());
	}

	/** Sets the parents and the ids of the modules, files and flow points. */
	private void link() {
		for (CCImportModule module : modules) {
			module.result = this;
			module.uuid = CCImportItem.deriveUUID(uuid, "module", module.name);
			for (CCImportFile file : module.files) {
				file.module = module;
				if (file.qualifiedName == null) {
					file.qualifiedName = file.name;
				}
				file.uuid = CCImportItem.deriveUUID(uuid, "file", file.qualifiedName);
				for (CCImportFlowPoint flowPoint : file.flowPoints) {
					flowPoint.link(file, null, uuid);
				}
			}
		}
	}

	/** @return this result as the JSON of {@link #RESULT_ENTRY}, sources as read */
	public JsonObject toJsonTree() {
		return GSON.toJsonTree(this).getAsJsonObject();
	}

	private CCImportTestcase getTestcase(String testcaseName) {
		return testcases.stream().filter(t -> Objects.equals(t.name, testcaseName)).findFirst().orElse(null);
	}

	/** @return the testcases of those names; a name this result does not list gets a bare testcase */
	ICCTestcase[] getTestcasesNamed(Collection<String> names) {
		return names.stream().map(n -> {
			CCImportTestcase testcase = getTestcase(n);
			return testcase != null ? testcase : new CCImportTestcase(n);
		}).toArray(ICCTestcase[]::new);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getUUID() {
		return uuid;
	}

	@Override
	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public ICCResultInfo getInfo() {
		return this;
	}

	@Override
	public long getCreatedTime() {
		return createdTime;
	}

	@Override
	public long getElapsedTime() {
		return elapsedTime;
	}

	@Override
	public String[] getTags() {
		return tags.toArray(new String[0]);
	}

	@Override
	public String[] getMessages() {
		return messages.toArray(new String[0]);
	}

	@Override
	public String[] getDecodedMessages(Locale locale) {
		return messages.stream().map(CCMessageUtilities::getMessage).toArray(String[]::new);
	}

	@Override
	public ICCFile[] getFiles() {
		return modules.stream().flatMap(m -> m.files.stream()).toArray(ICCFile[]::new);
	}

	@Override
	public ICCModule[] getModules() {
		return modules.toArray(new ICCModule[0]);
	}

	@Override
	public ICCTreeItem getItem(String id) {
		for (CCImportModule module : modules) {
			ICCTreeItem item = find(module, id);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	private static ICCTreeItem find(ICCTreeItem item, String id) {
		if (item.getUUID().equals(id)) {
			return item;
		}
		for (ICCTreeItem child : item.getChildren()) {
			ICCTreeItem found = find(child, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Override
	public ICCTestcase[] getTestcases() {
		return testcases.toArray(new ICCTestcase[0]);
	}

	/** @return the testcases that hit the files of that name or qualified name */
	@Override
	public ICCTestcase[] getTestcases(String fileName) {
		Set<String> names = new LinkedHashSet<>();
		for (ICCFile file : getFiles()) {
			if (fileName.equals(file.getName()) || fileName.equals(file.getQualifiedName())) {
				names.addAll(((CCImportFile) file).testcases);
			}
		}
		return getTestcasesNamed(names);
	}

	@Override
	public byte getStatus() {
		return status;
	}

	@Override
	public COVERAGE_LEVEL getLevel() {
		return level;
	}

	@Override
	public Object getProperty(String key) {
		return properties.get(key);
	}

	@Override
	public boolean isComplete() {
		return complete;
	}

	@Override
	public void removeFile(ICCFile file) {
		for (CCImportModule module : modules) {
			if (module.files.remove(file)) {
				if (module.files.isEmpty()) {
					modules.remove(module);
				}
				return;
			}
		}
	}

	@Override
	public int getNumExecutableLines() {
		return modules.stream().mapToInt(CCImportModule::getNumExecutableLines).sum();
	}

	@Override
	public int getNumHitLines() {
		return modules.stream().mapToInt(CCImportModule::getNumHitLines).sum();
	}

	@Override
	public int getPercentCoverage() {
		return CCImportItem.percent(getNumHitLines(), getNumExecutableLines());
	}
}
