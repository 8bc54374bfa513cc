package net.talrelia.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Factory that encapsulates a list of different instances that implement an Interface.
 * This factory helps creating a Dependency Injection structure. The principle of this
 * class is that we might have multiple interfaces that act as abstract layers
 * over custom, OS or external library specific components. This Factory
 * class helps us to abstract away from specific backing implementations and create functionality
 * from Services instead.
 */
public class HelperFactory implements IHelperFactory {

    private static HelperFactory _instance = null;

    /**
     * Keys are class names, and iteration follows insertion order, which clear relies on.
     */
    private LinkedHashMap<String, IInterfaceImplementation> _services;

    private HelperFactory() {
        super();
        this._services = new LinkedHashMap<String, IInterfaceImplementation>();
    }

    /**
     * The factory is created lazily, under the class lock.
     */
    public static synchronized HelperFactory getInstance() {

        if (HelperFactory._instance == null) {
            HelperFactory._instance = new HelperFactory();
        }

        return HelperFactory._instance;
    }

    @Override
    public void setImplementation(Class interfaceType, IInterfaceImplementation interfaceImplementation) {

        // Registering the same type again replaces the previous implementation.
        this._services.put(_getCleanedClassName(interfaceType), interfaceImplementation);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IInterfaceImplementation> T getService(Class interfaceType) {

        if (this._services.containsKey(_getCleanedClassName(interfaceType))) {

            // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller.
            return (T) this._services.get(_getCleanedClassName(interfaceType));

        } else {

            // NoClassDefFoundError is an Error, so catch (Exception) does not catch it.
            throw new NoClassDefFoundError(String.format("The class \"%s\" is not registered in HelperFactory!", interfaceType.getName()));
        }
    }

    @Override
    public void clear() {

        for (Map.Entry<String, IInterfaceImplementation> entry : this._services.entrySet()) {

            entry.getValue().cleanUp();
        }

        this._services.clear();

        // Dropping the singleton makes the next getInstance build a fresh factory. Code still
        // holding the old instance sees an empty map.
        HelperFactory._instance = null;
    }

    private String _getCleanedClassName(Class classToClean) {

        // This keeps the text after the last space; a name without spaces is returned whole.
        String[] splitted = classToClean.getName().split(" ");

        return splitted[splitted.length - 1];
    }
}
