/*
 * Lists the certificates stored on PKCS#11 tokens through the reflective wrapper base class. For
 * every slot it opens a session, logs in if a password is given, finds the certificate objects and
 * reads each one's value. open builds an instance for a driver path, and getCertificates drives
 * the per-slot work in getCertificatesInSlot. getCertificates also turns PKCS#11 error codes into
 * application exceptions, and release clears the module cache. One Password is shared across all
 * slots, and each slot's session is closed before the next slot is searched.
 */
package app.pkcs11;

import certificate.CertificateWrapper;
import app.crypto.Password;
import app.resources.application.StringRegistry;
import resources.ApplicationResources;

import com.brisarex.crypto.exceptions.CannotFindCertificateException;
import com.brisarex.crypto.exceptions.CannotFindTokenException;
import com.brisarex.crypto.exceptions.DeviceDriverErrorException;
import com.brisarex.crypto.exceptions.ProcessCanceledException;
import com.brisarex.crypto.signerToken.p11.CustomPKCS11Exception;
import com.brisarex.crypto.signerToken.p11.PKCSReflectionException;
import com.brisarex.crypto.signerToken.p11.Pkcs11DriverPath;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class Pkcs11CertificateFinder extends ReflectivePkcs11Wrapper {

    // @formatter:off

    public static final XLogger log4 = XLoggerFactory.getXLogger(Pkcs11CertificateFinder.class);

    private Pkcs11CertificateFinder(Pkcs11DriverPath driverPath) throws PKCSReflectionException, CustomPKCS11Exception, InvocationTargetException {
        super(driverPath);
    }

    /**
     * Wraps the string path and delegates to the Pkcs11DriverPath overload.
     */
    public static Pkcs11CertificateFinder open(String path) {
        return open(new Pkcs11DriverPath(path));
    }

    public static Pkcs11CertificateFinder open(Pkcs11DriverPath driverPath) {
        try {
            return new Pkcs11CertificateFinder(driverPath);
        } catch (Exception e) {
            // A load failure whose message mentions Win32 (case-insensitive) is logged and
            // replaced by the localized driver-load error text. Any other failure goes through
            // Throwables.propagate, which wraps checked exceptions in RuntimeException.
            if (e.getMessage().toLowerCase().contains(("Win32").toLowerCase())) {
                log4.error(e.getMessage(), e);
                StringRegistry strings = ApplicationResources.strings;
                throw new RuntimeException(strings.getDriverLoadError());
            } else {
                throw Throwables.propagate(e);
            }
        }
    }

    /**
     * Lists the available slot ids.
     */
    public List<Long> listSlotIds() throws PKCSReflectionException, CustomPKCS11Exception  {
        return Lists.newArrayList(getSlotList());
    }

    /**
     * Masks the token flags with CKF_PROTECTED_AUTHENTICATION_PATH, resolved by name; it returns
     * false when that bit is set and true when it is clear.
     */
    public boolean hasProtectedAuthPath(long slot) throws PKCSReflectionException, CustomPKCS11Exception {
        long flags = getTokenInfo(slot).getFlags();
        long protectedAuthPathFlag = Pkcs11ConstantLookup.getConstant("CKF_PROTECTED_AUTHENTICATION_PATH");
        if ((flags & protectedAuthPathFlag) == protectedAuthPathFlag) {
            return false;
        }
        return true;
    }

    public List<CertificateWrapper> getCertificates(final Optional<Password> password) {
        try {
            List<Long> slotIds = listSlotIds();
            // An empty slot list is reported as a missing token before any login is attempted.
            if (slotIds.isEmpty()) {
                throw new CannotFindTokenException();
            }

            /**
             * Find certificates in all slots
             */
            if (password.isPresent()) {
                // Called once with the slot count, e.g. 3 for three slots, before any slot is
                // visited, because the same Password object goes to every getCertificatesInSlot
                // call.
                password.get().setMultiplicity(slotIds.size());
            }
            // transformAndConcat flattens the lists from each slot into one. The per-slot work
            // runs when toList() evaluates it, still inside this try, so its exceptions reach the
            // catch blocks below.
            ImmutableList<CertificateWrapper> certificates = FluentIterable
                .from(slotIds)
                .transformAndConcat(new Function<Long, List<CertificateWrapper>>() {
                    @Override
                    public List<CertificateWrapper> apply(Long slot) {
                        try {
                            return getCertificatesInSlot(slot, password);
                        } catch (CustomPKCS11Exception e) {
                            // A cancel code from the token stops the whole search. Any other
                            // PKCS#11 error in one slot is logged and that slot contributes
                            // nothing, so the remaining slots are still searched.
                            if (e.getMessage().equalsIgnoreCase("CKR_FUNCTION_CANCELED")){
                               throw new ProcessCanceledException();
                            }
                            log4.error(e.getMessage(), e);
                            return ImmutableList.of();
                        }  catch (Exception e) {
                            throw Throwables.propagate(e);
                        }
                    }
                })
                .toList();

            // Slots exist but none yielded a certificate, e.g. every token is empty or every slot
            // failed with a logged error.
            if (certificates.isEmpty()) {
                throw new CannotFindCertificateException();
            }

            return certificates;
        } catch (CustomPKCS11Exception e) {
            // Only PKCS#11 errors raised outside the per-slot function reach here, since that
            // function catches its own. Four token or driver codes and a missing-procedure message
            // become DeviceDriverErrorException; anything else becomes QSignRuntimeException.
            if (e.getMessage().equalsIgnoreCase("CKR_GENERAL_ERROR")) {
                log4.error(e.getMessage(), e);
                throw new DeviceDriverErrorException(e);
            } else if (e.getMessage().equalsIgnoreCase("CKR_DEVICE_ERROR")) {
                log4.error(e.getMessage(), e);
                throw new DeviceDriverErrorException(e);
            } else if (e.getMessage().equalsIgnoreCase("CKR_SESSION_HANDLE_INVALID")) {
                log4.error(e.getMessage(), e);
                throw new DeviceDriverErrorException(e);
            } else if (e.getMessage().equalsIgnoreCase("CKR_TOKEN_NOT_PRESENT")) {
                log4.error(e.getMessage(), e);
                throw new DeviceDriverErrorException(e);
            } else if (e.getMessage().toLowerCase().contains("The specified procedure could not be found".toLowerCase())) {
                log4.error(e.getMessage(), e);
                throw new DeviceDriverErrorException(e);
            } else {
                log4.error(e.getMessage(), e);
                throw new QSignRuntimeException(e);
            }
        } catch (Exception e) {
            // Every other exception, including the not-found exceptions thrown above, is rethrown:
            // unchecked ones as they are, checked ones wrapped in RuntimeException.
            Throwables.propagate(e);
            return null;
        }
    }

    private List<CertificateWrapper> getCertificatesInSlot(Long slot, Optional<Password> password) throws Exception {
        // -1 marks that no session exists yet, and loggedIn records whether a logout is owed; the
        // finally block uses both so cleanup matches what was opened.
        long session = -1L;
        boolean loggedIn = false;
        try {
            final long openedSession = openSession(slot);
            session = openedSession;
            // Login runs only when a password was given; otherwise the search runs in the session
            // as opened.
            if (password.isPresent()) {
                if (hasProtectedAuthPath(slot)) {
                    // When hasProtectedAuthPath returns true the PIN characters are passed;
                    // otherwise login receives a null PIN.
                    login(openedSession, password.get().reveal().getChars());
                } else {
                    login(openedSession, (char[]) null);
                }
                loggedIn = true;
            }

            // Find all certificate objects on the token.
            findObjectsInit(openedSession, Pkcs11AttributeTemplate.certificateTemplate());
            // Asks for at most 256 handles in a single call after the init above.
            Long[] objects = findObjects(openedSession, 256L);
            // Ends the find operation begun by findObjectsInit; PKCS#11 requires this final call
            // before another search can start on the session.
            findObjectsFinal(openedSession);

            // Read certificate bytes and return list of wrapped objects
            final Object[] readTemplate = Pkcs11AttributeTemplate.privateKeyTemplate();
            // One read template is reused for every handle: getAttributeValue fills it, and index
            // 2 holds CKA_VALUE, the certificate's DER bytes. toList() is eager, so every object
            // is read while the session is still open, before the finally block closes it.
            return FluentIterable.from(objects)
                .transform(new Function<Long, CertificateWrapper>() {
                    @Override
                    public CertificateWrapper apply(Long objectHandle) {
                        try {
                            getAttributeValue(openedSession, objectHandle.longValue(), readTemplate);
                            return CertificateWrapper.of(getByteArrayAttribute((Object) readTemplate[2]));
                        } catch (Exception e) {
                            throw Throwables.propagate(e);
                        }
                    }
                }).toList();
        } catch (CustomPKCS11Exception e) {
            // A token the driver does not recognize is treated as an empty slot. Other PKCS#11
            // codes go up to the per-slot handler in getCertificates.
            if (e.getMessage().equalsIgnoreCase("CKR_TOKEN_NOT_RECOGNIZED")) {
                return ImmutableList.of();
            } else {
                throw e;
            }
        } catch (Exception e) {
            Throwables.propagate(e);
            return null;
        } finally {
            // -1 means no session was opened
            if (session != -1L) {
                // Logout comes before closeSession and runs only after a successful login.
                if (loggedIn) {
                    logout(session);
                }
                closeSession(session);
            }
        }

    }

    /**
     * Calls clearModuleCache from the base class; any failure is rethrown through
     * Throwables.propagate.
     */
    public void release() {
        try {
            clearModuleCache();
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }
}
