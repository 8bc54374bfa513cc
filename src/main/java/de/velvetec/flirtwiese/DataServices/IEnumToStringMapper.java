/*
 * Turns profile attribute identifiers, and body sizes given as plain integers, into display
 * strings; the factory in this package builds its picker lists from these calls.
 */
package de.velvetec.flirtwiese.DataServices;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.BodyIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.EducationIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.HousingIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.KidsIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.ProfessionIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.RelationshipIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.SportIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.WantsIdentifier;

import net.talrelia.helper.IInterfaceImplementation;

/**
 * cleanUp, which the factory calls on the mapper, is declared here by no method of its own, so it
 * comes through the inherited IInterfaceImplementation.
 */
public interface IEnumToStringMapper extends IInterfaceImplementation {
    String getStringForIdentifier(SportIdentifier id);
    String getStringForIdentifier(BodyIdentifier id);
    String getStringForIdentifier(EducationIdentifier id);
    String getStringForIdentifier(KidsIdentifier id);
    String getStringForIdentifier(HousingIdentifier id);
    String getStringForIdentifier(ProfessionIdentifier id);
    String getStringForIdentifier(LookingForIdentifier id);
    String getStringForIdentifier(WantsIdentifier id);
    /**
     * Overloads are chosen by the enum type at compile time, so each identifier enum needs its own
     * method here.
     */
    String getStringForIdentifier(RelationshipIdentifier id);

    /**
     * The factory passes 0 for the not-stated label and 139 through 211 for real sizes, so an
     * implementation must give a string for each of these values.
     */
    String getStringForSize(int size);

}
