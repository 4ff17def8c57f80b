/*
 * Checks DependencyParser's text report against files written into a fresh temporary D/MISIONES
 * tree, with the mission at MISIONES/MM/MM.MIS. The tests cover the command-line entry, status
 * words and line markers, duplicates and comments, unreadable entries, bare root names and
 * references followed into nested files. Every expected line ends in CRLF and carries one tab per
 * nesting level. A line starts with "!" when the file is not found and with "?" when it is not
 * checked.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// On Linux a joined path such as "MM\..\..\BRIEFING\MM.BRI" is one file name in the parent's
// parent folder, so nested files are made under exactly that name.
public class DependencyParserTest {
	@TempDir
	File tempDir;

	private File missions;
	private File mission;

	@BeforeEach
	public void setUp() {
		missions = new File(tempDir, "D/MISIONES");
		mission = new File(missions, "MM/MM.MIS");
		// Creates the MM folder so that writing the mission succeeds.
		mission.getParentFile().mkdirs();
	}

	private static void write(File file, String content) throws IOException {
		Files.writeString(file.toPath(), content);
	}

	@Test
	public void commandLinePrintsReport() throws IOException {
		write(mission, "BRIEFING MM.BRI\nSOUND INTRO.WAV\nANIM GUARD.ANI\nACTIVADOR.AN2\n");
		write(new File(missions, "MM\\..\\..\\BRIEFING\\MM.BRI"), "");

		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Autoflush makes every print land in the buffer before it is read back.
		System.setOut(new PrintStream(captured, true));
		try {
			DependencyParser.main(new String[] { mission.getPath() });
		} finally {
			// Restored in finally so that a failing call cannot leave System.out redirected for
			// later tests.
			System.setOut(out);
		}

		// The report is followed by System.lineSeparator, the one line break that is not CRLF.
		// ACTIVADOR.AN2 gets no line of its own.
		assertEquals("MM.MIS (ok)\r\n"
				+ "\tMM\\..\\..\\BRIEFING\\MM.BRI (ok)\r\n"
				+ "!\tMM\\..\\..\\SONIDOS\\INTRO.WAV (not found)\r\n"
				+ "!\tMM\\..\\..\\ANIMS\\GUARD.ANI (not found)\r\n"
				+ System.lineSeparator(), captured.toString());
	}

	@Test
	public void statusesAndMarkers() throws IOException {
		// TU01.MIS is never written, yet it is reported as "original file", not as missing.
		assertEquals("TU01.MIS (original file)\r\n",
				DependencyParser.parseFile(new File(missions, "TU01.MIS")));

		write(mission, "map.bmp LOGO.TGA NOTE.TXT\n");
		// The doubled backslash in the name matches the "MM\\NOTE.TXT" path in the report.
		write(new File(missions, "MM\\\\NOTE.TXT"), "");
		String report = DependencyParser.parseFile(mission);

		// "map.bmp" comes out upper-cased and marked "?" although no such file exists.
		assertEquals("MM.MIS (ok)\r\n"
				+ "?\tMM\\\\MAP.BMP (not checked)\r\n"
				+ "!\tMM\\\\LOGO.TGA (not found)\r\n"
				+ "\tMM\\\\NOTE.TXT (ok)\r\n", report);
		// getStatus returns the same text that the last parseFile returned.
		assertEquals(report, DependencyParser.getStatus());
	}

	@Test
	public void namesAreScannedOnceWithoutCommentsOrOriginals() throws IOException {
		write(mission, "A.TXT # B.TXT\nA.TXT a.txt TU01.BAS\n");
		// A.TXT is listed once: B.TXT after "#" is dropped, "a.txt" repeats A.TXT and TU01.BAS is
		// left out.
		assertEquals("MM.MIS (ok)\r\n!\tMM\\\\A.TXT (not found)\r\n",
				DependencyParser.parseFile(mission));

		File lowerCase = new File(mission.getParentFile(), "mm.mis");
		write(lowerCase, "A.TXT\n");
		// With the name in lower case, only the header line is produced.
		assertEquals("mm.mis (ok)\r\n", DependencyParser.parseFile(lowerCase));
	}

	@Test
	public void unreadableFileIsReportedAndScanGoesOn() throws IOException {
		// A folder under a scanned file's name can't be read, not even by root.
		write(mission, "SUB.GSC A.TXT\n");
		new File(missions, "MM\\\\SUB.GSC").mkdir();
		assertEquals("MM.MIS (ok)\r\n\tMM\\\\SUB.GSC (ok)\r\n!\tMM\\\\A.TXT (not found)\r\n",
				DependencyParser.parseFile(mission));
	}

	@Test
	public void bareRootNameLooksInTheCurrentFolder() throws IOException {
		// The path is relative, so the report prefixes the name of the current working folder. The
		// file is deleted in finally because it lies outside tempDir.
		File bare = new File("BARE.MIS");
		write(bare, "A.TXT\n");
		try {
			assertEquals("BARE.MIS (ok)\r\n!\t" + new File("").getAbsoluteFile().getName()
					+ "\\\\A.TXT (not found)\r\n", DependencyParser.parseFile(bare));
		} finally {
			bare.delete();
		}
	}

	@Test
	public void nestedFilesAreFollowedInTheirFolders() throws IOException {
		write(mission, "MM.BRI MM.WAV GUARD.AN2 SOLDIER.ANI PIC.TGA\n");
		write(new File(missions, "MM\\..\\..\\BRIEFING\\MM.BRI"), "T.WAV M.POP V.AVI W.WMV N.TXT\n");
		write(new File(missions, "MM\\..\\..\\ANIMS\\GUARD.AN2"), "G.TXT\n");
		write(new File(missions, "MM\\..\\..\\ANIMS\\SOLDIER.ANI"), "S.TXT\n");
		write(new File(missions.getParentFile(), "MISIONES\\..\\SONIDOS\\T.WAV"), "");

		// Names in MM.BRI are looked up from MISIONES's parent, two tabs deep. Names in the AN2
		// and ANI files are looked up under MISIONES\GRL and MISIONES\ABI. PIC.TGA stays beside
		// the mission.
		assertEquals("MM.MIS (ok)\r\n"
				+ "\tMM\\..\\..\\BRIEFING\\MM.BRI (ok)\r\n"
				+ "\t\tMISIONES\\..\\SONIDOS\\T.WAV (ok)\r\n"
				+ "!\t\tMISIONES\\..\\WOFIP\\M.POP (not found)\r\n"
				+ "!\t\tMISIONES\\..\\WOFIP\\V.AVI (not found)\r\n"
				+ "!\t\tMISIONES\\..\\WOFIP\\W.WMV (not found)\r\n"
				+ "!\t\tMISIONES\\\\N.TXT (not found)\r\n"
				+ "!\tMM\\..\\..\\SONIDOS\\MM.WAV (not found)\r\n"
				+ "\tMM\\..\\..\\ANIMS\\GUARD.AN2 (ok)\r\n"
				+ "!\t\tMISIONES\\GRL\\G.TXT (not found)\r\n"
				+ "\tMM\\..\\..\\ANIMS\\SOLDIER.ANI (ok)\r\n"
				+ "!\t\tMISIONES\\ABI\\S.TXT (not found)\r\n"
				+ "!\tMM\\\\PIC.TGA (not found)\r\n", DependencyParser.parseFile(mission));
	}
}
