/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.compare;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.compare.CCCompareException;
import com.ibm.debug.pdt.codecoverage.core.results.compare.CCSourceFileNotFoundException;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFile;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareLine;

/**
 * A file compared between two results. Its executable lines are mapped between the two sources
 * through a longest common subsequence of the source lines.
 */
class CCCompareFile extends CCCompareItem implements ICCCompareFile {

	private final ICCFile fPrevious;
	private final ICCFile fCurrent;
	private final TreeSet<Integer> fPrevExec;
	private final TreeSet<Integer> fCurExec;
	private final TreeSet<Integer> fPrevHit;
	private final TreeSet<Integer> fCurHit;

	/**
	 * @param previous the previous file, null when the file was added
	 * @param current the current file, null when the file was deleted
	 */
	CCCompareFile(ICCFile previous, ICCFile current) throws CCSourceFileNotFoundException, CCCompareException {
		super(uuid(id(previous), id(current)), (current != null ? current : previous).getName());
		fPrevious = previous;
		fCurrent = current;
		fPrevExec = lines(previous, false);
		fCurExec = lines(current, false);
		fPrevHit = lines(previous, true);
		fCurHit = lines(current, true);
		if (previous == null || current == null) {
			fType = previous == null ? DIFF_TYPE.ADDED : DIFF_TYPE.DELETED;
			mapLines(new ArrayList<>(), 0, 0);
		} else {
			boolean sameLines = fPrevExec.equals(fCurExec) && fPrevHit.equals(fCurHit);
			String[] prevSource = source(previous);
			String[] curSource = source(current);
			if (prevSource == null || curSource == null) {
				if (!sameLines) {
					throw new CCSourceFileNotFoundException("The source of " + current.getQualifiedName()
							+ " is needed to compare it and is not available");
				}
				fType = DIFF_TYPE.UNCHANGED;
				List<int[]> pairs = new ArrayList<>();
				fCurExec.forEach(line -> pairs.add(new int[] { line, line }));
				mapLines(pairs, 0, 0);
			} else {
				fType = sameLines && Arrays.equals(prevSource, curSource) ? DIFF_TYPE.UNCHANGED : DIFF_TYPE.CHANGED;
				mapLines(commonLines(prevSource, curSource), prevSource.length, curSource.length);
			}
		}
		fLines.sort(Comparator.comparingInt(ICCCompareLine::getCurrentLine)
				.thenComparingInt(ICCCompareLine::getPreviousLine));
		addFlowPoints(null, previous, current);
	}

	private static TreeSet<Integer> lines(ICCFile file, boolean hit) {
		return file == null ? new TreeSet<>() : new TreeSet<>(Arrays.asList(file.getLines(hit)));
	}

	/** @return the source lines, or null when the file has no source */
	private static String[] source(ICCFile file) throws CCCompareException {
		if (!file.isSourceAvailable()) {
			return null;
		}
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(file.getStream(false), StandardCharsets.UTF_8))) {
			return reader.lines().toArray(String[]::new);
		} catch (IOException | UncheckedIOException e) {
			throw new CCCompareException(e);
		}
	}

	/** @return the 1-based {previous, current} pairs of equal lines of a longest common subsequence, in order */
	private static List<int[]> commonLines(String[] prev, String[] cur) {
		// the common head and tail are paired directly; the table covers only the middle
		int head = 0;
		while (head < prev.length && head < cur.length && prev[head].equals(cur[head])) {
			head++;
		}
		int tail = 0;
		while (tail < prev.length - head && tail < cur.length - head
				&& prev[prev.length - 1 - tail].equals(cur[cur.length - 1 - tail])) {
			tail++;
		}
		int rows = prev.length - head - tail;
		int cols = cur.length - head - tail;
		// length[i][j]: length of a longest common subsequence of the middles from i and j on
		int[][] length = new int[rows + 1][cols + 1];
		for (int i = rows - 1; i >= 0; i--) {
			for (int j = cols - 1; j >= 0; j--) {
				length[i][j] = prev[head + i].equals(cur[head + j]) ? length[i + 1][j + 1] + 1
						: Math.max(length[i + 1][j], length[i][j + 1]);
			}
		}
		List<int[]> pairs = new ArrayList<>();
		for (int k = 1; k <= head; k++) {
			pairs.add(new int[] { k, k });
		}
		for (int i = 0, j = 0; i < rows && j < cols;) {
			if (prev[head + i].equals(cur[head + j])) {
				pairs.add(new int[] { head + i + 1, head + j + 1 });
				i++;
				j++;
			} else if (length[i + 1][j] >= length[i][j + 1]) {
				i++;
			} else {
				j++;
			}
		}
		for (int k = tail; k > 0; k--) {
			pairs.add(new int[] { prev.length - k + 1, cur.length - k + 1 });
		}
		return pairs;
	}

	/**
	 * Turns the executable lines into compared lines. An equal pair executable on both sides is
	 * UNCHANGED, on one side only ADDED or DELETED. Between two pairs, the executable lines of both
	 * sides are paired in order as CHANGED; the rest of the longer side is ADDED or DELETED.
	 *
	 * @param pairs the 1-based {previous, current} pairs of equal lines, in order
	 */
	private void mapLines(List<int[]> pairs, int prevLength, int curLength) {
		pairs.add(new int[] { Math.max(prevLength, last(fPrevExec)) + 1, Math.max(curLength, last(fCurExec)) + 1 });
		int prevFrom = 1;
		int curFrom = 1;
		for (int[] pair : pairs) {
			List<Integer> prevBlock = new ArrayList<>(fPrevExec.subSet(prevFrom, pair[0]));
			List<Integer> curBlock = new ArrayList<>(fCurExec.subSet(curFrom, pair[1]));
			for (int k = 0; k < Math.max(prevBlock.size(), curBlock.size()); k++) {
				int prevLine = k < prevBlock.size() ? prevBlock.get(k) : 0;
				int curLine = k < curBlock.size() ? curBlock.get(k) : 0;
				addLine(prevLine == 0 ? DIFF_TYPE.ADDED : curLine == 0 ? DIFF_TYPE.DELETED : DIFF_TYPE.CHANGED, prevLine,
						curLine);
			}
			boolean prevExec = fPrevExec.contains(pair[0]);
			boolean curExec = fCurExec.contains(pair[1]);
			if (prevExec || curExec) {
				addLine(!prevExec ? DIFF_TYPE.ADDED : !curExec ? DIFF_TYPE.DELETED : DIFF_TYPE.UNCHANGED,
						prevExec ? pair[0] : 0, curExec ? pair[1] : 0);
			}
			prevFrom = pair[0] + 1;
			curFrom = pair[1] + 1;
		}
	}

	private void addLine(DIFF_TYPE type, int prevLine, int curLine) {
		fLines.add(new CCCompareLine(type, curLine, prevLine, fCurHit.contains(curLine), fPrevHit.contains(prevLine)));
	}

	private static int last(TreeSet<Integer> lines) {
		return lines.isEmpty() ? 0 : lines.last();
	}

	@Override
	public String getBaseName() {
		return (fCurrent != null ? fCurrent : fPrevious).getFileName();
	}

	@Override
	public String getQualifiedName() {
		return (fCurrent != null ? fCurrent : fPrevious).getQualifiedName();
	}

	@Override
	public int getPercentageDifference() {
		return getCurFilePercent() - getPrevFilePercent();
	}

	@Override
	public int getPrevFilePercent() {
		return fPrevious == null ? 0 : fPrevious.getPercentCoverage();
	}

	@Override
	public int getCurFilePercent() {
		return fCurrent == null ? 0 : fCurrent.getPercentCoverage();
	}

	@Override
	public String[] getMessages() {
		return Stream.of(fPrevious, fCurrent).filter(Objects::nonNull).flatMap(f -> Arrays.stream(f.getMessages()))
				.toArray(String[]::new);
	}

	@Override
	public int getLanguage() {
		return (fCurrent != null ? fCurrent : fPrevious).getLanguage();
	}

	@Override
	public List<ICCCompareLine> getExecutableLines() {
		return new ArrayList<>(fLines);
	}

	@Override
	public int[] getNonexecLines(boolean current) {
		TreeSet<Integer> exec = current ? fCurExec : fPrevExec;
		return IntStream.rangeClosed(1, last(exec)).filter(line -> !exec.contains(line)).toArray();
	}

	@Override
	public int getLastExecutableLine(boolean current) {
		return last(current ? fCurExec : fPrevExec);
	}

	@Override
	public ICCFile getCurrentFile() {
		return fCurrent;
	}

	@Override
	public ICCFile getPreviousFile() {
		return fPrevious;
	}
}
