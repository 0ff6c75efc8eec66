/*
 * Wraps a native session object of the com.ibm.pkcs11 provider and calls its methods by reflection
 * for login, object search, signing and close. A search must run in order: initFind, then
 * findObject until it returns null, then finishFind; findAll runs that whole sequence. signInit
 * must come before sign on the same session. Each method turns a provider exception whose class
 * name ends in PKCS11Exception into CustomPKCS11Exception, and turns reflection failures into
 * PKCSReflectionException.
 */
package app.token;

import com.brisarex.crypto.signerToken.p11.CustomPKCS11Exception;
import com.brisarex.crypto.signerToken.p11.PKCSReflectionException;
import com.google.common.base.Throwables;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SessionWrapper {

	private Class<?> sessionClass = null;
	private Object session = null;

	public SessionWrapper(Object obj) throws PKCSReflectionException {
		session = obj;
		try {
			// The provider's session class is resolved through this class loader each time a
			// wrapper is built.
			sessionClass = this.getClass().getClassLoader()
					.loadClass("com.ibm.pkcs11.nat.NativePKCS11Session");
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw new PKCSReflectionException("Cannot locate PKCS11Session IBM Wrapper class in JVM.", e);
		}
	}

	public void initFind(int[] attributes, Object[] values) throws PKCSReflectionException, CustomPKCS11Exception {
		try {
			// The method is looked up by the arrays' runtime classes, so attributes must be an
			// int[] and values a plain Object[], which is what AttributeTemplate returns.
			sessionClass
			.getDeclaredMethod("findObjectsInit",
					attributes.getClass(), values.getClass())
					.invoke(session, attributes, values);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() != null) {
				if (e.getTargetException().getClass().getName()
						.endsWith("PKCS11Exception")) {
					throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
				}
				// Throwables.propagate throws any other cause unchecked, so the return after it is
				// never reached.
				Throwables.propagate(e.getTargetException());
				return;
			}
			throw new PKCSReflectionException("Cannot findObjectsInit.", e);
		} catch (SecurityException | NoSuchMethodException
				| IllegalAccessException | IllegalArgumentException e) {
			throw new PKCSReflectionException("Cannot findObjectsInit.", e);
		}
	}

	public ObjectWrapper findObject() throws PKCSReflectionException, CustomPKCS11Exception {
		try {
			Object ret = (Object) sessionClass.getDeclaredMethod("findObject")
					.invoke(session);
			// A null result from the provider marks the end of the current search.
			if (ret == null) {
				return null;
			} else {
				return new ObjectWrapper(ret);
			}
		} catch (InvocationTargetException e) {
			if (e.getTargetException() != null) {
				if (e.getTargetException().getClass().getName()
						.endsWith("PKCS11Exception")) {
					throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
				}
				Throwables.propagate(e.getTargetException());
				return null;
			}
			throw new PKCSReflectionException("Cannot findObject.", e);
		} catch (SecurityException | NoSuchMethodException
				| IllegalAccessException | IllegalArgumentException e) {
			throw new PKCSReflectionException("Cannot findObject.", e);
		}
	}

	public List<ObjectWrapper> findObjects(AttributeTemplate template) throws PKCSReflectionException, CustomPKCS11Exception {
		// Java evaluates arguments left to right, so keys() then values() drain the template
		// together and leave it empty.
		return findAll(template.keys(), template.values());
	}

	public List<ObjectWrapper> findAll(int[] attributes, Object[] values) throws PKCSReflectionException, CustomPKCS11Exception {
		// Opens the search that the findObject loop reads from and that finishFind ends.
		initFind(attributes, values);

		List<ObjectWrapper> allObjects = new ArrayList<>();
		ObjectWrapper f;
		while ((f = findObject()) != null) {
			allObjects.add(f);
		}

		finishFind();

		return allObjects;
	}

	public void finishFind() throws PKCSReflectionException, CustomPKCS11Exception {
		try {
			sessionClass.getDeclaredMethod("findObjectsFinal").invoke(session);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() != null) {
				if (e.getTargetException().getClass().getName()
						.endsWith("PKCS11Exception")) {
					throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
				}
				Throwables.propagate(e.getTargetException());
				return;
			}
			throw new PKCSReflectionException("Cannot findObjectsFinal.", e);
		} catch (SecurityException | NoSuchMethodException
				| IllegalAccessException | IllegalArgumentException e) {
			throw new PKCSReflectionException("Cannot findObjectsFinal.", e);
		}
	}

	public void signInit(ObjectWrapper key, int algorithm) throws PKCSReflectionException, CustomPKCS11Exception {
		try {
			// The key's declared class from ObjectWrapper is used to find the method, and null is
			// passed for the Object parameter.
			sessionClass
			.getDeclaredMethod("signInit", int.class,
					Object.class, key.objectClass)
					.invoke(session, algorithm, null, key.pkcs11Object);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() != null) {
				if (e.getTargetException().getClass().getName()
						.endsWith("PKCS11Exception")) {
					throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
				}
				Throwables.propagate(e.getTargetException());
				return;
			}
			throw new PKCSReflectionException("Cannot signInit.", e);
		} catch (SecurityException | NoSuchMethodException
				| IllegalAccessException | IllegalArgumentException e) {
			throw new PKCSReflectionException("Cannot signInit.", e);
		}
	}

	public byte[] sign(byte[] data) throws PKCSReflectionException, CustomPKCS11Exception {
		try {
			Method m = sessionClass.getDeclaredMethod("sign", data.getClass(),
					int.class, int.class, data.getClass(), int.class);
			// The output buffer is fixed at 2048 bytes. The provider returns the number of bytes
			// written, and only that many are copied out, so a result of 64 gives a 64-byte array.
			byte[] buf = new byte[2048];
			int retesl = (int) m.invoke(session, data, 0, data.length, buf, 0);
			byte[] ret = new byte[retesl];
			System.arraycopy(buf, 0, ret, 0, retesl);
			return ret;
		} catch (InvocationTargetException e) {
			if (e.getTargetException() != null) {
				if (e.getTargetException().getClass().getName()
						.endsWith("PKCS11Exception")) {
					throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
				}
				Throwables.propagate(e.getTargetException());
				return null;
			}
			throw new PKCSReflectionException("Cannot sign.", e);
		} catch (SecurityException | NoSuchMethodException
				| IllegalAccessException | IllegalArgumentException e) {
			throw new PKCSReflectionException("Cannot sign.", e);
		}
	}

	public void login(char[] password) throws PKCSReflectionException, CustomPKCS11Exception, InvocationTargetException {
		// Each char becomes one byte through charsToBytes before the raw login.
		byte[] b = charsToBytes(password);
		loginRaw(b);
	}

	public void loginRaw(byte[] password) throws PKCSReflectionException, CustomPKCS11Exception, InvocationTargetException {
		try {
			// getMethod finds only public methods, inherited ones included. The first argument is
			// always false, and the password is passed as Object, which may be null.
			sessionClass
			.getMethod("login", boolean.class, Object.class)
			.invoke(session, false, password);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() != null) {
				if (e.getTargetException().getClass().getName()
						.endsWith("PKCS11Exception")) {
					throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
				}
				Throwables.propagate(e.getTargetException());
				return;
			}
			throw new PKCSReflectionException("Cannot login.", e);
		} catch (SecurityException | NoSuchMethodException
				| IllegalAccessException | IllegalArgumentException e) {
			throw new PKCSReflectionException("Cannot login.", e);
		}
	}

	public void close() throws PKCSReflectionException, CustomPKCS11Exception, InvocationTargetException {
		try {
			// Closing goes through the same exception mapping as the other calls, so
			// Pkcs11Signer.closeSession catches and logs any failure.
			sessionClass
			.getMethod("close")
			.invoke(session);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() != null) {
				if (e.getTargetException().getClass().getName()
						.endsWith("PKCS11Exception")) {
					throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
				}
				Throwables.propagate(e.getTargetException());
				return;
			}
			throw new PKCSReflectionException("Cannot close.", e);
		} catch (SecurityException | NoSuchMethodException
				| IllegalAccessException | IllegalArgumentException e) {
			throw new PKCSReflectionException("Cannot close.", e);
		}
	}

	private byte[] charsToBytes(char[] ch) {
		// The cast keeps only the low 8 bits of each char. For example, '1' (0x31) gives 0x31,
		// while a char above 0xFF loses its high byte.
		byte[] ret = new byte[ch.length];
		for (int i = 0; i < ch.length; i++) {
			ret[i] = (byte) ch[i];
		}
		return ret;
	}
}
