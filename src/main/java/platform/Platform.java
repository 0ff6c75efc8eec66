package platform;

/**
 * The Java platform the program runs on; {@link PlatformFactory#createPlatform()} picks the implementation that
 * decides how PKCS#11 tokens are opened.
 */
public interface Platform {
}
