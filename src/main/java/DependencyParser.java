/*
 * Walks a mission file and the files it names, depth first, building an indented text report of
 * each file's state. The public parseFile clears the shared status string. The private recursive
 * parseFile then logs the file, reads it without # comments, collects distinct upper-cased names
 * matched by REG_EXP, and recurses into each one after resolving its folder. openFiles holds the
 * current chain so cycles stop. Only files with the listed script extensions are opened; others
 * are just logged.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DependencyParser {
	// REG_EXP is the regular expression to find filenames in mission files
	private static final String REG_EXP = "([\\.\\.\\\\]*[\\\\a-zA-Z0-9_-]+\\.[a-zA-Z][a-zA-Z0-9]*)";
	private static final boolean ignoreOriginalFiles = true;

	/**
	 * Shared by all calls and appended to by the recursion; parseFile(File) resets it, so a second
	 * run replaces the first report.
	 */
	private static String status = "";
	// Files being scanned on the current branch, so a file naming itself or a parent isn't reopened.
	private static final List<Path> openFiles = new ArrayList<Path>();

	public static String getStatus() {
		return status;
	}

	public static String parseFile(File file) {
		status = "";
		parseFile(file, 0);
		return status;
	}

	private static void parseFile(File file, int level) {
		// The line is written before any checks, so missing or non-script files still appear in
		// the report at their depth.
		status += getStatusMessage(file, level) + "\r\n";

		String filename = file.getName();
		if (!(filename.endsWith("MIS") || filename.endsWith("MSB")
				|| filename.endsWith("GSC") || filename.endsWith("BAS")
				|| filename.endsWith("BRI") || filename.endsWith("ANI") || filename
					.endsWith("AN2")))
			return;

		Path path = file.getAbsoluteFile().toPath().normalize();
		// Returning on a path already in openFiles stops cycles, such as A naming B which names A
		// again.
		if (!file.exists() || openFiles.contains(path))
			return;

		String fileContent = null;
		try {
			fileContent = readFile(file);

		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		List<String> allFilenames = new ArrayList<String>();

		Matcher matcher = Pattern.compile(REG_EXP).matcher(fileContent);

		// Matches are upper-cased before the checks, so "a.bri" and "A.BRI" are followed once;
		// names in OriginalFiles.filenames are skipped entirely.
		while (matcher.find()) {
			String match = matcher.group().toUpperCase();
			if (!allFilenames.contains(match)
					&& !OriginalFiles.filenames.contains(match))
				allFilenames.add(match);
		}

		// The path is added after reading succeeds and removed after the children, so a file named
		// by two siblings is scanned under each.
		openFiles.add(path);
		for (String f : allFilenames) {
			String c2Filename = getC2Filename(file, f);

			parseFile(new File(c2Filename), level + 1);
		}
		openFiles.remove(path);
	}

	private static String getStatusMessage(File file, int level) {
		String filename = file.getName();
		if (ignoreOriginalFiles && OriginalFiles.filenames.contains(filename))
			return getIndentedString(filename + " (original file)", level);
		else if (file.exists())
			return getIndentedString(filename + " (ok)", level);
		else if (filename.endsWith("BMP") || filename.endsWith("TIF"))
			return "?" + getIndentedString(filename + " (not checked)", level);
		else
			return "!" + getIndentedString(filename + " (not found)", level);
	}

	private static String getC2Filename(File parent, String filename) {
		String parentFilename = parent.getName();
		String subDir = "";
		// For example, a BRI named in X.MIS resolves to X.MIS's folder, then ..\..\BRIEFING, then
		// the name.
		if (parentFilename.endsWith("MIS") || parentFilename.endsWith("BAS")
				|| parentFilename.endsWith("GSC")
				|| parentFilename.endsWith("MSB"))
			if (filename.endsWith("BRI"))
				subDir = "..\\..\\BRIEFING";
			else if (filename.endsWith("WAV"))
				subDir = "..\\..\\SONIDOS";
			else if (filename.endsWith("AN2"))
				subDir = "..\\..\\ANIMS";
			else if (filename.endsWith("ANI"))
				subDir = "..\\..\\ANIMS";
		// A name found inside an AN2 or ANI file resolves into GRL or ABI.
		if (parentFilename.endsWith("AN2"))
			subDir = "GRL";
		else if (parentFilename.endsWith("ANI"))
			subDir = "ABI";
		else if (parentFilename.endsWith("BRI")) {
			if (filename.endsWith("WAV"))
				subDir = "..\\SONIDOS";
			else if (filename.endsWith("POP"))
				subDir = "..\\WOFIP";
			else if (filename.endsWith("AVI"))
				subDir = "..\\WOFIP";
			else if (filename.endsWith("WMV"))
				subDir = "..\\WOFIP";
		}

		// With an empty subDir the result has two backslashes between the parent folder and the
		// name.
		return parent.getAbsoluteFile().getParent() + "\\" + subDir + "\\" + filename;
	}

	private static String getIndentedString(String string, int level) {
		String s = "";
		// Each level adds one tab, so level 2 gives two tabs before the text.
		for (int i = 0; i < level; i++)
			s += "\t";
		s += string;
		return s;
	}

	private static String readFile(File file) throws IOException {
		StringBuilder sb = new StringBuilder();

		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = br.readLine()) != null) {
				// remove comments, so names inside them are not followed
				int pos = line.indexOf("#");
				if (pos != -1)
					line = line.substring(0, pos);

				sb.append(line);
				sb.append("\n");
			}
		}

		return sb.toString();
	}

	public static void main(String[] args) {
		// With no argument a window opens; otherwise the first argument is parsed and the report
		// printed.
		if (args.length == 0) {
			new MainWindow();
		} else {
			File file = new File(args[0]);
			parseFile(file);

			System.out.println(status);
		}
	}
}
