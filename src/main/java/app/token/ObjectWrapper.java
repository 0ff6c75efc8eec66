/*
 * Holds one object returned by the com.ibm.pkcs11 provider and reads its attributes by reflection,
 * so the provider classes are looked up only at run time. SessionWrapper.signInit reads both
 * public fields to pass the key and its declared class to the provider.
 */
package app.token;

import com.brisarex.crypto.signerToken.p11.CustomPKCS11Exception;
import com.brisarex.crypto.signerToken.p11.PKCSReflectionException;
import com.google.common.base.Throwables;

import java.lang.reflect.InvocationTargetException;

public class ObjectWrapper {

	public Class<?> objectClass = null;
	public Object pkcs11Object = null;

	public ObjectWrapper(Object object) throws PKCSReflectionException {
		pkcs11Object = object;
		try {
			// If the provider class is not visible to this class loader, construction fails with
			// PKCSReflectionException.
			objectClass = this.getClass().getClassLoader().loadClass("com.ibm.pkcs11.PKCS11Object");
		} catch (Exception e) {
			throw new PKCSReflectionException("Cannot locate PKCS11Object IBM Wrapper class in JVM.", e);
		}
	}

	public byte[] getByteAttribute(int attribute) throws PKCSReflectionException, CustomPKCS11Exception, InvocationTargetException {
		try {
			return (byte[]) (byte[]) objectClass.getDeclaredMethod("getByteArrayAttributeValue", int.class).invoke(pkcs11Object, attribute);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() != null) {
				// A provider exception whose class name ends in PKCS11Exception becomes
				// CustomPKCS11Exception with the same message. Throwables.propagate throws any
				// other cause unchecked, so the return after it is never reached.
				if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
					throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
				}
				Throwables.propagate(e.getTargetException());
				return null;
			}
			throw new PKCSReflectionException("Cannot getByteArrayAttributeValue.", e);
		} catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
			throw new PKCSReflectionException("Cannot getByteArrayAttributeValue.", e);
		}
	}


	@Override
	public String toString() {
		return this.pkcs11Object.toString();
	}
}
