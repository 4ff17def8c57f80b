/*
 * Checks that showReport fills the window's text area with the report for a one-line mission. The
 * chooser is bypassed, and the temporary folder's name serves as the path prefix.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Needs a display: run under Xvfb (xvfb-run) where there is none.
public class MainWindowTest {
	@TempDir
	File tempDir;

	@Test
	public void windowShowsReportOfChosenFile() throws IOException {
		File mission = new File(tempDir, "MM.MIS");
		Files.writeString(mission.toPath(), "MAP.BMP\n");

		MainWindow window = new MainWindow();
		try {
			window.showReport(mission);
			assertEquals("MM.MIS (ok)\r\n?\t" + tempDir.getName() + "\\\\MAP.BMP (not checked)\r\n",
					window.textArea.getText());
		} finally {
			// Disposing in finally releases the frame even when the assertion fails.
			window.dispose();
		}
	}
}
