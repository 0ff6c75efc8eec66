/*
 * Wraps the JDK's internal PKCS#11 wrapper class entirely through reflection, so the code compiles
 * without referencing that class directly. The constructor loads the wrapper classes and obtains
 * one native module instance for the configured driver library; every other method looks up the
 * matching native method by name and invokes it on that stored instance. Each method maps failures
 * the same way: a native PKCS#11 error becomes CustomPKCS11Exception, any other exception thrown
 * by the native call is rethrown unchecked, and reflection failures become
 * PKCSReflectionException. A typical caller opens a session, logs in, searches objects, reads
 * attributes, then logs out and closes the session.
 */
package app.pkcs11;

import com.brisarex.crypto.exceptions.CannotFindDriverException;
import com.brisarex.crypto.signerToken.p11.CustomPKCS11Exception;
import com.brisarex.crypto.signerToken.p11.PKCSReflectionException;
import com.brisarex.crypto.signerToken.p11.Pkcs11DriverPath;
import com.google.common.base.Throwables;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Class wraps sun.security.pkcs11.wrapper.PKCS11 class using reflection.
 */
public class ReflectivePkcs11Wrapper {
  /**
   * Public and static, so the logger is shared by all instances.
   */
  public static final XLogger log = XLoggerFactory.getXLogger(ReflectivePkcs11Wrapper.class);
  /**
   * Loaded once in the constructor and reused by every method to look up native methods by name.
   */
  public final Class<?> pkcs11Class;
  private final Class<?> initArgsClass;
  private final Class<?> mechanismClass;
  private final Class<?> notifyClass;
  private final Class<?> attributeClass;
  /**
   * The module instance returned by getInstance; every native call in this class is invoked on it.
   */
  public final Object pkcs11;
  public final Pkcs11DriverPath config;

  /**
   * Throws CustomPKCS11Exception when the driver itself reports a PKCS#11 error while loading, and
   * PKCSReflectionException when the wrapper classes or getInstance cannot be reached.
   */
  public ReflectivePkcs11Wrapper(Pkcs11DriverPath config) throws PKCSReflectionException, CustomPKCS11Exception {
    this.config = config;

    try {
      // The driver path is checked before any class loading, so a missing file fails before
      // anything is loaded.
      if (!new File(config.getPath()).exists()) {
        log.error("device file not found: {}", config);
        throw new CannotFindDriverException("Device driver not found.");
      }

      // All five classes are loaded through this class's own class loader; if any is absent,
      // ClassNotFoundException ends up as PKCSReflectionException.
      this.pkcs11Class = this.getClass().getClassLoader().loadClass("sun.security.pkcs11.wrapper.PKCS11");
      this.initArgsClass = this.getClass().getClassLoader().loadClass("sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS");
      this.mechanismClass = this.getClass().getClassLoader().loadClass("sun.security.pkcs11.wrapper.CK_MECHANISM");
      this.notifyClass = this.getClass().getClassLoader().loadClass("sun.security.pkcs11.wrapper.CK_NOTIFY");
      this.attributeClass = this.getClass().getClassLoader().loadClass("sun.security.pkcs11.wrapper.CK_ATTRIBUTE");
      // Static call (null receiver) with the driver path, the name of the function-list entry
      // point, null initialize arguments and false as the flag.
      this.pkcs11 = this.pkcs11Class.getMethod("getInstance", String.class, String.class, this.initArgsClass, boolean.class).invoke(null,
          config.getPath(), "C_GetFunctionList", null, false);

    } catch (InvocationTargetException e) { // NOSONAR
      // A null target means there is no underlying cause to report, so control falls through to
      // the PKCSReflectionException.
      if (e.getTargetException() != null) {
        // The exception class is matched by name because it cannot be referenced at compile time;
        // for example sun.security.pkcs11.wrapper.PKCS11Exception ends with the suffix and is
        // converted.
        if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
          // throw nice CustomPKCS11Exception instead of InvocationTargetException
          throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
        } else {
          // Non-PKCS#11 failures from getInstance are wrapped unchecked here, unlike the other
          // methods, which use Throwables.propagate.
          throw new RuntimeException(e);
        }
      }
      throw new PKCSReflectionException("Cannot locate PKCS11 Wrapper class in JVM. Path: " + config, e);
    } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | ClassNotFoundException e) {
      throw new PKCSReflectionException("Cannot locate PKCS11 Wrapper class in JVM. Path: " + config, e);
    }
  }

  /**
   * Remove pkcs11 module from cache.
   */
  public void clearModuleCache() throws PKCSReflectionException, CustomPKCS11Exception {
    try {
      // The field is private in the wrapper class, so setAccessible is required before reading it;
      // the read is on the instance, so a static field is accepted too.
      Field moduleMapField = pkcs11Class.getDeclaredField("moduleMap");
      moduleMapField.setAccessible(true);
      ((Map<?, ?>) moduleMapField.get(pkcs11)).values().remove(pkcs11);
    } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
      // Any reflection failure is only logged and the method returns normally, so callers cannot
      // tell whether the entry was removed.
      log.warn("nepodarilo sa premazat cache pre sun.security.pkcs11.wrapper.PKCS11");
      return;
    }

  }

  /**
   * Obtains a list of slot IDs of all slots with a token present.
   * 
   * @return the array of slot IDs
   * @throws CustomPKCS11Exception if we could not get slot list
   */
  public Long[] getSlotList() throws PKCSReflectionException, CustomPKCS11Exception {
    // public native long[] C_GetSlotList(boolean tokenPresent) throws PKCS11Exception;
    try {
      // Uses getDeclaredMethod rather than getMethod, so the method must be declared on the
      // wrapper class itself, not inherited.
      Method method = pkcs11Class.getDeclaredMethod("C_GetSlotList", boolean.class);
      // Passing true asks only for slots with a token present, matching the javadoc.
      long[] res = (long[]) method.invoke(pkcs11, true);
      // Boxes the primitive array; an empty slot list yields an empty array.
      return ArrayUtils.toObject(res);
    } catch (InvocationTargetException e) { // NOSONAR
      if (e.getTargetException() != null) {
        if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
          // throw nice CustomPKCS11Exception instead of InvocationTargetException
          throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
        } else {
          // Guava's propagate rethrows an unchecked throwable as is and wraps a checked one in
          // RuntimeException; it never returns, so the next line runs only when the target is
          // null.
          Throwables.propagate(e.getTargetException());
        }
      }
      throw new PKCSReflectionException("Cannot C_GetSlotList.", e);
    } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
      throw new PKCSReflectionException("Cannot C_GetSlotList.", e);
    }
  }

  /**
   * Despite the parameter name, the value is passed as the slot ID argument of C_GetTokenInfo, so
   * callers should pass a value from getSlotList.
   */
  public TokenInfo getTokenInfo(long hSession) throws PKCSReflectionException, CustomPKCS11Exception {
    // public native CK_TOKEN_INFO C_GetTokenInfo(long slotID) throws PKCS11Exception;
    try {
      Method method = pkcs11Class.getMethod("C_GetTokenInfo", long.class);
      // The raw native result is handed to TokenInfo, which rejects any object that is not exactly
      // the token-info class.
      return new TokenInfo(method.invoke(pkcs11, hSession));
    } catch (NoSuchMethodException | IllegalAccessException e) { // NOSONAR
      // Unlike the sibling methods, SecurityException and IllegalArgumentException are not caught
      // here and propagate unchanged.
      throw new PKCSReflectionException("Cannot C_GetTokenInfo.", e);
    } catch (InvocationTargetException e) { // NOSONAR
      if (e.getTargetException() != null) {
        if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
          // throw nice CustomPKCS11Exception instead of InvocationTargetException
          throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
        } else {
          Throwables.propagate(e.getTargetException());
        }
      }
      throw new PKCSReflectionException("Cannot C_GetTokenInfo.", e);
    }
  }

  /**
   * Returns the native session handle that login, the search methods, logout and closeSession all
   * expect.
   */
  public long openSession(long slotId) throws PKCSReflectionException, CustomPKCS11Exception {
    // public native long C_OpenSession(long slotID, long flags, Object pApplication, CK_NOTIFY Notify) throws PKCS11Exception;
    try {
      Method method = pkcs11Class.getMethod("C_OpenSession", long.class, long.class, Object.class, notifyClass);
      // Only the serial-session flag is passed, without a read-write flag, so under PKCS#11 the
      // session is read-only; application data and notify callback are both null.
      long rv_hSession = (Long) method.invoke(pkcs11, slotId, Pkcs11ConstantLookup.getConstant("CKF_SERIAL_SESSION"), null, null);

      long hSession = rv_hSession;
      return hSession;
    } catch (InvocationTargetException e) { // NOSONAR
      if (e.getTargetException() != null) {
        if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
          // throw nice CustomPKCS11Exception instead of InvocationTargetException
          throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
        } else {
          Throwables.propagate(e.getTargetException());
        }
      }
      throw new PKCSReflectionException("Cannot C_OpenSession.", e);
    } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
      throw new PKCSReflectionException("Cannot C_OpenSession.", e);
    }
  }

  /**
   * The PIN array is passed to the native call as is; it is neither copied nor cleared here.
   */
  public void login(long session, char[] pin) throws PKCSReflectionException, CustomPKCS11Exception {
    // public native void C_Login(long hSession, long userType, char[] pPin) throws PKCS11Exception;
    try {
      Method method = pkcs11Class.getMethod("C_Login", long.class, long.class, char[].class);
      // The user type is always the normal user, never the security officer.
      method.invoke(pkcs11, session, Pkcs11ConstantLookup.getConstant("CKU_USER"), pin);

    } catch (InvocationTargetException e) { // NOSONAR
      if (e.getTargetException() != null) {
        if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
          // throw nice CustomPKCS11Exception instead of InvocationTargetException
          throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
        } else {
          Throwables.propagate(e.getTargetException());
        }
      } else {
        // Same outcome as the siblings: with a null target, PKCSReflectionException is thrown;
        // with a non-null target, one of the branches above throws.
        throw new PKCSReflectionException("Cannot C_Login.", e);
      }
    } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
      throw new PKCSReflectionException("Cannot C_Login.", e);
    }
  }

  /**
   * After closing, the handle must not be passed to any other method of this class.
   */
  public void closeSession(long session) throws PKCSReflectionException, CustomPKCS11Exception {
    // public native void C_CloseSession(long hSession) throws PKCS11Exception;
    try {
      Method method = pkcs11Class.getMethod("C_CloseSession", long.class);
      method.invoke(pkcs11, session);

    } catch (InvocationTargetException e) { // NOSONAR
      if (e.getTargetException() != null) {
        if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
          // throw nice CustomPKCS11Exception instead of InvocationTargetException
          throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
        } else {
          Throwables.propagate(e.getTargetException());
        }
      }
      throw new PKCSReflectionException("Cannot C_CloseSession.", e);
    } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
      throw new PKCSReflectionException("Cannot C_CloseSession.", e);
    }
  }

  /**
   * Logs out the user tied to the session; per PKCS#11, objects visible only after login become
   * unreachable again.
   */
  public void logout(long session) throws PKCSReflectionException, CustomPKCS11Exception {
    // public native void C_Logout(long hSession) throws PKCS11Exception;
    try {
      Method method = pkcs11Class.getMethod("C_Logout", long.class);
      method.invoke(pkcs11, session);

    } catch (InvocationTargetException e) { // NOSONAR
      if (e.getTargetException() != null) {
        if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
          // throw nice CustomPKCS11Exception instead of InvocationTargetException
          throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
        } else {
          Throwables.propagate(e.getTargetException());
        }
      }
      throw new PKCSReflectionException("Cannot C_Logout.", e);
    } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
      throw new PKCSReflectionException("Cannot C_Logout.", e);
    }
  }

  /**
   * Starts an object search on the session; under PKCS#11 it must be followed by findObjects calls
   * and ended with findObjectsFinal before another search starts on that session.
   */
  public void findObjectsInit(long session, Object[] template) throws PKCSReflectionException, CustomPKCS11Exception {
    // public native void C_FindObjectsInit(long hSession, CK_ATTRIBUTE[] pTemplate) throws PKCS11Exception;
    try {
      // A one-element array is created only to obtain the array class of the attribute type; its
      // length does not matter.
      Method method = pkcs11Class.getMethod("C_FindObjectsInit", long.class,
          java.lang.reflect.Array.newInstance(attributeClass, 1).getClass());
      // The template must really be an array of the attribute type at runtime; a plain Object[]
      // makes invoke throw IllegalArgumentException, reported as PKCSReflectionException.
      method.invoke(pkcs11, session, template);

    } catch (InvocationTargetException e) { // NOSONAR
      if (e.getTargetException() != null) {
        if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
          // throw nice CustomPKCS11Exception instead of InvocationTargetException
          throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
        } else {
          Throwables.propagate(e.getTargetException());
        }
      }
      throw new PKCSReflectionException("Cannot C_FindObjectsInit.", e);
    } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
      throw new PKCSReflectionException("Cannot C_FindObjectsInit.", e);
    }
  }

  /**
   * Returns at most ulMaxObjectCount handles per call; callers repeat until an empty array comes
   * back.
   */
  public Long[] findObjects(long session, long ulMaxObjectCount) throws PKCSReflectionException, CustomPKCS11Exception {
    // public native long[] C_FindObjects(long hSession, long maxObjectCount) throws PKCS11Exception;
    try {
      Method method = pkcs11Class.getMethod("C_FindObjects", long.class, long.class);
      long[] res = (long[]) method.invoke(pkcs11, session, ulMaxObjectCount);
      return ArrayUtils.toObject(res);
    } catch (InvocationTargetException e) { // NOSONAR
      if (e.getTargetException() != null) {
        if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
          // throw nice CustomPKCS11Exception instead of InvocationTargetException
          throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
        } else {
          Throwables.propagate(e.getTargetException());
        }
      }
      throw new PKCSReflectionException("Cannot C_FindObjects.", e);
    } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
      throw new PKCSReflectionException("Cannot C_FindObjects.", e);
    }
  }

  /**
   * Ends the search begun by findObjectsInit so the session can start a new one.
   */
  public void findObjectsFinal(long session) throws PKCSReflectionException, CustomPKCS11Exception {
    // public native void C_FindObjectsFinal(long hSession) throws PKCS11Exception;
    try {
      Method method = pkcs11Class.getMethod("C_FindObjectsFinal", long.class);
      method.invoke(pkcs11, session);

    } catch (InvocationTargetException e) { // NOSONAR
      if (e.getTargetException() != null) {
        if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
          // throw nice CustomPKCS11Exception instead of InvocationTargetException
          throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
        } else {
          Throwables.propagate(e.getTargetException());
        }
      }
      throw new PKCSReflectionException("Cannot C_FindObjectsFinal.", e);
    } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
      throw new PKCSReflectionException("Cannot C_FindObjectsFinal.", e);
    }
  }

  /**
   * The template's attribute entries are filled in place by the native call; read them afterwards
   * with getByteArrayAttribute.
   */
  public void getAttributeValue(long session, long objectHandle, Object[] template) throws PKCSReflectionException, CustomPKCS11Exception,
      InvocationTargetException {
    // public native void C_GetAttributeValue(long hSession, long hObject, CK_ATTRIBUTE[] pTemplate) throws PKCS11Exception;
    try {
      // The lookup uses the template's runtime class, so an array typed as Object[] finds no
      // method and fails with PKCSReflectionException.
      Method method = pkcs11Class.getMethod("C_GetAttributeValue", long.class, long.class, template.getClass());
      method.invoke(pkcs11, session, objectHandle, template);

    } catch (InvocationTargetException e) { // NOSONAR
      if (e.getTargetException() != null) {
        if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
          // throw nice CustomPKCS11Exception instead of InvocationTargetException
          throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
        } else {
          Throwables.propagate(e.getTargetException());
        }
      }
      throw new PKCSReflectionException("Cannot C_GetAttributeValue.", e);
    } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
      throw new PKCSReflectionException("Cannot C_GetAttributeValue.", e);
    }
  }

  /**
   * Reads the value of one attribute already filled by getAttributeValue.
   */
  public byte[] getByteArrayAttribute(Object attribute) throws PKCSReflectionException, CustomPKCS11Exception {
    try {
      // Looked up on the attribute class, not the module class, and invoked on the attribute
      // itself with no arguments.
      Method method = attributeClass.getMethod("getByteArray");
      return (byte[]) method.invoke(attribute, (Object[]) null);
    } catch (InvocationTargetException e) { // NOSONAR
      if (e.getTargetException() != null) {
        if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
          // throw nice CustomPKCS11Exception instead of InvocationTargetException
          throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
        } else {
          Throwables.propagate(e.getTargetException());
        }
      }
      throw new PKCSReflectionException("Cannot getByteArrayAttributeValue.", e);
    } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
      throw new PKCSReflectionException("Cannot getByteArrayAttributeValue.", e);
    }

  }

}
