/*
 * Platform used when the JVM vendor does not match the vendor string checked in PlatformFactory.
 */
package platform;

public class DefaultPlatform implements Platform
{
}
