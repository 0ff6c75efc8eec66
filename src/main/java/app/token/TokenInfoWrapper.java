/*
 * Wraps the provider's token info object and reads its flags by reflection; SlotWrapper.isUsable
 * uses those flags. A provider PKCS11Exception becomes CustomPKCS11Exception, and reflection
 * failures become PKCSReflectionException.
 */
package app.token;

import com.brisarex.crypto.signerToken.p11.CustomPKCS11Exception;
import com.brisarex.crypto.signerToken.p11.PKCSReflectionException;
import com.google.common.base.Throwables;

import java.lang.reflect.InvocationTargetException;

public class TokenInfoWrapper {

	private Class<?> tokenInfoClass = null;
	private Object tokenInfo = null;

	public TokenInfoWrapper(Object tokenInfo) throws PKCSReflectionException {
		this.tokenInfo = tokenInfo;
		try {
			// Construction fails if the provider's token info class is not visible to this class
			// loader.
			tokenInfoClass = this.getClass().getClassLoader().loadClass("com.ibm.pkcs11.PKCS11TokenInfo");
		} catch (ClassNotFoundException e) {
			throw new PKCSReflectionException("Cannot locate PKCS11Info IBM Wrapper class in JVM.", e);
		}
	}

	public int getFlags() throws PKCSReflectionException, CustomPKCS11Exception, InvocationTargetException {
		try {
			// flags() is found with getMethod and its boxed result is unboxed to int.
			// Throwables.propagate always throws, so the -1 return below is never reached.
			return (int) tokenInfoClass.getMethod("flags").invoke(tokenInfo);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() != null) {
				if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
					throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
				}
				Throwables.propagate(e.getTargetException());
				return -1;
			}
			throw new PKCSReflectionException("Cannot getFlags.", e);
		} catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
			throw new PKCSReflectionException("Cannot getFlags.", e);
		}
	}

	@Override
	public String toString() {
		// Delegates to the provider object, which is also what SlotWrapper's callers see when
		// token info is printed.
		return this.tokenInfo.toString();
	}

}
