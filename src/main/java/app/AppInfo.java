package app;

import resources.ApplicationResources;

/**
 * {@link ApplicationResources} under the name its callers use ({@code AppInfo.versionInfo}).
 */
public class AppInfo extends ApplicationResources {
}
