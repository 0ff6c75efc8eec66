package app.config;

import resources.ApplicationResources;

/**
 * {@link ApplicationResources} under the name its callers use ({@code AppConfig.config}).
 */
public class AppConfig extends ApplicationResources {
}
