/*
 * Platform chosen when the java.vendor property matches the vendor string checked in
 * PlatformFactory.
 */
package platform;

public class IbmPlatform implements Platform {
}
