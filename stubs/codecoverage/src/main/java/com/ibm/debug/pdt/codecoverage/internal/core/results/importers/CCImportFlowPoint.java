/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.importers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFlowPoint;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTreeItem;

/** A flow point of a result file: it counts its file's lines from its first to its last line. */
public class CCImportFlowPoint extends CCImportItem implements ICCFlowPoint {

	int line;
	int lastLine;
	List<CCImportFlowPoint> children = new ArrayList<>();
	transient CCImportFile file;
	transient CCImportFlowPoint parent;

	@Override
	public int getLine() {
		return line;
	}

	@Override
	public int getLastLine() {
		return lastLine;
	}

	@Override
	public ICCFile getCCFile() {
		return file;
	}

	/** @return the file's qualified name and the path of flow point names, as in "a/B.java#main/loop" */
	@Override
	public String getQualifiedName() {
		return (parent == null ? file.getQualifiedName() + "#" : parent.getQualifiedName() + "/") + name;
	}

	@Override
	public ICCTreeItem[] getChildren() {
		return children.toArray(new CCImportFlowPoint[0]);
	}

	@Override
	public boolean isSourceAvailable() {
		return file.isSourceAvailable();
	}

	@Override
	public int getNumExecutableLines() {
		return file.count(file.executable, line, lastLine);
	}

	@Override
	public int getNumHitLines() {
		return file.count(file.hit, line, lastLine);
	}

	/** Sets the file, parent and id of this flow point and its children. */
	void link(CCImportFile file, CCImportFlowPoint parent, String resultUUID) {
		this.file = file;
		this.parent = parent;
		uuid = deriveUUID(resultUUID, "flowpoint", getQualifiedName(), line);
		for (CCImportFlowPoint child : children) {
			child.link(file, this, resultUUID);
		}
	}

	/** Adds to the flow points the other ones, matched by name at each depth. */
	static void merge(List<CCImportFlowPoint> flowPoints, List<CCImportFlowPoint> others) {
		for (CCImportFlowPoint other : others) {
			CCImportFlowPoint same = flowPoints.stream().filter(fp -> Objects.equals(fp.name, other.name)).findFirst().orElse(null);
			if (same == null) {
				flowPoints.add(other);
			} else {
				merge(same.children, other.children);
			}
		}
	}
}
