/*
 * Drives a PKCS#11 driver through the IBM native wrapper classes, which are reached only by
 * reflection and so are needed only at run time. The constructor loads the classes and creates a
 * NativePKCS11 for the driver path. initialize, getSlots and shutdown then invoke libInitialize,
 * getSlotList and libFinalize on that instance. Every method maps failures the same way: a driver
 * exception whose class name ends in PKCS11Exception becomes CustomPKCS11Exception with its
 * message. Other driver exceptions are rethrown through Throwables.propagate, and reflection
 * lookup failures become PKCSReflectionException.
 */
package app.token;

import com.brisarex.crypto.signerToken.p11.CustomPKCS11Exception;
import com.brisarex.crypto.signerToken.p11.PKCSReflectionException;
import com.brisarex.crypto.signerToken.p11.Pkcs11DriverPath;
import com.google.common.base.Throwables;

import java.lang.reflect.InvocationTargetException;

public class NativePkcs11Wrapper {

    private Class<?> nativeClass = null;
    private Class<?> slotClass = null;

    private Object nativeInstance = null;
    /**
     * Public so that signing providers can read driver flags such as isCknfastLibrary.
     */
    public Pkcs11DriverPath config;

    public NativePkcs11Wrapper(Pkcs11DriverPath driverPath) throws PKCSReflectionException, CustomPKCS11Exception {
        try {
            // Assigned first so the error messages below can include the path even when class
            // loading fails.
            config = driverPath;
            nativeClass = getClass().getClassLoader().loadClass("com.ibm.pkcs11.nat.NativePKCS11");
            slotClass = getClass().getClassLoader().loadClass("com.ibm.pkcs11.nat.NativePKCS11Slot");
            nativeInstance = nativeClass.getConstructor(String.class).newInstance(config.getPath());
        } catch (InvocationTargetException e) {
            // Without a target exception, the failure is reported the same way as a missing
            // wrapper class.
            if (e.getTargetException() == null) {
                throw new PKCSReflectionException("Cannot locate PKCS11 IBM Wrapper class in JVM. Path: " + config, e);
            } else if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {

                // Matching on the class-name suffix catches the wrapper's PKCS11Exception without
                // a compile-time reference to that class.
                throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
            } else {
                Throwables.propagate(e.getTargetException());
            }
        } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | ClassNotFoundException | InstantiationException e) {
            throw new PKCSReflectionException("Cannot locate PKCS11 IBM Wrapper class in JVM. Path: " + config, e);
        }
    }

    /**
     * Invokes libInitialize on the instance made by the constructor; PKCS#11 requires
     * initialization before slot queries such as getSlots.
     */
    public void initialize() throws PKCSReflectionException, CustomPKCS11Exception {
        try {
            nativeClass.getMethod("libInitialize").invoke(nativeInstance);
        } catch (InvocationTargetException e) {
            if (e.getTargetException() != null) {
                if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
                    throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
                } else {
                    Throwables.propagate(e.getTargetException());
                }
            } else {
                throw new PKCSReflectionException("Cannot libInitialize.", e);
            }
        } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
            throw new PKCSReflectionException("Cannot libInitialize.", e);
        }
    }

    /**
     * Invokes libFinalize with an explicit empty argument list and maps errors the same way as
     * initialize.
     */
    public void shutdown() throws PKCSReflectionException, CustomPKCS11Exception {
        try {
            nativeClass.getMethod("libFinalize", new Class[0]).invoke(nativeInstance, new Object[0]);
        } catch (InvocationTargetException e) {
            if (e.getTargetException() != null) {
                if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
                    throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
                } else {
                    Throwables.propagate(e.getTargetException());
                }
            } else {
                throw new PKCSReflectionException("Cannot libFinalize.", e);
            }
        } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
            throw new PKCSReflectionException("Cannot libFinalize.", e);
        }
    }

    public SlotWrapper[] getSlots() throws PKCSReflectionException, CustomPKCS11Exception {
        try {
            // getDeclaredMethod finds only methods declared on NativePKCS11 itself, not inherited
            // ones, unlike the getMethod lookups above.
            Object[] result = (Object[]) nativeClass.getDeclaredMethod("getSlotList", new Class[]{boolean.class})
                .invoke(nativeInstance, true);
            // Each returned slot object is wrapped one-to-one, so two slots give a SlotWrapper[2]
            // and no slots give an empty array.
            SlotWrapper[] wrapperArray = new SlotWrapper[result.length];
            for (int i = 0; i < result.length; i++) {
                wrapperArray[i] = new SlotWrapper(result[i]);
            }
            return wrapperArray;
        } catch (InvocationTargetException e) {
            if (e.getTargetException() != null) {
                if (e.getTargetException().getClass().getName().endsWith("PKCS11Exception")) {
                    throw new CustomPKCS11Exception(e.getTargetException().getMessage(), e.getTargetException());
                } else {
                    Throwables.propagate(e.getTargetException());
                }
            } else {
                throw new PKCSReflectionException("Cannot getSlotList.", e);
            }
        } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
            throw new PKCSReflectionException("Cannot getSlotList.", e);
        }
        return null;
    }
}
