/*
 * Loads the game's text bundle from the internal locals/sg2 base and serves translated strings;
 * init or initLanguage must run before get or format, which read the static bundle.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;
import com.galsaria.spacegrunts2.Globals;

import java.util.Locale;

public class Local {
	private static I18NBundle myBundle;

	/**
	 * args is passed as one placeholder value.
	 */
	public final static String format(String key, Object args) {
		return myBundle.format(key, args);
	}

	public final static String get(String key) {
		return myBundle.get(key);
	}

	public final static void init() {
		initLanguage(null);
	}

	public final static void initLanguage(String lang) {
		FileHandle baseFileHandle = Gdx.files.internal("locals/sg2");

		Locale locale;
		// A null language falls back to the device default locale.
		if (lang == null) {
			locale = Locale.getDefault();
		}
		else {
			locale = new Locale(lang);
		}

		Globals.debug("Local initialised (" + locale.toString() + ")");

		// get the bundle
		myBundle = I18NBundle.createBundle(baseFileHandle, locale);
		Globals.debug("Bundle:" + myBundle.getLocale());
	}
}
