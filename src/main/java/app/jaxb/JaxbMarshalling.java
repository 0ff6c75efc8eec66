/*
 * Builds one JAXB context per key, keeps it in a static concurrent map, and hands out a new
 * marshaller or unmarshaller from the cached context on every call. Both public methods first call
 * ensureContext. It builds the context from the type alone when the context path is null or empty,
 * and otherwise from the path resolved with the type's class loader.
 */
package app.jaxb;

import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.lang.StringUtils;

public class JaxbMarshalling {

    private static final ConcurrentHashMap<String, JAXBContext> contexts = new ConcurrentHashMap<>();

    /**
     * Path "a.b" with type Foo gives the key "a.bFoo".
     */
    private static String contextKey(String contextPath, Class<?> type) {
        return contextPath + type.getSimpleName();
    }

    private static String ensureContext(String contextPath, Class<?> type) throws JAXBException {
        String key = contextKey(contextPath, type);
        if (!contexts.containsKey(key)) {
            if (StringUtils.isEmpty(contextPath)) {
                contexts.put(key, JAXBContext.newInstance(type));
            } else {
                contexts.put(key, JAXBContext.newInstance(contextPath, type.getClassLoader()));
            }
        }
        return key;
    }

    public static Unmarshaller createUnmarshaller(String contextPath, Class<?> type) throws JAXBException {
        String key = ensureContext(contextPath, type);
        return contexts.get(key).createUnmarshaller();
    }

    public static Marshaller createMarshaller(String contextPath, Class<?> type) throws JAXBException {
        String key = ensureContext(contextPath, type);
        return contexts.get(key).createMarshaller();
    }
}
