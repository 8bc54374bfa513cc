/*
 * Builds the lists of display strings for profile attribute pickers, such as relationship, wants,
 * housing, kids, education, body, sport, profession, looking-for and body size. Each list method
 * walks an identifier enum in declaration order, skips the Count and NotStated values, and asks
 * the injected mapper for each label, optionally placing the NotStated label first. List positions
 * therefore follow enum order, shifted by one when NotStated is included. cleanUp releases the
 * mapper, and no list method may be called after it.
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

import java.util.ArrayList;

/**
 * The class holds no state apart from the mapper, so each call builds a new list from scratch.
 */
public class FlirtDataFactory implements IFlirtDataFactory {
    /**
     * Set once in the constructor and cleared by cleanUp; the list methods dereference it, so it
     * must be non-null while they run.
     */
    private IEnumToStringMapper _enumToStringMapper;

    /**
     * The mapper is not null-checked here, and cleanUp later calls its own cleanUp, so the factory
     * takes ownership of it.
     */
    public FlirtDataFactory(IEnumToStringMapper enumToStringMapper)
    {
        _enumToStringMapper = enumToStringMapper;
    }

    /**
     * Example: with includeNotStated true, index 0 is the NotStated label and index 1 the first
     * other enum value; with false, index 0 is that first value.
     */
    public ArrayList<String> getRelationshipAttributeList(boolean includeNotStated)
    {
        ArrayList<String> list = new ArrayList<>();

        if (includeNotStated) {
            String strNotStated = _enumToStringMapper.getStringForIdentifier(RelationshipIdentifier.NotStated);
            list.add(strNotStated);
        }
        // Count marks the enum's size rather than a choice, and NotStated was either added first
        // or is unwanted, so the switch skips both.
        for (RelationshipIdentifier e: RelationshipIdentifier.values())
        {
            switch (e)
            {
                case Count:
                case NotStated:
                    break;
                default:
                    {
                        String s = _enumToStringMapper.getStringForIdentifier(e);
                        list.add(s);
                    }
            }
        }

        return list;
    }
    public ArrayList<String> getWantsIdentifierAttributeList(boolean includeNotStated)
    {
        ArrayList<String> list = new ArrayList<>();

        if (includeNotStated) {
            String strNotStated = _enumToStringMapper.getStringForIdentifier(WantsIdentifier.NotStated);
            list.add(strNotStated);
        }
        for (WantsIdentifier e: WantsIdentifier.values())
        {
            switch (e)
            {
                case Count:
                case NotStated:
                    break;
                default:
                {
                    String s = _enumToStringMapper.getStringForIdentifier(e);
                    list.add(s);
                }
            }
        }

        return list;
    }
    /**
     * Same layout as the relationship list; lookingForPassivePerspective only blanks the labels.
     */
    public ArrayList<String> getLookingForIdentifierAttributeList(boolean includeNotStated, boolean lookingForPassivePerspective)
    {
        ArrayList<String> list = new ArrayList<>();

        if (includeNotStated) {
            String strNotStated = _enumToStringMapper.getStringForIdentifier(LookingForIdentifier.NotStated);
            list.add(strNotStated);
        }
        for (LookingForIdentifier e: LookingForIdentifier.values())
        {
            // Starts empty so that, in the passive case, an entry is still added and the list
            // keeps its length and index positions.
            String s = "";
            switch (e)
            {
                case Count:
                case NotStated:
                    break;
                default:
                {
                    // With passive true and includeNotStated true, the list is the NotStated label
                    // followed by one empty string per real value; the NotStated label is not
                    // blanked. With includeNotStated false as well, the mapper is never called.
                    if (!lookingForPassivePerspective)
                        s = _enumToStringMapper.getStringForIdentifier(e);
                    //bei der passiven perspektive sind alle LookingFor identifier nicht beschrieben
                    list.add(s);
                }
            }
        }

        return list;
    }
    /**
     * Sizes are whole values from 139 to 211 inclusive, which gives 73 entries. Without NotStated,
     * index i maps to size 139 + i (index 72 is 211). With NotStated, index 0 is the label for
     * size 0 and index i maps to 138 + i.
     */
    public ArrayList<String> getSizeAttributeList(boolean includeNotStated)
    {
        ArrayList<String> list = new ArrayList<>();

        if (includeNotStated) {
            // The not-stated size label is the mapper's string for 0, not an enum value.
            String strNotStated = _enumToStringMapper.getStringForSize(0);
            list.add(strNotStated);
        }
        for (int e =139; e<=211; e++)
        {
            String s = _enumToStringMapper.getStringForSize(e);
            list.add(s);
        }

        return list;
    }
    /**
     * Same pattern as the relationship list, over HousingIdentifier.
     */
    public ArrayList<String> getHousingIdentifierAttributeList(boolean includeNotStated)
    {
        ArrayList<String> list = new ArrayList<>();

        if (includeNotStated) {
            String strNotStated = _enumToStringMapper.getStringForIdentifier(HousingIdentifier.NotStated);
            list.add(strNotStated);
        }
        for (HousingIdentifier e: HousingIdentifier.values())
        {
            switch (e)
            {
                case Count:
                case NotStated:
                    break;
                default:
                {
                    String s = _enumToStringMapper.getStringForIdentifier(e);
                    list.add(s);
                }
            }
        }

        return list;
    }
    /**
     * Same pattern, over KidsIdentifier.
     */
    public ArrayList<String> getKidsIdentifierAttributeList(boolean includeNotStated)
    {
        ArrayList<String> list = new ArrayList<>();

        if (includeNotStated) {
            String strNotStated = _enumToStringMapper.getStringForIdentifier(KidsIdentifier.NotStated);
            list.add(strNotStated);
        }
        for (KidsIdentifier e: KidsIdentifier.values())
        {
            switch (e)
            {
                case Count:
                case NotStated:
                    break;
                default:
                {
                    String s = _enumToStringMapper.getStringForIdentifier(e);
                    list.add(s);
                }
            }
        }

        return list;
    }
    /**
     * Same pattern, over EducationIdentifier.
     */
    public ArrayList<String> getEducationIdentifierAttributeList(boolean includeNotStated)
    {
        ArrayList<String> list = new ArrayList<>();

        if (includeNotStated) {
            String strNotStated = _enumToStringMapper.getStringForIdentifier(EducationIdentifier.NotStated);
            list.add(strNotStated);
        }
        for (EducationIdentifier e: EducationIdentifier.values())
        {
            switch (e)
            {
                case Count:
                case NotStated:
                    break;
                default:
                {
                    String s = _enumToStringMapper.getStringForIdentifier(e);
                    list.add(s);
                }
            }
        }

        return list;
    }
    /**
     * Same pattern, over BodyIdentifier.
     */
    public ArrayList<String> getBodyIdentifierAttributeList(boolean includeNotStated)
    {
        ArrayList<String> list = new ArrayList<>();

        if (includeNotStated) {
            String strNotStated = _enumToStringMapper.getStringForIdentifier(BodyIdentifier.NotStated);
            list.add(strNotStated);
        }
        for (BodyIdentifier e: BodyIdentifier.values())
        {
            switch (e)
            {
                case Count:
                case NotStated:
                    break;
                default:
                {
                    String s = _enumToStringMapper.getStringForIdentifier(e);
                    list.add(s);
                }
            }
        }

        return list;
    }
    /**
     * Same pattern, over SportIdentifier.
     */
    public ArrayList<String> getSportIdentifierAttributeList(boolean includeNotStated)
    {
        ArrayList<String> list = new ArrayList<>();

        if (includeNotStated) {
            String strNotStated = _enumToStringMapper.getStringForIdentifier(SportIdentifier.NotStated);
            list.add(strNotStated);
        }
        for (SportIdentifier e: SportIdentifier.values())
        {
            switch (e)
            {
                case Count:
                case NotStated:
                    break;
                default:
                {
                    String s = _enumToStringMapper.getStringForIdentifier(e);
                    list.add(s);
                }
            }
        }

        return list;
    }
    /**
     * Same pattern, over ProfessionIdentifier.
     */
    public ArrayList<String> getProfessionIdentifierAttributeList(boolean includeNotStated)
    {
        ArrayList<String> list = new ArrayList<>();

        if (includeNotStated) {
            String strNotStated = _enumToStringMapper.getStringForIdentifier(ProfessionIdentifier.NotStated);
            list.add(strNotStated);
        }
        for (ProfessionIdentifier e: ProfessionIdentifier.values())
        {
            switch (e)
            {
                case Count:
                case NotStated:
                    break;
                default:
                {
                    String s = _enumToStringMapper.getStringForIdentifier(e);
                    list.add(s);
                }
            }
        }

        return list;
    }

    /**
     * The mapper is cleaned up before its reference is dropped. Afterwards, any list method that
     * reaches the mapper throws NullPointerException, and a second cleanUp call does as well.
     */
    public void cleanUp()
    {
        _enumToStringMapper.cleanUp();
        _enumToStringMapper=null;
    }
}
