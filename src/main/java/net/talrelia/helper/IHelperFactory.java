package net.talrelia.helper;

/**
 * The interface of the HelperFactory class. This class will manage
 * the Services for the application to provide constant instances for specific class definitions.
 */
public interface IHelperFactory {

    /**
     * Sets the current used implementation for a given class type.
     * This <b>must</b> be set for an arbitrary type otherwise we won't be able to retrieve this instance later on.
     * An implementation already stored for the type is replaced.
     * @param interfaceType The class type to store the implementation for.
     * @param interfaceImplementation The instance of an Interface Implementation to store.
     */
    void setImplementation(Class interfaceType, IInterfaceImplementation interfaceImplementation);

    /**
     * Retrieves the current active implementation for a given type.
     * @param interfaceType The class type to retrieve a stored instance for.
     * @param <T> The return type for the instance. This MUST be of same or inheriting type.
     * @return The instance for given class identifier. Throws a NoClassDefFoundError if the class hasn't an instance assigned via setImplementation.
     */
    <T extends IInterfaceImplementation> T getService(Class interfaceType);

    /**
     * Clears the list of known classes. After this call no indexed instances are available anymore.
     * This call includes the clearing of individual class instances via their cleanUp functionality.
     */
    void clear();
}
