/*
 * Wraps a native slot object of the com.ibm.pkcs11 provider through reflection. It reads the slot
 * id and info, fetches token info as a TokenInfoWrapper and opens sessions wrapped in
 * SessionWrapper. isUsable reads the token flags once and reuses them, so later changes to the
 * token are not seen by the same wrapper.
 */
package app.token;

import com.brisarex.crypto.signerToken.p11.CustomPKCS11Exception;
import com.brisarex.crypto.signerToken.p11.PKCSReflectionException;
import com.google.common.base.Throwables;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class SlotWrapper {

	private Class<?> slotClass = null;
	private Class<?> notifyableClass = null;
	private Object slot = null;
	/**
	 * -1 means the flags have not been read yet; isUsable fills this field on its first call.
	 */
	private int cachedFlags = -1;

	public SlotWrapper(Object slot) throws PKCSReflectionException {
		this.slot = slot;
		try {
			slotClass = this.getClass().getClassLoader().loadClass("com.ibm.pkcs11.nat.NativePKCS11Slot");
			notifyableClass = this.getClass().getClassLoader().loadClass("com.ibm.pkcs11.PKCS11Notifyable");
		} catch (ClassNotFoundException e) {
			throw new PKCSReflectionException("Cannot locate PKCS11Slot IBM Wrapper class in JVM.", e);
		}
	}

	public int slotId() throws PKCSReflectionException, CustomPKCS11Exception {
		try {
			// slotID is read from a non-public field after setAccessible. The cast unboxes the
			// value, so the field must hold an int.
			Field f = slotClass.getDeclaredField("slotID");
			f.setAccessible(true);
			return (int) f.get(slot);
		} catch (SecurityException | IllegalAccessException | IllegalArgumentException | NoSuchFieldException e) {
			throw new PKCSReflectionException("Cannot C_Finalize.", e);
		}
	}

	public Object getInfo() throws PKCSReflectionException, CustomPKCS11Exception, InvocationTargetException {
		try {
			return (Object) slotClass.getMethod("getInfo").invoke(slot);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() != null) {
				if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
					throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
				}
				Throwables.propagate(e.getTargetException());
				return null;
			}
			throw new PKCSReflectionException("Cannot getInfo.", e);
		} catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
			throw new PKCSReflectionException("Cannot getInfo.", e);
		}
	}

	public TokenInfoWrapper getTokenInfo() throws PKCSReflectionException, CustomPKCS11Exception, InvocationTargetException {
		try {
			// The returned token info is wrapped as it is, with no check for null.
			Object i = slotClass.getMethod("getTokenInfo").invoke(slot);
			return new TokenInfoWrapper(i);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() != null) {
				if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
					throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
				}
				Throwables.propagate(e.getTargetException());
				return null;
			}
			throw new PKCSReflectionException("Cannot getInfo.", e);
		} catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
			throw new PKCSReflectionException("Cannot getInfo.", e);
		}
	}

	public boolean isUsable() throws PKCSReflectionException, CustomPKCS11Exception, InvocationTargetException {
		// Only the first call queries the token. Bit 0x100 decides the result: flags 0x104 give
		// 0x100 after masking, so false; flags 0x004 give 0, so true.
		if(cachedFlags == -1)
			cachedFlags = getTokenInfo().getFlags();

		// token flag 0x100: protected authentication path
		if((cachedFlags & 0x00000100) == 0x00000100)
			return false;
		else
			return true;
	}


	public SessionWrapper openSession() throws PKCSReflectionException, CustomPKCS11Exception, InvocationTargetException {
		try {
			// The value 4 is passed as the int argument, and null is passed for both the
			// PKCS11Notifyable and Object parameters.
			Object session = (Object) slotClass.getMethod("openSession", int.class, notifyableClass, Object.class).invoke(slot, 4, null, null);
			return new SessionWrapper(session);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() != null) {
				if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
					throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
				}
				Throwables.propagate(e.getTargetException());
				return null;
			}
			throw new PKCSReflectionException("Cannot openSession.", e);
		} catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
			throw new PKCSReflectionException("Cannot openSession.", e);
		}
	}

}
