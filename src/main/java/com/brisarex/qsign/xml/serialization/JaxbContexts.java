package com.brisarex.qsign.xml.serialization;

import javax.xml.bind.JAXBElement;

/**
 * Picks the JAXB context path for a bound class: its package when the package has an ObjectFactory
 * (xjc-generated classes), otherwise none, and the context is built from the class alone.
 */
final class JaxbContexts {

    private JaxbContexts() {
    }

    /**
     * "" is returned for classes without a package, arrays and primitives.
     */
    static String contextPath(Class<?> type) {
        Package pkg = type.getPackage();
        if (pkg == null || type.isArray() || type.isPrimitive()) {
            return "";
        }
        try {
            // initialize=false keeps ObjectFactory's static initializers from running. The type's
            // own class loader finds the factory even when this class was loaded by another
            // loader.
            Class.forName(pkg.getName() + ".ObjectFactory", false, type.getClassLoader());
            return pkg.getName();
        } catch (ClassNotFoundException e) {
            return "";
        }
    }

    /**
     * The class whose package declares the element: the element's scope, else its declared type.
     */
    static Class<?> boundClass(Object value) {
        // A locally declared element is scoped to its enclosing class. A global one falls back to
        // its declared type. Null value throws at getClass.
        if (value instanceof JAXBElement) {
            JAXBElement<?> element = (JAXBElement<?>) value;
            if (element.getScope() != JAXBElement.GlobalScope.class) {
                return element.getScope();
            }
            return element.getDeclaredType();
        }
        return value.getClass();
    }
}
