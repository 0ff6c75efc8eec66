/*
 * Holds two process-wide singletons behind static fields: a registry of components and a holder
 * that lazily opens and reuses one certificate store. The registry keeps components in a hash set
 * and finds them by exact runtime class name, so an instance of a subclass does not match a lookup
 * for its parent type. The signer holder creates its store on first use and replaces it once it
 * reports being closed, so callers should ask getSigner each time rather than keep the returned
 * store.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.components.mvcpattern.MvcTriad;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.database.CertificateStore;
import app.launcher.ArgsForwarder;

public class ApplicationContext {
    private static final Logger logger = LoggerFactory.getLogger(ApplicationContext.class);
    public static final ComponentRegistry registry = new ComponentRegistry();
    public static final SignerHolder signerHolder = new SignerHolder();

    public static class ComponentRegistry {
        private final ArgsForwarder appIdentity = new ArgsForwarder("com.brisarex.QSign5");
        /**
         * Set semantics: registering the same component twice keeps one entry, and unregistering
         * one that is absent does nothing.
         */
        private final Set<Object> components = new HashSet<>();

        private ComponentRegistry() {
        }

        public ArgsForwarder getAppIdentity() {
            return appIdentity;
        }

        public void register(final MvcTriad component) {
            components.add(component);
        }

        public void unregister(final MvcTriad component) {
            components.remove(component);
        }

        /**
         * With several matching components, which one is returned depends on HashSet iteration
         * order; absent when none match.
         */
        public <T> Optional<T> findComponent(Class<T> type) {
            for (Object component : components) {
                if (type.getName().equals(component.getClass().getName())) {
                    return Optional.of((T) component);
                }
            }
            return Optional.absent();
        }

        public <T> void forEachComponent(Class<T> type, Consumer<T> consumer) {
            // Matches are copied into a list first, so the consumer can register or unregister
            // components without changing the set while it is being iterated.
            List<T> toIterate = FluentIterable.from(components)
                    .filter(c -> type.getName().equals(c.getClass().getName()))
                    .transform(c -> (T) c).toList();

            for (T oneComponent : toIterate) {
                consumer.accept(oneComponent);
            }
        }

    }

    public static class SignerHolder {
        private CertificateStore signer;

        private SignerHolder() {
        }

        /**
         * Created on the first call; later calls return the same instance for as long as it stays
         * open.
         */
        public CertificateStore getSigner() {
            if (signer == null) {
                signer = CertificateStore.create();
            }
            // replace the signer when the current one is no longer usable
            if (!signer.isOpen()) {
                signer.close();
                signer = CertificateStore.create();
            }
            return signer;
        }

        public void closeSigner() {
            if (signer != null) {
                signer.close();
            }
        }
    }

}
