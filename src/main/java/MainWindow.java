/*
 * Builds a Swing window whose button opens a file chooser; an approved choice goes to showReport,
 * which replaces the read-only text area's contents with the report from
 * DependencyParser.parseFile.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MainWindow extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private; MainWindowTest reads the report text from it directly.
	 */
	final JTextArea textArea = new JTextArea();
	private final JFileChooser fileChooser = new JFileChooser();

	public MainWindow() {
		super("DependencyParser");
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		JButton openButton = new JButton("Open file...");
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only an approved choice proceeds, so a cancelled or failed dialog leaves the
				// current report in place.
				if (fileChooser.showOpenDialog(MainWindow.this) == JFileChooser.APPROVE_OPTION)
					showReport(fileChooser.getSelectedFile());
			}
		});

		textArea.setEditable(false);
		add(openButton, BorderLayout.NORTH);
		add(new JScrollPane(textArea), BorderLayout.CENTER);

		setSize(640, 480);
		// The window becomes visible as soon as it is built, so creating one needs a display.
		setVisible(true);
	}

	void showReport(File file) {
		textArea.setText(DependencyParser.parseFile(file));
	}
}
