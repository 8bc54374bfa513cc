/*
 * The contract for building attribute picker lists. Each method returns a new list of labels in
 * enum order, with an optional not-stated entry first.
 */
package de.velvetec.flirtwiese.DataServices;

import java.util.ArrayList;

import net.talrelia.helper.IInterfaceImplementation;

/**
 * cleanUp comes through IInterfaceImplementation; FlirtDataFactory uses it to release its mapper.
 */
public interface IFlirtDataFactory extends IInterfaceImplementation {
    ArrayList<String> getRelationshipAttributeList(boolean includeNotStated);
    ArrayList<String> getWantsIdentifierAttributeList(boolean includeNotStated);
    /**
     * The second flag keeps the entry count and order but leaves every label after the optional
     * not-stated one empty.
     */
    ArrayList<String> getLookingForIdentifierAttributeList(boolean includeNotStated, boolean lookingForPassivePerspective);
    ArrayList<String> getSizeAttributeList(boolean includeNotStated);
    ArrayList<String> getHousingIdentifierAttributeList(boolean includeNotStated);
    ArrayList<String> getKidsIdentifierAttributeList(boolean includeNotStated);
    ArrayList<String> getEducationIdentifierAttributeList(boolean includeNotStated);
    ArrayList<String> getBodyIdentifierAttributeList(boolean includeNotStated);
    ArrayList<String> getSportIdentifierAttributeList(boolean includeNotStated);
    ArrayList<String> getProfessionIdentifierAttributeList(boolean includeNotStated);
}
