package net.talrelia.helper;

/**
 * A simple interface whose class mark an implementation of an abstract interface
 * to be used for other helper functionality.
 */
public interface IInterfaceImplementation {

    /**
     * Called by the Helper Factory to clean up unused references or performing
     * a clearance operation on some shared data.
     */
    void cleanUp();
}
