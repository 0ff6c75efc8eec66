/*
 * Holds a raw token-info object and reads it reflectively, exposing its flags field and its own
 * string form.
 */
package app.pkcs11;

/**
 * This class represents token information that is returned by {@code PKCS11.C_GetTokenInfo(long)} (PKCS#11 {@code CK_TOKEN_INFO} type)
 */
public class TokenInfo {

  private final Object tokenInfo;
  private final Class<?> tokenInfoClass;

  public TokenInfo(Object tokenInfo) {
    try {
      // Loaded through this class's loader; failure is wrapped unchecked.
      this.tokenInfoClass = this.getClass().getClassLoader().loadClass("sun.security.pkcs11.wrapper.CK_TOKEN_INFO");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    // Exact class equality, so subclasses are rejected; a null argument throws
    // NullPointerException here.
    if (tokenInfo.getClass() != tokenInfoClass) {
      throw new IllegalArgumentException("tokenInfo is not class " + tokenInfoClass.toString());
    }
    this.tokenInfo = tokenInfo;
  }

  public long getFlags() {
    try {
      // Reads the public long field directly; any reflection error becomes RuntimeException.
      return tokenInfoClass.getField("flags").getLong(tokenInfo);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public String toString() {
    try {
      return (String) tokenInfoClass.getMethod("toString").invoke(tokenInfo, (Object[]) null);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

}
