package i18n;

import resources.ApplicationResources;

/**
 * {@link ApplicationResources} under the name its callers use ({@code MessageCatalog.securityMessages}).
 */
public class MessageCatalog extends ApplicationResources {
}
