/*
 * Checks that initDesktopJava9 returns null, meaning no error, for a stub application that accepts
 * quitting and claims a preferences dialog.
 */
package com.zendatec.starter;

import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;

import javax.swing.JMenuBar;

import org.junit.Test;

public class IDesktopTest {
	@Test
	public void initDesktopJava9SetsUpThroughZendaTecStarterDesktop() {
		IDesktop app = new IDesktop() {
			public void showAboutDialog() {}
			public boolean confirmQuit() { return true; }
			public boolean hasPreferencesDialog() { return true; }
		};
		assertNull(IDesktop.initDesktopJava9(app, new JMenuBar(), new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
	}
}
