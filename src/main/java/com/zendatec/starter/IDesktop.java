package com.zendatec.starter;

import java.awt.Image;
import java.lang.reflect.Method;

import javax.swing.JMenuBar;

public interface IDesktop {
	/**
	 * Calls ZendaTecStarterDesktop.setup reflectively.
	 * @return null on success, otherwise an error message
	 */
	static String initDesktopJava9(IDesktop startingApplication, javax.swing.JMenuBar menuBar, Image image) {
		try {
			// The class is resolved by name at runtime; if it cannot be found or set up, the catch
			// below turns that into an error message.
			Class<?> desktopClass = Class.forName("ZendaTecStarterDesktop");
			// The desktop class is looked up by name, so its method is acquired reflectively
			final Method setupDesktopMethod = desktopClass.getMethod("setup",
					new Class[] { com.zendatec.starter.IDesktop.class, javax.swing.JMenuBar.class, java.awt.Image.class });
			// setup is static, so the target passed to invoke is null.
			setupDesktopMethod.invoke(null, startingApplication, menuBar, image);
			return null;
		} catch (Throwable t) {
			return "Error initializing desktop: "+t;
		}
	}

	/**
	 * Opens when the "Help->About" or similar is selected
	 */
	void showAboutDialog();
	/*
	 * Opens when the application is setup to show the preferences item
	 */
	default void showPreferencesDialog() {}
	/**
	 * Called when the application is about to quit.
	 * @return true if the app is allowed to exit. 
	 */
	boolean confirmQuit();
	/** Whether the application has a preferences dialog */
	boolean hasPreferencesDialog(); 
}
