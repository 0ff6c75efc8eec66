/*
 * Keeps one process-wide instance of each settings store in static fields. Each store is created
 * and loaded on first use and written back by its matching dispose method, which must run only
 * after that store was loaded.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.QSignServiceSettings;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.google.common.base.Throwables;
import app.settingsui.UserPreferencesStore;
import app.settings2.QSignSettingsStore;

/**
 * Lazily loaded access to the service settings and the user preferences.
 */
public class SettingsProvider
{
	private static UserPreferencesStore userPreferences = null;
	private static QSignSettingsStore serviceSettings = null;

	public static QSignServiceSettings getServiceSettings()
	{
		// A failed load resets the field to null so the next call retries. Throwables.propagate
		// always throws, so the return below runs only after a successful load.
		if (serviceSettings == null)
		{
			try
			{
				serviceSettings = new QSignSettingsStore();
				serviceSettings.loadSettings();
			}
			catch (Exception e)
			{
				serviceSettings = null;
				Throwables.propagate(e);
			}
		}
		return serviceSettings.getSettings();
	}

	public static void disposeServiceSettings()
	{
		try
		{
			serviceSettings.save();
		}
		catch (Exception e)
		{
			Throwables.propagate(e);
		}
	}

	public static UserPreferences getUserPreferences()
	{
		try
		{
			if (userPreferences == null)
			{
				userPreferences = new UserPreferencesStore();
				userPreferences.load();
			}
			return userPreferences.getSettings();
		}
		catch (Exception e)
		{
			userPreferences = null;
			throw Throwables.propagate(e);
		}
	}

	public static void disposeUserPreferences()
	{
		try
		{
			userPreferences.save();
		}
		catch (Exception e)
		{
			throw Throwables.propagate(e);
		}
	}
}
