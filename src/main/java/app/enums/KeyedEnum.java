package app.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents enumeration where each element is identified by its ID.
 * {@link Object#toString()} returns the element's text.
 */
abstract class KeyedEnum {

    //registry of all elements by class and id
    private static final Map<Class, Map<Integer, KeyedEnum>> registry = new HashMap<>();

    private final Integer id;
    private final String text;

    /**
     * Every constructed instance registers itself under its runtime class, and a later instance
     * with the same id replaces an earlier one.
     */
    protected KeyedEnum(Integer id, String text) {
        this.id = id;
        this.text = text;

        final Class type = this.getClass();
        if (registry.get(type) == null) {
            registry.put(type, new HashMap<Integer, KeyedEnum>());
        }
        registry.get(type).put(id, this);
    }

    /**
     * Returns null for an unknown id. It fails if no instance of the type has ever been
     * constructed.
     */
    static KeyedEnum find(Class type, Integer id) {
        return registry.get(type).get(id);
    }

    @Override
    public String toString() {
        return text;
    }

    public Integer getId() {
        return id;
    }

    public String getText() {
        return text;
    }

}
