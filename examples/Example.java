/*
 * Checks the running Java version against the pattern in the first argument. Given a URL, user and
 * password as well, it then tries one authentication round by hand before opening a small window
 * joined to the desktop. The Auth callback hands back the given user and password for any
 * challenge. The window implements IDesktop, so the desktop About and Quit actions call back into
 * it.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import com.zendatec.starter.IDesktop;
import se.zenmelia.phantom.auth.Auth;
import se.zenmelia.phantom.auth.JavaVersion;

/**
 * Matches the running Java against a version pattern, GETs a URL behind Basic or Digest
 * authentication, and opens a window joined to the desktop.
 */
public class Example extends JFrame implements IDesktop {
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("Usage: java -cp target/classes examples/Example.java PATTERN [URL USER PASSWORD]");
			return;
		}
		String version = System.getProperty("java.version");
		try {
			// A malformed pattern throws ParseException, and its message is printed instead of a
			// result.
			boolean matches = new JavaVersion(args[0]).matches(version);
			System.out.println("Java " + version + (matches ? " matches " : " does not match ") + args[0]);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
		}
		if (args.length >= 4) {
			URL url = new URL(args[1]);
			// getPort gives -1 when the URL names no port, so such a URL falls back to its
			// scheme's default port, 80 for http. Auth keys its stored credentials by host and
			// port.
			String port = String.valueOf(url.getPort() < 0 ? url.getDefaultPort() : url.getPort());
			Auth auth = new Auth((proxy, isBrowser, host, forPort, realm, method, path, scheme) -> new String[] { args[2], args[3] });
			HttpURLConnection answer = get(url, null);
			String challenge = answer.getHeaderField("WWW-Authenticate");
			// Only a 401 that carries a WWW-Authenticate header is answered. The second GET
			// answers the challenge, and the third reuses the credentials Auth stored for this
			// host and port, as a later request would. If Auth gives null, get sends the request
			// without an Authorization header.
			if (answer.getResponseCode() == 401 && challenge != null) {
				get(url, auth.handleChallenge(false, false, url.getHost(), port, "GET", url.getFile(), challenge));
				get(url, auth.getAuthorization(false, url.getHost(), port, "GET", url.getFile()));
			}
		}
		// The Swing window is built and shown on the event dispatch thread.
		SwingUtilities.invokeLater(() -> new Example().setVisible(true));
	}

	/** GETs the URL, with the Authorization header where one is given, and prints the status */
	private static HttpURLConnection get(URL url, String authorization) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		if (authorization != null) {
			connection.setRequestProperty("Authorization", authorization);
		}
		System.out.println("GET " + url + (authorization == null ? "" : " with authorization") + ": " + connection.getResponseCode());
		connection.disconnect();
		return connection;
	}

	Example() {
		super("Example");
		JMenuBar menuBar = new JMenuBar();
		JMenu help = new JMenu("Help");
		JMenuItem about = new JMenuItem("About");
		about.addActionListener(e -> showAboutDialog());
		help.add(about);
		menuBar.add(help);
		setJMenuBar(menuBar);
		// ARGB keeps the corners outside the circle transparent, so the 32 by 32 icon shows as a
		// blue disc.
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.BLUE);
		graphics.fillOval(0, 0, 32, 32);
		graphics.dispose();
		// A null result means the desktop was set up; any other value is an error message and is
		// printed as it is.
		String error = IDesktop.initDesktopJava9(this, menuBar, image);
		System.out.println(error == null ? "Desktop: set up" : error);
		add(new JLabel("Help > About", SwingConstants.CENTER));
		setSize(320, 200);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	public void showAboutDialog() {
		JOptionPane.showMessageDialog(this, "Example of com.zendatec.starter and se.zenmelia.phantom.auth");
	}

	public boolean confirmQuit() {
		return JOptionPane.showConfirmDialog(this, "Quit?", "Quit", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public boolean hasPreferencesDialog() {
		return false;
	}
}
