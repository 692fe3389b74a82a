/*
 * Classifies the non-executable and executable lines of a changed source file as added, deleted,
 * changed or unchanged between a previous and a current version. For non-executable lines, each
 * version's lines go to a temp file, the platform compare tool (fc on Windows, diff elsewhere) is
 * run on them, and its output is parsed block by block into LineObjects. Executable lines come
 * straight from the compare file's line records. Parsing keeps shared state: the highest previous
 * and current line numbers added so far. The gap-filling helpers resume from that point, so blocks
 * must be parsed in file order. setLines expects both generate methods to have run first.
 */
package com.ibm.commoncomponents.ccaas.core.json.compare;

import com.ibm.debug.pdt.codecoverage.core.results.compare.CCCompareException;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase.DIFF_TYPE;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFile;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareLine;
import com.ibm.debug.pdt.codecoverage.internal.core.results.utilities.CCCommonUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CCCompareChangedFileContent extends AbstractCCCompareFileContent
{
	private transient static final String BLANK = "";
	/**
	 * Highest current line number added to fUnexecLines so far, raised only by addLine; 0 means
	 * nothing has been added yet, which makes the gap-filling helpers start at index -1.
	 */
	private transient int fLastAddedCurrLine = 0;
	private transient int fLastAddedPrevLine = 0;
	private transient static final String CURR_FILE_PRX = "curr_";
	private transient static final String PREV_FILE_PRX = "prev_";
	private transient static final String TXT_EXT = ".txt";
	/**
	 * On Windows, lines longer than this many characters are written as their MD5 digest instead
	 * of their text.
	 */
	private static final int WINDOWS_LINE_LIMIT = 127;
	/**
	 * Read once when the class loads; it picks both the compare tool's output format and the
	 * parser used for it.
	 */
	private static final boolean fIsWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") > -1;

	/**
	 * Slot indexes into the two-element arrays used here: for line info, [source line number, diff
	 * text]; for getLineNums, [first, last] zero-based diff line.
	 */
	private static final int START_IDX = 0;
	private static final int END_IDX = 1;

	public CCCompareChangedFileContent(ICCCompareFile compareFile) throws CCCompareException, IOException
	{
		super(compareFile);
	}

	/**
	 * Writes one version's non-executable lines to a temp file, one per line in array order, so
	 * line k of the file is source line nonExecLines[k-1]. This mapping is what getLineInfo and
	 * getLineInfoLinux undo when they read the compare output.
	 */
	private File generateNonExecLines(boolean current) throws IOException
	{
		// The prefix only keeps the two temp files apart in the working directory; deleteOnExit
		// removes them when the JVM exits.
		File file = Files.createTempFile(fWorkingDir, current ? CURR_FILE_PRX : PREV_FILE_PRX, TXT_EXT).toFile();
		file.deleteOnExit();

		int[] nonExecLines = current ? fCurrNonExecLines : fPrevNonExecLines;
		String[] lines = current ? fCurrLines : fPrevLines;

		try (BufferedWriter writer = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(file), Charset.defaultCharset())))
		{
			for (int lineNo : nonExecLines)
			{
				// Array entries are 1-based source line numbers, hence the -1.
				String line = lines[lineNo - 1];
				if (fIsWindows && line.length() > WINDOWS_LINE_LIMIT)
				{
					// Long lines are compared by their hash
					writer.write(CCCommonUtilities.encodeMD5String(line));
				}				
				else
				{
					writer.write(line);
				}

				// Exactly one line is written per entry, hashed or not, so the numbering in the
				// temp file stays aligned with the array.
				writer.newLine();
			}

			return file;
		}
	}

	/**
	 * Builds the command that compares the two temp files. The previous file always comes first,
	 * so fc's first block and diff's "<" lines refer to the previous version.
	 */
	private List<String> getCompareCommand(File prevFile, File curFile, int maxLines)
	{
		List<String> command = new ArrayList<>();
		boolean isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") > -1;

		if (isWindows)
		{
			// /n makes fc number each output line, which getLineInfo reads as the text before the
			// colon; /lb is given the larger line count of the two files.
			command.add("fc");
			command.add("/n");
			command.add("/t");
			command.add("/1");
			command.add("/lb" + maxLines);

			// Add file double quote
			command.add("\"" + prevFile.getAbsolutePath() + "\"");
			command.add("\"" + curFile.getAbsolutePath() + "\"");
		}
		else
		{
			// --text forces a line comparison even if the content looks binary, such as the MD5
			// digests.
			command.add("diff");
			command.add("--text");
			command.add(prevFile.getAbsolutePath());
			command.add(curFile.getAbsolutePath());
		}

		return command;
	}

	/**
	 * Runs the compare command and returns the temp file holding its standard output. Success is
	 * judged by stderr alone: the exit status is never read, and diff exits nonzero whenever the
	 * files differ.
	 */
	private File generateDiffFile(File currFile, File prevFile, int maxLines) throws IOException, CCCompareException
	{
		// The arguments are passed to getCompareCommand in swapped order, so the previous file is
		// compared first.
		List<String> command = getCompareCommand(prevFile, currFile, maxLines);

		ProcessBuilder pb = new ProcessBuilder(command);
		pb.directory(fWorkingDir.toFile());

		String workingFileName = "nonExec";
		File stdoutTmpFile = Files.createTempFile(fWorkingDir, workingFileName + "_", ".stdout").toFile();
		stdoutTmpFile.deleteOnExit();
		File stderrTmpFile = Files.createTempFile(fWorkingDir, workingFileName + "_", ".stderr").toFile();
		stderrTmpFile.deleteOnExit();

		// Both streams go to files rather than pipes, so the process cannot block on a full pipe
		// while waitFor runs.
		pb.redirectError(stderrTmpFile);
		pb.redirectOutput(stdoutTmpFile);

		Process process = pb.start();
		try
		{
			// The output files are read only after the process ends, so they are complete by then.
			process.waitFor();
		}
		catch (InterruptedException e1)
		{
			throw new CCCompareException(e1);
		}

		// A stderr file holding only whitespace is ignored; any other text fails the whole compare
		// with its contents as the message argument.
		if (stderrTmpFile.length() > 0)
		{
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(new FileInputStream(stderrTmpFile), Charset.defaultCharset())))
			{
				String newline = System.lineSeparator();
				StringBuilder sb = new StringBuilder();
				while (reader.ready())
				{
					sb.append(reader.readLine());
					if (reader.ready())
					{
						sb.append(newline);
					}
				}

				if (!sb.toString().trim().isEmpty())
				{
					throw new CCCompareException("ACRRDG7298E", sb.toString());
				}
			}
		}

		return stdoutTmpFile;
	}

	/**
	 * Parses an fc output line of the form "number: text". The number is a 1-based line in the
	 * temp file and is mapped back to the source line through lines. Example: "   3:  foo" with
	 * lines {5,9,14,20} gives {14, "  foo"}. Without a colon, both slots stay null.
	 */
	private Object[] getLineInfo(String diffLine, int[] lines)
	{
		int idx = diffLine.indexOf(":");
		Object[] result = new Object[2];

		if (idx > -1)
		{
			String lineNum = diffLine.substring(0, idx).trim();
			int idxLineNo = Integer.parseInt(lineNum);
			// Numbers past the end of the array are clamped to its last entry.
			int lineNo = lines[Math.min(lines.length - 1, idxLineNo - 1)];

			result[START_IDX] = lineNo;
			result[END_IDX] = diffLine.substring(idx + 1);
		}

		return result;
	}

	/**
	 * Maps a zero-based temp-file line index, taken from the diff hunk header plus the offset
	 * within the hunk, to its source line number. Example: index 2 with lines {5,9,14} gives {14,
	 * diffLine}. An empty array leaves both slots null.
	 */
	private Object[] getLineInfoLinux(String diffLine, int compareLineNum, int[] lines)
	{
		Object[] result = new Object[2];

		if (lines.length > 0)
		{
			int lineNo = lines[Math.min(lines.length - 1, compareLineNum)];

			result[START_IDX] = lineNo;
			result[END_IDX] = diffLine;
		}

		return result;
	}

	/**
	 * Every unexecuted line goes through here, so the high-water marks always reflect the furthest
	 * line emitted on each side. Added lines carry previous number 0 and deleted lines carry
	 * current number 0, which leaves the other side's mark unchanged.
	 */
	private void addLine(LineObject line)
	{
		fUnexecLines.add(line);
		fLastAddedPrevLine = Math.max(fLastAddedPrevLine, line.prevNo);
		fLastAddedCurrLine = Math.max(fLastAddedCurrLine, line.currNo);
	}

	/**
	 * Both Windows fc lines are resolved to source line numbers and then paired as one CHANGED
	 * entry.
	 */
	private LineObject createNonExecutableChangedLine(String prevDiffLine, String currDiffLine, int[] prevLineNums,
			int[] currLineNums)
	{
		Object[] prevLineInfo = getLineInfo(prevDiffLine, prevLineNums);
		Object[] currLineInfo = getLineInfo(currDiffLine, currLineNums);

		return createNonExecutableChangedLineCommmon(prevLineInfo, currLineInfo);
	}

	/**
	 * This is the diff counterpart, where each side's line index is its hunk start plus the offset
	 * within the hunk.
	 */
	private LineObject createNonExecutableChangedLineLinux(String prevDiffLine, String currDiffLine, int prevDiffLineNo,
			int currDiffLineNo, int[] prevLineNums, int[] currLineNums)
	{
		Object[] prevLineInfo = getLineInfoLinux(prevDiffLine, prevDiffLineNo, prevLineNums);
		Object[] currLineInfo = getLineInfoLinux(currDiffLine, currDiffLineNo, currLineNums);

		return createNonExecutableChangedLineCommmon(prevLineInfo, currLineInfo);
	}

	/**
	 * Content is taken from the source arrays by line number, not from the diff text. That way
	 * hashed long lines still show their real text. A side whose info is missing keeps line -1 and
	 * blank content.
	 */
	private LineObject createNonExecutableChangedLineCommmon(Object[] prevLineInfo, Object[] currLineInfo)
	{
		String prevLineContent = BLANK;
		int prevLineNo = -1;
		String currLineContent = BLANK;
		int currLineNo = -1;

		if ((prevLineInfo.length == 2) && (prevLineInfo[START_IDX] != null) && (prevLineInfo[END_IDX] != null))
		{
			prevLineNo = (Integer) prevLineInfo[START_IDX];
			prevLineContent = fPrevLines[prevLineNo - 1];
		}

		if ((currLineInfo.length == 2) && (currLineInfo[START_IDX] != null) && (currLineInfo[END_IDX] != null))
		{
			currLineNo = (Integer) currLineInfo[START_IDX];
			currLineContent = fCurrLines[currLineNo - 1];
		}

		return new LineObject(DIFF_TYPE.CHANGED, currLineNo, prevLineNo, currLineContent, prevLineContent, false, false,
				false);
	}

	/**
	 * Builds an entry for an executable line from the coverage compare record. Both numbers must
	 * be valid 1-based lines, since both are used to index the source arrays. Hit flags come from
	 * the current and previous runs.
	 */
	private LineObject createChangedLine(ICCCompareLine cmpLine)
	{
		DIFF_TYPE type = cmpLine.getDifferenceType();
		int currNo = cmpLine.getCurrentLine();
		int prevNo = cmpLine.getPreviousLine();
		String currContent = fCurrLines[currNo - 1];
		String prevContent = fPrevLines[prevNo - 1];
		boolean currHit = cmpLine.isHit();
		boolean prevHit = cmpLine.wasHit();

		return new LineObject(type, currNo, prevNo, currContent, prevContent, true, currHit, prevHit);
	}

	/**
	 * Deleted entries have no current line, so current number 0 and blank content are used.
	 */
	private LineObject createNonExecutableDeletedLine(String prevDiffLine, int[] prevLineNums)
	{
		return createNonExecutableDeletedLineCommon(getLineInfo(prevDiffLine, prevLineNums));
	}

	private LineObject createNonExecutableDeletedLineLinux(String prevDiffLine, int diffLineNo, int[] prevLineNums)
	{
		return createNonExecutableDeletedLineCommon(getLineInfoLinux(prevDiffLine, diffLineNo, prevLineNums));
	}

	/**
	 * Unlike the changed and added cases, the line number defaults to 0 here rather than -1 when
	 * the info is missing.
	 */
	private LineObject createNonExecutableDeletedLineCommon(Object[] prevLineInfo)
	{
		String prevLineContent = BLANK;
		int prevLineNo = 0;

		if ((prevLineInfo.length == 2) && (prevLineInfo[START_IDX] != null) && (prevLineInfo[END_IDX] != null))
		{
			prevLineNo = (Integer) prevLineInfo[START_IDX];
			prevLineContent = fPrevLines[prevLineNo - 1];
		}

		return new LineObject(DIFF_TYPE.DELETED, 0, prevLineNo, BLANK, prevLineContent, false, false, false);
	}

	private LineObject createDeletedLine(ICCCompareLine line)
	{
		int prevNo = line.getPreviousLine();
		String prevContent = fPrevLines[prevNo - 1];
		boolean prevHit = line.wasHit();

		return new LineObject(DIFF_TYPE.DELETED, 0, prevNo, BLANK, prevContent, true, false, prevHit);
	}

	/**
	 * Added entries have no previous line, so previous number 0 and blank previous content are
	 * used.
	 */
	private LineObject createNonExecutableAddedLine(String diffLine, int[] lineNums)
	{
		return createNonExecutableAddedLineCommon(getLineInfo(diffLine, lineNums));
	}

	private LineObject createNonExecutableAddedLineLinux(String diffLine, int diffLineNo, int[] lineNums)
	{
		return createNonExecutableAddedLineCommon(getLineInfoLinux(diffLine, diffLineNo, lineNums));
	}

	private LineObject createNonExecutableAddedLineCommon(Object[] currLineInfo)
	{
		String currLineContent = BLANK;
		int currLineNo = -1;

		if ((currLineInfo.length == 2) && (currLineInfo[START_IDX] != null) && (currLineInfo[END_IDX] != null))
		{
			currLineNo = (Integer) currLineInfo[START_IDX];
			currLineContent = fCurrLines[currLineNo - 1];
		}

		return new LineObject(DIFF_TYPE.ADDED, currLineNo, 0, currLineContent, BLANK, false, false, false);
	}

	/**
	 * Only the current side is read; the previous hit flag is always false for an added line.
	 */
	private LineObject createAddedLine(ICCCompareLine line)
	{
		int currNo = line.getCurrentLine();
		String currContent = fCurrLines[currNo - 1];
		boolean currHit = line.isHit();

		return new LineObject(DIFF_TYPE.ADDED, currNo, 0, currContent, BLANK, true, currHit, false);
	}

	/**
	 * Requires only a line number, not text, on the previous side. Previous content is left blank
	 * because the entry displays the current text.
	 */
	private LineObject createNonExecutableUnchangedLine(String prevDiffLine, String currDiffLine, int[] prevLineNums,
			int[] currLineNums)
	{
		Object[] prevLineInfo = getLineInfo(prevDiffLine, prevLineNums);
		Object[] currLineInfo = getLineInfo(currDiffLine, currLineNums);
		String currLineContent = BLANK;
		int prevLineNo = -1;
		int currLineNo = -1;

		if ((prevLineInfo.length == 2) && (prevLineInfo[START_IDX] != null))
		{
			prevLineNo = (Integer) prevLineInfo[START_IDX];
		}

		if ((currLineInfo.length == 2) && (currLineInfo[START_IDX] != null) && (currLineInfo[END_IDX] != null))
		{
			currLineNo = (Integer) currLineInfo[START_IDX];
			currLineContent = fCurrLines[currLineNo - 1];
		}

		return new LineObject(DIFF_TYPE.UNCHANGED, currLineNo, prevLineNo, currLineContent, BLANK, false, false, false);
	}

	/**
	 * The previous number is recorded without reading previous content; unchanged entries carry
	 * only the current text.
	 */
	private LineObject createUnchangedLine(ICCCompareLine line)
	{
		int currNo = line.getCurrentLine();
		String currContent = fCurrLines[currNo - 1];
		int prevNo = line.getPreviousLine();
		boolean currHit = line.isHit();
		boolean prevHit = line.wasHit();

		return new LineObject(DIFF_TYPE.UNCHANGED, currNo, prevNo, currContent, BLANK, true, currHit, prevHit);
	}

	/**
	 * Linear search that returns the first index holding element, or -1. The gap-filling helpers
	 * use it to turn a line number back into an array position.
	 */
	private int findIndex(int[] arr, int element)
	{
		for (int idx = 0; idx < arr.length; idx++)
		{
			if (arr[idx] == element)
			{
				return idx;
			}
		}

		return -1;
	}

	/**
	 * Emits UNCHANGED entries for the lines after the last added ones on the chosen side, pairing
	 * each with the next line on the other side. The other side's index is clamped at its last
	 * entry. The loops rely on the arrays holding increasing line numbers, since each loop stops
	 * at the first entry not above fromLineNo.
	 */
	private void addBottomUnchangedLines(boolean previous, int fromLineNo)
	{
		// Resumes just after the last emitted line on each side; -1 means start from the first
		// element.
		int currIdx = fLastAddedCurrLine <= 0 ? -1 : findIndex(fCurrNonExecLines, fLastAddedCurrLine);
		int prevIdx = fLastAddedPrevLine <= 0 ? -1 : findIndex(fPrevNonExecLines, fLastAddedPrevLine);

		if (previous)
		{
			// The pre-increment in the condition moves the index even on the final failing test.
			// This is harmless because the index is local.
			while (prevIdx < fPrevNonExecLines.length - 1 && fPrevNonExecLines[++prevIdx] > fromLineNo)
			{
				int currLineNo = fCurrNonExecLines[Math.min(fCurrNonExecLines.length - 1, ++currIdx)];
				int prevLineNo = fPrevNonExecLines[prevIdx];
				String content = fCurrLines[currLineNo - 1];

				LineObject unchangedLine = new LineObject(DIFF_TYPE.UNCHANGED, currLineNo, prevLineNo, content, BLANK,
						false, false, false);

				addLine(unchangedLine);
			}
		}
		else
		{
			while (currIdx < fCurrNonExecLines.length - 1 && fCurrNonExecLines[++currIdx] > fromLineNo)
			{
				int currLineNo = fCurrNonExecLines[currIdx];
				int prevLineNo = fPrevNonExecLines[Math.min(fPrevNonExecLines.length - 1, ++prevIdx)];
				String content = fCurrLines[currLineNo - 1];

				LineObject unchangedLine = new LineObject(DIFF_TYPE.UNCHANGED, currLineNo, prevLineNo, content, BLANK,
						false, false, false);

				addLine(unchangedLine);
			}
		}
	}

	/**
	 * Fills the gap before a difference block. Starting after the last emitted lines, it walks the
	 * chosen side while its line numbers are below toLineNo and pairs each with the next line of
	 * the other side as UNCHANGED. Example: nothing emitted yet, current lines {2,4,7,9}, toLineNo
	 * 7, so it emits 2 and 4 paired with the first two previous lines.
	 */
	private void addPriorUnchangedLines(boolean previous, int toLineNo)
	{
		int currIdx = fLastAddedCurrLine <= 0 ? -1 : findIndex(fCurrNonExecLines, fLastAddedCurrLine);
		int prevIdx = fLastAddedPrevLine <= 0 ? -1 : findIndex(fPrevNonExecLines, fLastAddedPrevLine);

		if (previous)
		{
			while (prevIdx < fPrevNonExecLines.length - 1 && fPrevNonExecLines[++prevIdx] < toLineNo)
			{
				int currLineNo = fCurrNonExecLines[++currIdx];
				int prevLineNo = fPrevNonExecLines[prevIdx];
				String content = fCurrLines[currLineNo - 1];

				LineObject unchangedLine = new LineObject(DIFF_TYPE.UNCHANGED, currLineNo, prevLineNo, content, BLANK,
						false, false, false);

				addLine(unchangedLine);
			}
		}
		else
		{
			while (currIdx < fCurrNonExecLines.length - 1 && fCurrNonExecLines[++currIdx] < toLineNo)
			{
				int currLineNo = fCurrNonExecLines[currIdx];
				int prevLineNo = fPrevNonExecLines[++prevIdx];
				String content = fCurrLines[currLineNo - 1];

				LineObject unchangedLine = new LineObject(DIFF_TYPE.UNCHANGED, currLineNo, prevLineNo, content, BLANK,
						false, false, false);

				addLine(unchangedLine);
			}
		}
	}

	/**
	 * Turns one fc difference block into entries. prevDiff and currDiff hold the numbered lines fc
	 * printed for each file. The first and last lines of the two blocks are compared by their real
	 * source text. When they match, they are treated as unchanged boundaries around the differing
	 * lines.
	 */
	private void parseDifference(List<String> prevDiff, List<String> currDiff)
	{
		// With nothing on the previous side, every current line in the block is added after
		// filling the unchanged lines before it.
		if (prevDiff.size() == 0)
		{
			String currFirstDiff = currDiff.get(0);

			Object[] currFirstLineObj = getLineInfo(currFirstDiff, fCurrNonExecLines);
			int currFirstLine = -1;

			if ((currFirstLineObj.length == 2) && (currFirstLineObj[START_IDX] != null))
			{
				currFirstLine = (Integer) currFirstLineObj[START_IDX];
			}

			addPriorUnchangedLines(false, currFirstLine);

			for (String line : currDiff)
			{
				LineObject addedLineObj = createNonExecutableAddedLine(line, fCurrNonExecLines);
				addLine(addedLineObj);
			}
		}
		else if (currDiff.size() == 0)
		{
			// With nothing on the current side, the gap is filled by walking the previous file
			// instead, and every previous line is deleted.
			String prevFirstDiff = prevDiff.get(0);

			Object[] prevFirstLineObj = getLineInfo(prevFirstDiff, fPrevNonExecLines);
			int prevFirstLine = -1;

			if ((prevFirstLineObj.length == 2) && (prevFirstLineObj[START_IDX] != null))
			{
				prevFirstLine = (Integer) prevFirstLineObj[START_IDX];
			}

			addPriorUnchangedLines(true, prevFirstLine);

			for (String line : prevDiff)
			{
				LineObject deletedLineObj = createNonExecutableDeletedLine(line, fPrevNonExecLines);
				addLine(deletedLineObj);
			}
		}
		else
		{
			// Both sides have lines. The first and last entries of each are resolved to source
			// numbers and text before the cases below are chosen.
			String prevFirstDiff = prevDiff.get(0);
			String currFirstDiff = currDiff.get(0);
			String prevLastDiff = prevDiff.get(prevDiff.size() - 1);
			String currLastDiff = currDiff.get(currDiff.size() - 1);

			Object[] prevFirstLineObj = getLineInfo(prevFirstDiff, fPrevNonExecLines);
			Object[] currFirstLineObj = getLineInfo(currFirstDiff, fCurrNonExecLines);
			Object[] prevLastLineObj = getLineInfo(prevLastDiff, fPrevNonExecLines);
			Object[] currLastLineObj = getLineInfo(currLastDiff, fCurrNonExecLines);

			String prevFirstContent = BLANK;
			int prevFirstLine = -1;
			String currFirstContent = BLANK;
			int currFirstLine = -1;
			String prevLastContent = BLANK;
			int prevLastLine = -1;
			String currLastContent = BLANK;
			int currLastLine = -1;

			// An entry with no colon leaves its line at -1 and its text blank, so it still takes
			// part in the equality tests below.
			if (prevFirstLineObj.length == 2)
			{
				if (prevFirstLineObj[START_IDX] != null)
					prevFirstLine = (Integer) prevFirstLineObj[START_IDX];
				if (prevFirstLineObj[END_IDX] != null)
					prevFirstContent = fPrevLines[prevFirstLine - 1];
			}

			if (currFirstLineObj.length == 2)
			{
				if (currFirstLineObj[START_IDX] != null)
					currFirstLine = (Integer) currFirstLineObj[START_IDX];
				if (currFirstLineObj[END_IDX] != null)
					currFirstContent = fCurrLines[currFirstLine - 1];
			}

			if (prevLastLineObj.length == 2)
			{
				if (prevLastLineObj[START_IDX] != null)
					prevLastLine = (Integer) prevLastLineObj[START_IDX];
				if (prevLastLineObj[END_IDX] != null)
					prevLastContent = fPrevLines[prevLastLine - 1];
			}

			if (currLastLineObj.length == 2)
			{
				if (currLastLineObj[START_IDX] != null)
					currLastLine = (Integer) currLastLineObj[START_IDX];
				if (currLastLineObj[END_IDX] != null)
					currLastContent = fCurrLines[currLastLine - 1];
			}

			// Only current line numbers below the first current line of this block are filled as
			// unchanged.
			addPriorUnchangedLines(false, currFirstLine);

			// Both ends match, so the first and last lines are unchanged and only the inner lines
			// differ. Equal block sizes pair the inner lines as changed; otherwise the inner
			// current lines are added and the inner previous lines deleted.
			if (prevFirstContent.equals(currFirstContent) && prevLastContent.equals(currLastContent))
			{
				LineObject beginUnchangedLine = new LineObject(DIFF_TYPE.UNCHANGED, currFirstLine, prevFirstLine,
						currFirstContent, BLANK, false, false, false);

				addLine(beginUnchangedLine);

				if (currDiff.size() == prevDiff.size())
				{
					for (int i = 1; i < (currDiff.size() - 1); i++)
					{
						LineObject changedLine = createNonExecutableChangedLine(prevDiff.get(i), currDiff.get(i),
								fPrevNonExecLines, fCurrNonExecLines);

						addLine(changedLine);
					}
				}
				else
				{
					for (int i = 1; i < (currDiff.size() - 1); i++)
					{
						LineObject addedLine = createNonExecutableAddedLine(currDiff.get(i), fCurrNonExecLines);
						addLine(addedLine);
					}

					for (int i = 1; i < (prevDiff.size() - 1); i++)
					{
						LineObject deletedLine = createNonExecutableDeletedLine(prevDiff.get(i), fPrevNonExecLines);
						addLine(deletedLine);
					}
				}

				LineObject bottomUnchangedLine = new LineObject(DIFF_TYPE.UNCHANGED, currLastLine, prevLastLine,
						currLastContent, BLANK, false, false, false);

				addLine(bottomUnchangedLine);
			}
			else if (!prevFirstContent.equals(currFirstContent) && prevLastContent.equals(currLastContent))
			{
				// Only the last lines match. With equal sizes, all but the last are paired as
				// changed.
				if (prevDiff.size() == currDiff.size())
				{
					for (int i = 0; i < (prevDiff.size() - 1); i++)
					{
						String prevDiffLine = prevDiff.get(i);
						String currDiffLine = currDiff.get(i);

						LineObject changedLine = createNonExecutableChangedLine(prevDiffLine, currDiffLine,
								fPrevNonExecLines, fCurrNonExecLines);

						addLine(changedLine);
					}
				}
				else if (prevDiff.size() == 2)
				{
					// One differing previous line against several current ones. All current lines
					// but the last two are added, then the second-to-last pair is marked
					// unchanged. Example: currDiff size 4 adds indexes 0 and 1, then pairs
					// prevDiff[0] with currDiff[2].
					for (int i = 0; i < (currDiff.size() - 2); i++)
					{
						String currDiffLine = currDiff.get(i);

						LineObject addedLine = createNonExecutableAddedLine(currDiffLine, fCurrNonExecLines);
						addLine(addedLine);
					}

					String prevDiffLine = prevDiff.get(prevDiff.size() - 2);
					String currDiffLine = currDiff.get(currDiff.size() - 2);

					LineObject unchangedLine = createNonExecutableUnchangedLine(prevDiffLine, currDiffLine,
							fPrevNonExecLines, fCurrNonExecLines);

					addLine(unchangedLine);
				}
				else if (currDiff.size() == 2)
				{
					// The mirror case with a single differing current line: leading previous lines
					// are deleted and the second-to-last pair is unchanged.
					for (int i = 0; i < (prevDiff.size() - 2); i++)
					{
						String prevDiffLine = prevDiff.get(i);

						LineObject deletedLine = createNonExecutableDeletedLine(prevDiffLine, fPrevNonExecLines);
						addLine(deletedLine);
					}

					String prevDiffLine = prevDiff.get(prevDiff.size() - 2);
					String currDiffLine = currDiff.get(currDiff.size() - 2);

					LineObject unchangedLine = createNonExecutableUnchangedLine(prevDiffLine, currDiffLine,
							fPrevNonExecLines, fCurrNonExecLines);

					addLine(unchangedLine);
				}
				else
				{
					// Sizes differ on both sides: every line but the matching last one is added or
					// deleted.
					for (int i = 0; i < (currDiff.size() - 1); i++)
					{
						String currDiffLine = currDiff.get(i);

						LineObject addedLine = createNonExecutableAddedLine(currDiffLine, fCurrNonExecLines);
						addLine(addedLine);
					}

					for (int i = 0; i < (prevDiff.size() - 1); i++)
					{
						String prevDiffLine = prevDiff.get(i);
						LineObject deletedLine = createNonExecutableDeletedLine(prevDiffLine, fPrevNonExecLines);
						addLine(deletedLine);
					}
				}

				LineObject bottomUnchangedLine = new LineObject(DIFF_TYPE.UNCHANGED, currLastLine, prevLastLine,
						currLastContent, prevLastContent, false, false, false);

				addLine(bottomUnchangedLine);
			}
			else if (prevFirstContent.equals(currFirstContent) && !prevLastContent.equals(currLastContent))
			{
				// Only the first lines match. That pair is unchanged, and the rest is paired as
				// changed or split into added and deleted, through the end of each block. When
				// neither end matches, no branch runs and only the prior unchanged lines are
				// added.
				LineObject topUnchangedLine = new LineObject(DIFF_TYPE.UNCHANGED, currFirstLine, prevFirstLine,
						currFirstContent, prevLastContent, false, false, false);

				addLine(topUnchangedLine);

				if (prevDiff.size() == currDiff.size())
				{
					for (int i = 1; i < (currDiff.size()); i++)
					{
						String currDiffLine = currDiff.get(i);
						String prevDiffLine = prevDiff.get(i);

						LineObject changedLine = createNonExecutableChangedLine(prevDiffLine, currDiffLine,
								fPrevNonExecLines, fCurrNonExecLines);

						addLine(changedLine);
					}
				}
				else
				{
					for (int i = 1; i < (currDiff.size()); i++)
					{
						String currDiffLine = currDiff.get(i);

						LineObject addedLine = createNonExecutableAddedLine(currDiffLine, fCurrNonExecLines);
						addLine(addedLine);
					}

					for (int i = 1; i < (prevDiff.size()); i++)
					{
						String prevDiffLine = prevDiff.get(i);

						LineObject deletedLine = createNonExecutableDeletedLine(prevDiffLine, fPrevNonExecLines);
						addLine(deletedLine);
					}
				}
			}
		}
	}

	/**
	 * Turns one diff hunk into entries. prevLineNums and currLineNums are the zero-based temp-file
	 * ranges from the hunk header. Line i of the hunk is therefore temp-file line start+i on its
	 * side.
	 */
	private void parseDifferenceLinux(List<String> prevDiff, List<String> currDiff, int[] prevLineNums, int[] currLineNums)
	{
		if (prevDiff.size() == 0)
		{
			// The hunk's start index locates the first changed line, which bounds the unchanged
			// lines filled before it.
			Object[] currFirstLineObj = getLineInfoLinux(currDiff.get(0), currLineNums[START_IDX], fCurrNonExecLines);
			int currFirstLine = -1;

			if ((currFirstLineObj.length == 2) && (currFirstLineObj[START_IDX] != null))
			{
				currFirstLine = (Integer) currFirstLineObj[START_IDX];
			}

			addPriorUnchangedLines(false, currFirstLine);

			// Each added line's index is the hunk start plus its offset. Example: start 5 and i 1
			// give fCurrNonExecLines[6].
			for (int i = 0; i < currDiff.size(); i++)
			{
				LineObject addedLineObj = createNonExecutableAddedLineLinux(currDiff.get(i), currLineNums[START_IDX] + i,
						fCurrNonExecLines);

				addLine(addedLineObj);
			}
		}
		else if (currDiff.size() == 0)
		{
			Object[] prevFirstLineObj = getLineInfoLinux(prevDiff.get(0), prevLineNums[START_IDX], fPrevNonExecLines);
			int prevFirstLine = -1;

			if ((prevFirstLineObj.length == 2) && (prevFirstLineObj[START_IDX] != null))
			{
				prevFirstLine = (Integer) prevFirstLineObj[START_IDX];
			}

			addPriorUnchangedLines(true, prevFirstLine);

			for (int i = 0; i < prevDiff.size(); i++)
			{
				LineObject deletedLineObj = createNonExecutableDeletedLineLinux(prevDiff.get(i), prevLineNums[START_IDX] + i,
						fPrevNonExecLines);

				addLine(deletedLineObj);
			}
		}
		else
		{
			// A change hunk stores its first line number in the inherited currFirstLine field
			// rather than a local variable before filling the gap.
			String currFirstDiff = currDiff.get(0);
			Object[] currFirstLineObj = getLineInfoLinux(currFirstDiff, currLineNums[START_IDX], fCurrNonExecLines);

			if ((currFirstLineObj.length == 2) && (currFirstLineObj[START_IDX] != null))
			{
				this.currFirstLine = (Integer) currFirstLineObj[START_IDX];
			}

			addPriorUnchangedLines(false, this.currFirstLine);

			// Lines at the same offset on both sides are paired as changed. Current lines beyond
			// the previous count become added entries, and blank ones are skipped.
			for (int i = 0; i < currDiff.size(); i++)
			{
				if (i < prevDiff.size())
				{
					LineObject changedLine = createNonExecutableChangedLineLinux(prevDiff.get(i), currDiff.get(i),
							prevLineNums[START_IDX] + i, currLineNums[START_IDX] + i, fPrevNonExecLines, fCurrNonExecLines);

					addLine(changedLine);
				}
				else if (!currDiff.get(i).trim().isEmpty())
				{
					LineObject addedLine = createNonExecutableAddedLineLinux(currDiff.get(i), currLineNums[START_IDX] + i,
							fCurrNonExecLines);

					addLine(addedLine);
				}
			}

			// Previous lines beyond the current count become deleted entries, with blank ones
			// skipped.
			for (int i = currDiff.size(); i < prevDiff.size(); i++)
			{
				if (!prevDiff.get(i).trim().isEmpty())
				{
					LineObject deletedLine = createNonExecutableDeletedLineLinux(prevDiff.get(i), prevLineNums[START_IDX] + i,
							fPrevNonExecLines);
					addLine(deletedLine);
				}
			}
		}
	}

	/**
	 * Reads one fc block, which is delimited by lines starting with "*****". Lines after the first
	 * delimiter belong to the previous file and lines after the second to the current file. The
	 * first non-delimiter line after the third delimiter ends the block and is discarded.
	 */
	private void parseNextDifferenceWindows(BufferedReader compareResultReader) throws IOException
	{
		List<String> prevDiff = new ArrayList<>();
		List<String> currDiff = new ArrayList<>();

		int delimiterCount = 0;
		boolean finished = false;

		// ready() is used as the end test; the reader wraps a finished file, so it reports false
		// only at end of input.
		while (compareResultReader.ready() && !finished)
		{
			String line = compareResultReader.readLine();

			if (line != null)
			{
				if (line.startsWith("*****"))
				{
					delimiterCount++;

					continue;
				}

				switch (delimiterCount)
				{
				case 1:
					prevDiff.add(line);
					break;
				case 2:
					currDiff.add(line);
					break;
				case 3:
					finished = true;
					break;
				}
			}
		}

		// A pass that collected no lines, such as trailing text, produces no entries.
		if (prevDiff.size() > 0 || currDiff.size() > 0)
		{
			parseDifference(prevDiff, currDiff);
		}
	}

	/**
	 * Reads one diff hunk: a header such as "3,5c3,4" followed by its "<" and ">" lines. The
	 * header's letter sets the mode and its ranges set how many lines to expect. Reading stops as
	 * soon as both counts are reached, so the next call starts at the next header.
	 */
	private void parseNextDifferenceLinux(BufferedReader compareResultReader) throws IOException, CCCompareException
	{
		List<String> prevDiff = new ArrayList<>();
		List<String> currDiff = new ArrayList<>();
		int[] prevLineNums = null;
		int[] curLineNums = null;

		int prevCounter = 0;
		int curCounter = 0;

		boolean finished = false;
		DIFF_TYPE mode = DIFF_TYPE.UNCHANGED;

		while (compareResultReader.ready() && !finished)
		{
			String line = compareResultReader.readLine();

			if (line != null)
			{
				// In UNCHANGED mode the reader is still expecting a header line.
				if (mode == DIFF_TYPE.UNCHANGED)
				{
					line = line.toLowerCase();

					// The letters are tested in the order c, a, d. A header with none of them
					// fails the compare with the header text as the message argument.
					int idx = line.indexOf('c');
					if (idx > -1)
					{
						mode = DIFF_TYPE.CHANGED;
					}
					else
					{
						idx = line.toLowerCase().indexOf('a');
						if (idx > -1)
						{
							mode = DIFF_TYPE.ADDED;
						}
						else
						{
							idx = line.toLowerCase().indexOf('d');
							if (idx > -1)
							{
								mode = DIFF_TYPE.DELETED;
							}
							else
							{
								throw new CCCompareException("ACRRDG7222E", line);
							}
						}
					}

					// Example: "3,5c3,4" gives previous {2,4} and current {2,3}.
					prevLineNums = getLineNums(line, idx, true);
					curLineNums = getLineNums(line, idx, false);

				}
				else
				{
					// Once the header is read, lines are collected according to the mode until the
					// expected counts are reached.
					switch (mode)
					{
					case CHANGED:
						// The "---" separator line in a change hunk matches neither prefix and is
						// only counted toward the end test.
						if (line.startsWith(">"))
						{
							currDiff.add(line.substring(1));
							curCounter++;
						}
						else if (line.startsWith("<"))
						{
							prevDiff.add(line.substring(1));
							prevCounter++;
						}

						// The expected count is last-first+1 on each side. Example: previous {2,4}
						// needs 3 "<" lines and current {2,3} needs 2 ">" lines.
						finished = (prevCounter >= (prevLineNums[END_IDX] - prevLineNums[START_IDX] + 1))
								&&
								(curCounter >= (curLineNums[END_IDX] - curLineNums[START_IDX] + 1));
						break;

					case DELETED:
						if (line.startsWith("<"))
						{
							// Unlike the change case, the marker character is kept; the text is
							// only checked for presence, since content is read from the source
							// arrays.
							prevDiff.add(line);
							prevCounter++;

							finished = prevCounter >= (prevLineNums[END_IDX] - prevLineNums[START_IDX] + 1);
						}
						break;

					case ADDED:
						if (line.startsWith(">"))
						{
							currDiff.add(line);
							curCounter++;

							finished = curCounter >= (curLineNums[END_IDX] - curLineNums[START_IDX] + 1);
						}
						break;
					default:
						break;
					}
				}
			}
		}

		if (prevDiff.size() > 0 || currDiff.size() > 0)
		{
			parseDifferenceLinux(prevDiff, currDiff, prevLineNums, curLineNums);
		}
	}

	/**
	 * Parses one side of a diff header into zero-based [first, last] indexes. The part before the
	 * command letter is the previous side and the part after it the current side. A single number
	 * gives first equal to last. Example: "5a6,7" gives previous {4,4} and current {5,6}.
	 */
	private int[] getLineNums(String line, int idx, boolean isPrevRequested)
	{
		String lineInfo = isPrevRequested ? line.substring(0, idx) : line.substring(idx + 1);
		int[] lineNums = new int[] { 0, 0 };

		int commaIdx = lineInfo.indexOf(",");

		if (commaIdx > -1)
		{
			lineNums[START_IDX] = Integer.parseInt(lineInfo.substring(0, commaIdx)) - 1;
			lineNums[END_IDX] = Integer.parseInt(lineInfo.substring(commaIdx + 1)) - 1;
		}
		else
		{
			lineNums[START_IDX] = Integer.parseInt(lineInfo) - 1;
			lineNums[END_IDX] = lineNums[START_IDX];
		}

		return lineNums;
	}

	/**
	 * Feeds the compare output to the platform's block parser until the reader reports no more
	 * input. Each call consumes exactly one block or hunk.
	 */
	private void parseFileDifference(File diffFile) throws IOException, CCCompareException
	{
		FileInputStream fis = new FileInputStream(diffFile);

		try (BufferedReader diffReader = new BufferedReader(new InputStreamReader(fis, Charset.defaultCharset())))
		{
			while (diffReader.ready())
			{
				if (fIsWindows)
				{
					parseNextDifferenceWindows(diffReader);
				}
				else
				{// system is non-Windows
					parseNextDifferenceLinux(diffReader);
				}
			}
		}
	}

	/**
	 * Produces the unexecuted entries by comparing the two versions' non-executable lines.
	 * Afterwards it fills in the unchanged lines that come after the last difference.
	 */
	@Override
	void generateUnexecLines() throws IOException, CCCompareException
	{
		File currNonexecFile = generateNonExecLines(true);
		File prevNonexecFile = generateNonExecLines(false);

		// Passed to fc as its line buffer size; diff ignores it.
		int maxLines = Math.max(fPrevNonExecLines.length, fCurrNonExecLines.length);

		// The arguments are current first, but generateDiffFile passes them on with the previous
		// file first.
		File diffFile = generateDiffFile(currNonexecFile, prevNonexecFile, maxLines);

		parseFileDifference(diffFile);

		// With no differences parsed, the lines are paired index by index as unchanged. This
		// pairing assumes the previous array is at least as long as the current one.
		if (fUnexecLines.size() == 0)
		{
			for (int i = 0; i < fCurrNonExecLines.length; i++)
			{
				int currNo = fCurrNonExecLines[i];
				int prevNo = fPrevNonExecLines[i];
				String currContent = fCurrLines[currNo - 1];

				LineObject unchangedLine = new LineObject(DIFF_TYPE.UNCHANGED, currNo, prevNo, currContent, BLANK, false,
						false, false);

				fUnexecLines.add(unchangedLine);
			}
		}
		else
		{
			// Appends the current lines after the last one emitted, pairing each with the next
			// previous line.
			addBottomUnchangedLines(false, fLastAddedCurrLine);
		}
	}

	/**
	 * Converts each executable compare line into an entry by its difference type. Lines are sorted
	 * first with the superclass comparator, so they are processed in that order.
	 */
	@Override
	void generateExecLines()
	{
		List<ICCCompareLine> cmpLines = fCompareFile.getExecutableLines();

		Collections.sort(cmpLines, getCCCompareLineComparator());

		for (ICCCompareLine cmpLine : cmpLines)
		{
			DIFF_TYPE type = cmpLine.getDifferenceType();

			switch (type)
			{
			case CHANGED:
				fExecLines.add(createChangedLine(cmpLine));
				break;
			case DELETED:
				fExecLines.add(createDeletedLine(cmpLine));
				break;
			case ADDED:
				fExecLines.add(createAddedLine(cmpLine));
				break;
			case UNCHANGED:
				fExecLines.add(createUnchangedLine(cmpLine));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Merges the unexecuted and executed entries into one list sorted by the line comparator. Both
	 * generate methods must have run first, or their lines are missing from the result.
	 */
	void setLines()
	{
		List<LineObject> collectedLines = Stream.concat(fUnexecLines.stream(), fExecLines.stream())
				.collect(Collectors.toList());
		collectedLines.sort(getLineComparator());

		setLines(collectedLines);
	}
}
