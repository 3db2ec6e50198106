/*
 * Registers an application's About, Preferences and Quit actions and its menu bar with the
 * platform desktop, and sets the taskbar icon. Each feature is used only where the platform
 * reports support for it.
 */
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Taskbar;

import javax.swing.JMenuBar;

import com.zendatec.starter.IDesktop;

/**
 * Joins an application to Java's desktop API, where the platform supports it.
 * Looked up by name from IDesktop.initDesktopJava9.
 */
public class ZendaTecStarterDesktop {
	public static void setup(IDesktop app, JMenuBar menuBar, Image image) {
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.APP_ABOUT)) {
				desktop.setAboutHandler(e -> app.showAboutDialog());
			}
			// The preferences handler is installed only when the application says it has such a
			// dialog.
			if (app.hasPreferencesDialog() && desktop.isSupported(Desktop.Action.APP_PREFERENCES)) {
				desktop.setPreferencesHandler(e -> app.showPreferencesDialog());
			}
			if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
				// Quitting goes ahead only if the app confirms; otherwise it is cancelled.
				desktop.setQuitHandler((e, response) -> {
					if (app.confirmQuit()) {
						response.performQuit();
					} else {
						response.cancelQuit();
					}
				});
			}
			if (desktop.isSupported(Desktop.Action.APP_MENU_BAR)) {
				desktop.setDefaultMenuBar(menuBar);
			}
		}
		if (Taskbar.isTaskbarSupported() && Taskbar.getTaskbar().isSupported(Taskbar.Feature.ICON_IMAGE)) {
			Taskbar.getTaskbar().setIconImage(image);
		}
	}
}
