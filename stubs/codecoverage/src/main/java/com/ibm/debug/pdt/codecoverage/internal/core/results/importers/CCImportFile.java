/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.importers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTestcase;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTreeItem;

/** A source file of a result file; its source, when it has one, is an entry of a result zip. */
public class CCImportFile extends CCImportItem implements ICCFile {

	String qualifiedName;
	int language;
	/** the zip entry of the source, or null */
	String source;
	TreeSet<Integer> executable = new TreeSet<>();
	TreeSet<Integer> hit = new TreeSet<>();
	/** names of the testcases that hit this file */
	List<String> testcases = new ArrayList<>();
	List<CCImportFlowPoint> flowPoints = new ArrayList<>();
	transient CCImportModule module;
	/** the zip that holds the source entry, or null */
	transient String sourceZipPath;
	transient boolean sourceAvailable = true;
	transient File localFile;

	@Override
	public String getQualifiedName() {
		return qualifiedName;
	}

	public void setQualifiedName(String qualifiedName) {
		this.qualifiedName = qualifiedName;
	}

	@Override
	public String getFileName() {
		return name;
	}

	@Override
	public boolean isSourceAvailable() {
		return sourceAvailable && sourceZipPath != null;
	}

	@Override
	public void setSourceAvailable(boolean available) {
		sourceAvailable = available;
	}

	/** @param path the zip that holds the source entry; null leaves the source out */
	public void setSourceZipPath(String path) {
		sourceZipPath = path;
	}

	@Override
	public Integer[] getLines(boolean hitLines) {
		return (hitLines ? hit : executable).toArray(new Integer[0]);
	}

	/** Leaves the line out of the executable and hit lines. */
	public void removeLine(int line) {
		executable.remove(line);
		hit.remove(line);
	}

	@Override
	public int getLanguage() {
		return language;
	}

	@Override
	public ICCTestcase[] getTestcases() {
		return module.result.getTestcasesNamed(testcases);
	}

	@Override
	public InputStream getStream(boolean b) throws IOException {
		return getStream();
	}

	@Override
	public InputStream getStream() throws IOException {
		if (!isSourceAvailable()) {
			throw new FileNotFoundException("The source of " + qualifiedName + " is not available");
		}
		try (ZipFile zip = new ZipFile(sourceZipPath)) {
			ZipEntry entry = zip.getEntry(source);
			if (entry == null) {
				throw new FileNotFoundException(source + " is not in " + sourceZipPath);
			}
			try (InputStream in = zip.getInputStream(entry)) {
				return new ByteArrayInputStream(in.readAllBytes());
			}
		}
	}

	/** @return a temporary file holding the source, written once */
	@Override
	public File getFile() throws IOException {
		if (localFile == null) {
			File file = File.createTempFile("ccsource", null);
			file.deleteOnExit();
			try (InputStream in = getStream()) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			localFile = file;
		}
		return localFile;
	}

	@Override
	public ICCTreeItem[] getChildren() {
		return flowPoints.toArray(new CCImportFlowPoint[0]);
	}

	/** @return "sourceMode": whether the source is available; "includeFile": "false" */
	@Override
	public Object getProperty(String key) {
		if ("sourceMode".equals(key)) {
			return String.valueOf(isSourceAvailable());
		}
		return "includeFile".equals(key) ? "false" : null;
	}

	@Override
	public int getNumExecutableLines() {
		return executable.size();
	}

	@Override
	public int getNumHitLines() {
		return hit.size();
	}

	/** @return how many of the lines lie from first to last */
	int count(TreeSet<Integer> lines, int first, int last) {
		return lines.subSet(first, true, Math.max(first, last), true).size();
	}

	/** Adds the other file's lines, testcases, messages, flow points and, when this has none, source. */
	void add(CCImportFile other) {
		executable.addAll(other.executable);
		hit.addAll(other.hit);
		testcases = join(testcases, other.testcases);
		messages = join(messages, other.messages);
		CCImportFlowPoint.merge(flowPoints, other.flowPoints);
		if (!isSourceAvailable() && other.isSourceAvailable()) {
			source = other.source;
			sourceZipPath = other.sourceZipPath;
		}
	}
}
