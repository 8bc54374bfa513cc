/*
 * Turns profile attribute enum values and raw height and weight numbers into display text, mostly
 * read from Android string resources. The instance methods, declared by IEnumToStringMapper, use a
 * Context fetched once in the constructor from the helper service registry, and they return an
 * empty string whenever that context is missing. The static overloads take the Context as an
 * argument instead, so callers can use them without building an instance or going through the
 * helper registry. In every enum mapping, a null identifier and the NotStated constant (where a
 * switch lists one) both give the general not-stated resource, so a caller cannot tell the two
 * apart from the output. Height and weight are formatted as numbers clamped at fixed bounds rather
 * than looked up as resources.
 */
package de.velvetec.flirtwiese.DataServices;

import android.content.Context;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.AlcoholIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.BodyIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.DreamTypeIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.EducationIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.EyeColorIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.FaithfulIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.HairColorIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.HairLengthIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.HousingIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.IncomeIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.KickBackIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.KidsIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.OriginIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.PiercingIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.ProfessionIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.RelationshipIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.ReligionIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.SexualOrientationIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.SmokerIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.SparetimeIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.SportIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.TattooIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.TurnOffIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.TurnsOnIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.WantsIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.WeekendIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.WhyIAmHereIdentifier;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Shared.Constants;

import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

/**
 * Covers the injectable part of the mapping behind IEnumToStringMapper. The static methods further
 * down handle more attribute types and are called directly with a Context the caller supplies.
 */
public class EnumToStringMapper implements IEnumToStringMapper
{
	
	/**
	 * Looks up the context helper through the HelperFactory singleton and keeps its context for
	 * every later instance call. If getContext yields null, the instance methods do not throw;
	 * each of them returns "" instead.
	 */
	public EnumToStringMapper()
	{
		IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);
		_context = contextHelper.getContext();
	}

    /**
     * This initializer runs before the constructor body even though it is written after the
     * constructor, so the value assigned in the constructor is the one that stays. While it is
     * null, every instance mapping and getStringForSize return the empty string.
     */
    private Context _context = null;

    
	/**
	 * Builds the result in three layers: "" when there is no context, the general not-stated text
	 * when the identifier is null, and otherwise the resource picked by the switch. For example,
	 * Married returns the text of IDS_API_ENUM_MAPPING_RELATIONSHIP_MARRIED, and a null identifier
	 * returns the same text as NotStated.
	 */
	@Override
	public String getStringForIdentifier(RelationshipIdentifier identifier) {
    	String returnValue = "";
    	
    	if (_context != null)
    	{
			// The null test has to come before the switch, because switching on a null enum
			// reference throws NullPointerException in Java.
			if (identifier == null) returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
			// This is a second test rather than an else; the two conditions exclude each other, so
			// only one of the two assignments can run.
			if (identifier != null)
			{
				// There is no default branch, so any constant not listed here keeps the initial
				// empty string as its result.
				switch (identifier) {
				case NotStated:
			    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
					break;
				case Coupled:
			    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_RELATIONSHIP_COUPLED);
					break;
				case Divorced:
			    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_RELATIONSHIP_DIVORCED);
					break;
				case Married:
			    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_RELATIONSHIP_MARRIED);
					break;
				case Single:
			    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_RELATIONSHIP_SINGLE);
					break;
				case Widowed:
			    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_RELATIONSHIP_WIDOWED);
					break;
				}
			}
    	}
		
		return returnValue;
	}
	
	/**
	 * Shares its resource texts with the static WhyIAmHereIdentifier mapping below, so matching
	 * choices read the same in both places. Meet_People maps to the WANTS_PEOPLE resource, Fling
	 * to WANTS_FLING and Anything to WANTS_ANYTHING.
	 */
	@Override
	public String getStringForIdentifier(WantsIdentifier identifier) {
    	String returnValue = "";
    	
    	if (_context != null)
    	{
			if (identifier == null) returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				if (identifier != null)
				{
					switch (identifier) {
					case NotStated:
				    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
						break;
					case Adventure:
				    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_ADVENTURE);
						break;
					case Relationship:
				    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_RELATIONSHIP);
						break;
					case Travel:
				    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_TRAVEL);
						break;
					case Party:
				    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_PARTY);
						break;
					case Fling:
				    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_FLING);
						break;
					case Meet_People:
				    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_PEOPLE);
						break;
					case Flirt:
				    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_FLIRT);
						break;				
					case Anything:
				    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_ANYTHING);
						break;
					}
				}
    	}
		
		return returnValue;
	}
	
	/**
	 * Gives the active-perspective wording of the looking-for choice. The static overload further
	 * down returns the same four resources, while
	 * getStringForLookingForPassivePerspectiveIdentifier switches most of them to passive
	 * variants.
	 */
	@Override
	public String getStringForIdentifier(LookingForIdentifier identifier) {
    	String returnValue = "";
    	
    	if (_context != null)
    	{
    		if (identifier == null) returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    		if (identifier != null)
    		{
    			switch (identifier) {
    			case NotStated:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    				break;
    			case Both:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_LOOKINGFOR_BOTH);
    				break;
    			case Couple:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_LOOKINGFOR_COUPLE);
    				break;
    			case Her:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_LOOKINGFOR_HER);
    				break;
    			case Him:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_LOOKINGFOR_HIM);
    				break;
    			}
    		}
    	}
		
		return returnValue;
	}
	
	/**
	 * The constant names differ from the resource names: OwnFlat shows the HOUSING_SINGLE text,
	 * Parents shows HOUSING_AT_PARENTS and SharedFlat shows HOUSING_FLAT_SHARE.
	 */
	@Override
	public String getStringForIdentifier(HousingIdentifier identifier) {
    	String returnValue = "";
    	
    	if (_context != null)
    	{
    		if (identifier == null) returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    		if (identifier != null)
    		{
    			switch (identifier) {
    			case NotStated:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    				break;
    			case OwnFlat:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_HOUSING_SINGLE);
    				break;
    			case Parents:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_HOUSING_AT_PARENTS);
    				break;
    			case SharedFlat:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_HOUSING_FLAT_SHARE);
    				break;
    			case WithPartner:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_HOUSING_WITH_PARTNER);
    				break;
    			}
    		}
    	}
		
		return returnValue;
	}
	
	/**
	 * The two "yes" constants are separate outcomes: Yes_MovedOut uses the KIDS_OUT_OF_HOUSE
	 * resource and Yes_SharedHome uses KIDS_SHARED_HOME.
	 */
	@Override
	public String getStringForIdentifier(KidsIdentifier identifier) {
    	String returnValue = "";
    	
    	if (_context != null)
    	{
    		if (identifier == null) returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    		if (identifier != null)
    		{
    			switch (identifier) {
    			case NotStated:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    				break;
    			case Later:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_KIDS_LATER);
    				break;
    			case No:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_KIDS_NO);
    				break;
    			case Yes_MovedOut:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_KIDS_OUT_OF_HOUSE);
    				break;
    			case Yes_SharedHome:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_KIDS_SHARED_HOME);
    				break;
    			}
    		}
    	}
		
		return returnValue;
	}
	
	/**
	 * Graduation1 through Graduation5 map one to one onto the numbered resources GRADUATION_1 to
	 * GRADUATION_5. None has its own EDUCATION_NONE text, which is separate from the not-stated
	 * text.
	 */
	@Override
	public String getStringForIdentifier(EducationIdentifier identifier) {
    	String returnValue = "";
    	
    	if (_context != null)
    	{
    		if (identifier == null) returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    		if (identifier != null)
    		{
    			switch (identifier) {
    			case NotStated:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    				break;
    			case None:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_EDUCATION_NONE);
    				break;
    			case Training:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_EDUCATION_TRAINING);
    				break;
    			case Graduation1:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_EDUCATION_GRADUATION_1);
    				break;
    			case Graduation2:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_EDUCATION_GRADUATION_2);
    				break;
    			case Graduation3:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_EDUCATION_GRADUATION_3);
    				break;
    			case Graduation4:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_EDUCATION_GRADUATION_4);
    				break;
    			case Graduation5:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_EDUCATION_GRADUATION_5);
    				break;
    			}
    		}
    	}
		
		return returnValue;
	}
	
	/**
	 * The profession constants read resources prefixed CAREER rather than PROFESSION; each of the
	 * eight named values has its own resource.
	 */
	@Override
	public String getStringForIdentifier(ProfessionIdentifier identifier) {
    	String returnValue = "";
    	
    	if (_context != null)
    	{
    		if (identifier == null) returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    		if (identifier != null)
    		{
    			switch (identifier) {
    			case NotStated:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    				break;
    			case Employed:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_CAREER_EMPLOYED);
    				break;
    			case Freelance:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_CAREER_FREELANCE);
    				break;
    			case Official:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_CAREER_OFFICIAL);
    				break;
    			case Pension:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_CAREER_PENSION);
    				break;
    			case Pupil:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_CAREER_PUPIL);
    				break;
    			case Student:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_CAREER_STUDENT);
    				break;
    			case Trainee:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_CAREER_TRAINEE);
    				break;
    			case Unemployed:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_CAREER_UNEMPLOYED);
    				break;
    			}
    		}
    	}
		
		return returnValue;
	}
	
	/**
	 * Sport has three named levels, No, Sometimes and Heavy, plus NotStated; each level reads its
	 * own SPORT resource.
	 */
	@Override
	public String getStringForIdentifier(SportIdentifier identifier) {
    	String returnValue = "";
    	
    	if (_context != null)
    	{
    		if (identifier == null) returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    		if (identifier != null)
    		{
    			switch (identifier) {
    			case NotStated:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    				break;
    			case Heavy:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_SPORT_HEAVY);
    				break;
    			case No:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_SPORT_NO);
    				break;
    			case Sometimes:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_SPORT_SOMETIMES);
    				break;
    			}
    		}
    	}
		
		return returnValue;
	}

	/**
	 * Slim1 and Slim2 are separate outcomes with their own SLIM1 and SLIM2 resources, and
	 * LittleChubby reads BODY_LITTLECHUBBY rather than the Chubby text.
	 */
	@Override
	public String getStringForIdentifier(BodyIdentifier identifier) {
    	String returnValue = "";
    	
    	if (_context != null)
    	{
    		if (identifier == null) returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    		if (identifier != null)
    		{
    			switch (identifier) {
    			case NotStated:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
    				break;
    			case Athletic:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_BODY_ATHLETIC);
    				break;
    			case Average:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_BODY_AVERAGE);
    				break;
    			case Chubby:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_BODY_CHUBBY);
    				break;
    			case LittleChubby:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_BODY_LITTLECHUBBY);
    				break;
    			case Slim1:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_BODY_SLIM1);
    				break;
    			case Slim2:
    		    	returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_BODY_SLIM2);
    				break;
    			}
    		}
    	}
		
		return returnValue;
	}

	/**
	 * Formats a height value in centimetres. Unlike the enum mappings, this method builds the
	 * number text itself and reads a resource only for the not-stated case, yet it still returns
	 * "" when the context is missing.
	 */
	@Override
	public String getStringForSize(int size) {
    	String returnValue = "";
    	
    	if (_context != null)
    	{
    		// Both the kBodySizeNotStaded constant and the literal 138 count as not stated. This
    		// check runs before the bound checks, so those two values never produce a number even
    		// if they lie inside or below the bounds.
    		if (size == Constants.kBodySizeNotStaded || size == 138)
			{
    			returnValue = _context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
			}
			else
			{
    			// A value at or below kBodySizeLowerBound prints as "< 140 cm", and a value at or
    			// above kBodySizeUpperBound prints as "> 210 cm", whatever the exact input. The
    			// printed limits are literals written here, not values read from Constants. A
    			// value strictly between the bounds, say 175, prints as "175 cm", with a space
    			// before the unit.
    			if (size <= Constants.kBodySizeLowerBound)
    				returnValue = "< "+String.valueOf(140)+" cm";
				else if (size >= Constants.kBodySizeUpperBound)
	    			returnValue = "> "+String.valueOf(210)+" cm";
				else
	    			returnValue = String.valueOf(size)+" cm";
			}
    	}
		
		// Stays "" only when no context was available; every other path assigns text.
		return returnValue;
	}
		
	/**
	 * Required by IEnumToStringMapper. This mapper holds only the context reference and has
	 * nothing to release.
	 */
	@Override
	public void cleanUp() {
	}
	
	/**
	 * The static mappings from here on take the Context as a parameter and do not check it, so the
	 * caller must pass a non-null Context whenever a resource lookup is reached. None of them has
	 * the empty-string fallback of the instance methods.
	 */
	public static String getStringForIdentifier(GenderIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		else
		{
			// This switch has no NotStated case. Any constant other than Female and Male falls to
			// default and returns "", while null returns the not-stated text, so the two kinds of
			// "unknown" produce different output here.
			switch (identifier) {
			case Female:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENDER_FEMALE);
				break;
			case Male:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENDER_MALE);
				break;
			default:
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Reuses the WANTS resources under different constant names: Infidelity shows the WANTS_FLING
	 * text, NewPeople shows WANTS_PEOPLE and Open shows WANTS_ANYTHING. As a result it matches the
	 * instance WantsIdentifier mapping text for text. Like the gender method, it uses else after
	 * the null test.
	 */
	public static String getStringForIdentifier(WhyIAmHereIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		else
		{
			switch (identifier) {
			case NotStated:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case Adventure:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_ADVENTURE);
				break;
			case Relationship:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_RELATIONSHIP);
				break;
			case Travel:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_TRAVEL);
				break;
			case Party:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_PARTY);
				break;
			case Infidelity:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_FLING);
				break;
			case NewPeople:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_PEOPLE);
				break;
			case Flirt:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_FLIRT);
				break;
			case Open:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_WANTS_ANYTHING);
				break;
			default:
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Alcohol has four named levels; OnlyWeekend and Sometimes are separate outcomes with their
	 * own ALCOHOL resources.
	 */
	public static String getStringForIdentifier(AlcoholIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case No:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_ALCOHOL_NO);
				break;
			case Heavy:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_ALCOHOL_HEAVY);
				break;
			case OnlyWeekend:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_ALCOHOL_ONLY_WEEKEND);
				break;
			case Sometimes:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_ALCOHOL_SOMETIMES);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * The dream type constants read resources prefixed TYPE; a constant not listed returns "".
	 */
	public static String getStringForIdentifier(DreamTypeIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case Adventuresome:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TYPE_ADVENTURESOME);
				break;
			case Comfortable:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TYPE_COMFORTABLE);
				break;
			case Sporty:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TYPE_SPORTY);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Each of the four listed eye colours reads its own EYECOLOR resource, and null or NotStated
	 * give the general not-stated text.
	 */
	public static String getStringForIdentifier(EyeColorIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case Blue:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_EYECOLOR_BLUE);
				break;
			case Brown:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_EYECOLOR_BROWN);
				break;
			case Green:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_EYECOLOR_GREEN);
				break;
			case Grey:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_EYECOLOR_GREY);
				break;
			}
		}
		
		return returnValue;
	}

	/**
	 * The four named attitudes read FAITHFUL resources whose suffixes match the constant names,
	 * for example PeepAllowed reads FAITHFUL_PEEPALLOWED.
	 */
	public static String getStringForIdentifier(FaithfulIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case GiveSpace:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_FAITHFUL_GIVESPACE);
				break;
			case HardForMe:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_FAITHFUL_HARDFORME);
				break;
			case Important:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_FAITHFUL_IMPORTANT);
				break;
			case PeepAllowed:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_FAITHFUL_PEEPALLOWED);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * The light and dark shades are separate outcomes: Blond and DarkBlond, and Brown and
	 * DarkBrown, each read their own HAIRCOLOR resource.
	 */
	public static String getStringForIdentifier(HairColorIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case Black:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRCOLOR_BLACK);
				break;
			case Blond:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRCOLOR_BLOND);
				break;
			case Brown:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRCOLOR_BROWN);
				break;
			case Colored:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRCOLOR_COLORED);
				break;
			case DarkBlond:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRCOLOR_DARKBLOND);
				break;
			case DarkBrown:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRCOLOR_DARKBROWN);
				break;
			case Red:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRCOLOR_RED);
				break;
			}
		}
		
		return returnValue;
	}

	/**
	 * Hair length has seven named lengths from Bald to VeryLong, each mapped to its own HAIRLENGTH
	 * resource, so NotStated makes eight listed outcomes.
	 */
	public static String getStringForIdentifier(HairLengthIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case Bald:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRLENGTH_BALD);
				break;
			case Long:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRLENGTH_LONG);
				break;
			case Medium:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRLENGTH_MEDIUM);
				break;
			case Short:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRLENGTH_SHORT);
				break;
			case Shoulders:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRLENGTH_SHOULDERS);
				break;
			case VeryLong:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRLENGTH_VERYLONG);
				break;
			case VeryShort:
		    	returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_HAIRLENGTH_VERYSHORT);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * None reads the INCOME_NONE text, which differs from the not-stated text that null and
	 * NotStated return.
	 */
	public static String getStringForIdentifier(IncomeIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case None:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_INCOME_NONE);
				break;
			case Low:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_INCOME_LOW);
				break;
			case Average:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_INCOME_AVERAGE);
				break;
			case High:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_INCOME_HIGH);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * SleepLate reads the KICKBACK_SLEEPLONG resource; the other constants read resources whose
	 * suffixes match their names.
	 */
	public static String getStringForIdentifier(KickBackIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case TV:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_KICKBACK_TV);
				break;
			case Sport:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_KICKBACK_SPORT);
				break;
			case Read:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_KICKBACK_READ);
				break;
			case PC:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_KICKBACK_PC);
				break;
			case SleepLate:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_KICKBACK_SLEEPLONG);
				break;
			case Party:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_KICKBACK_PARTY);
				break;
			case Holiday:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_KICKBACK_HOLIDAY);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Static twin of the instance LookingForIdentifier method: it uses the same resources but
	 * takes the Context directly, so it works without the context helper.
	 */
	public static String getStringForIdentifier(LookingForIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case Both:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_LOOKINGFOR_BOTH);
				break;
			case Couple:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_LOOKINGFOR_COUPLE);
				break;
			case Her:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_LOOKINGFOR_HER);
				break;
			case Him:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_LOOKINGFOR_HIM);
				break;
			}
		}
		
		return returnValue;
	}

	/**
	 * Gives the passive-perspective wording. Both, Couple and Him map to the _PASSIVE resources,
	 * while Her uses the same LOOKINGFOR_HER resource as the active mappings. As a result, only
	 * three of the four named choices change wording between the two perspectives.
	 */
	public static String getStringForLookingForPassivePerspectiveIdentifier(LookingForIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case Both:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_LOOKINGFOR_BOTH_PASSIVE);
				break;
			case Couple:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_LOOKINGFOR_COUPLE_PASSIVE);
				break;
			case Her:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_LOOKINGFOR_HER);
				break;
			case Him:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_LOOKINGFOR_HIM_PASSIVE);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * India reads the ETHNIC_INDIAN resource and Other reads ETHNIC_OTHER; all of these resources
	 * share the ETHNIC prefix rather than ORIGIN.
	 */
	public static String getStringForIdentifier(OriginIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case African:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_ETHNIC_AFRICAN);
				break;
			case Arabian:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_ETHNIC_ARABIAN);
				break;
			case Asian:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_ETHNIC_ASIAN);
				break;
			case European:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_ETHNIC_EUROPEAN);
				break;
			case India:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_ETHNIC_INDIAN);
				break;
			case Other:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_ETHNIC_OTHER);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Piercing uses the levels None, One and Many, each with its own PIERCING resource; the tattoo
	 * mapping below has the same levels but separate resources.
	 */
	public static String getStringForIdentifier(PiercingIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case Many:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_PIERCING_MANY);
				break;
			case None:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_PIERCING_NONE);
				break;
			case One:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_PIERCING_ONE);
				break;
			}
		}
		
		return returnValue;
	}

	/**
	 * Buddhishtic reads the RELIGION_BUDDHISTIC resource. Creedless has its own text, which is
	 * separate from the not-stated text.
	 */
	public static String getStringForIdentifier(ReligionIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case Buddhishtic:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_RELIGION_BUDDHISTIC);
				break;
			case Catholic:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_RELIGION_CATHOLIC);
				break;
			case Creedless:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_RELIGION_CREEDLESS);
				break;
			case Evangelic:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_RELIGION_EVANGELIC);
				break;
			case Islamic:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_RELIGION_ISLAMIC);
				break;
			case Jewish:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_RELIGION_JEWISH);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * The three named orientations read resources prefixed SEX; null and NotStated both give the
	 * general not-stated text.
	 */
	public static String getStringForIdentifier(SexualOrientationIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case Homo:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_SEX_HOMO);
				break;
			case Hetero:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_SEX_HETERO);
				break;
			case Bi:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_SEX_BI);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Smoker has the same four levels as alcohol but reads separate SMOKER resources, so the two
	 * can be worded differently.
	 */
	public static String getStringForIdentifier(SmokerIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case No:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_SMOKER_NO);
				break;
			case OnlyWeekend:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_SMOKER_ONLY_WEEKEND);
				break;
			case Sometimes:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_SMOKER_SOMETIMES);
				break;
			case Heavy:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_SMOKER_HEAVY);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * The five named places each read a SPARETIME resource whose suffix matches the constant name.
	 */
	public static String getStringForIdentifier(SparetimeIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case Bar:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_SPARETIME_BAR);
				break;
			case Cafe:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_SPARETIME_CAFE);
				break;
			case Couch:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_SPARETIME_COUCH);
				break;
			case Fitness:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_SPARETIME_FITNESS);
				break;
			case Nature:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_SPARETIME_NATURE);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Tattoo has the same three levels as piercing, read from TATTOO resources.
	 */
	public static String getStringForIdentifier(TattooIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case Many:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TATTOO_MANY);
				break;
			case None:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TATTOO_NONE);
				break;
			case One:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TATTOO_ONE);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * BabManners reads the TURNSOFF_BADMANNERS resource and ComparismWithEx reads
	 * TURNSOFF_COMPAREWITHEX. The resource prefix is TURNSOFF, not TURNOFF.
	 */
	public static String getStringForIdentifier(TurnOffIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case BabManners:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TURNSOFF_BADMANNERS);
				break;
			case Bitchy:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TURNSOFF_BITCHY);
				break;
			case ComparismWithEx:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TURNSOFF_COMPAREWITHEX);
				break;
			case Scruffy:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TURNSOFF_SCRUFFY);
				break;
			}
		}
		
		return returnValue;
	}
		
	/**
	 * Toenails reads the TURNSON_PAINTEDNAILS resource and Ass reads TURNSON_PO; the other
	 * constants match their resource suffixes.
	 */
	public static String getStringForIdentifier(TurnsOnIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case DirtyTalk:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TURNSON_DIRTYTALK);
				break;
			case Toenails:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TURNSON_PAINTEDNAILS);
				break;
			case GoldChain:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TURNSON_GOLDCHAIN);
				break;
			case Ass:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TURNSON_PO);
				break;
			case HighHeels:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_TURNSON_HIGHHEELS);
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Partys reads the WEEKEND_PARTY resource; Bar and Home match their resource suffixes.
	 */
	public static String getStringForIdentifier(WeekendIdentifier identifier, Context context) {
    	String returnValue = "";
    	
		if (identifier == null) returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		if (identifier != null)
		{
			switch (identifier) {
			case NotStated:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
				break;
			case Bar:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_WEEKEND_BAR);
				break;
			case Home:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_WEEKEND_HOME);
				break;
			case Partys:
				returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_WEEKEND_PARTY);
				break;
			}
		}
		
		return returnValue;
	}

	/**
	 * Formats a weight in kilograms. Being static, it needs the Context only on the not-stated
	 * branch; a numeric result is built without any resource lookup.
	 */
	public static String getStringForWeight(int weight, Context context) {
    	String returnValue = "";
    	
		// Both kWeightNotStaded and the literal 48 count as not stated. This is checked before the
		// bounds, so those values never print as a number.
		if (weight == Constants.kWeightNotStaded || weight == 48)
		{
			returnValue = context.getString(R.string.IDS_API_ENUM_MAPPING_GENERAL_NOTSTATED);
		}
		else
		{
			// A value at or below kWeightLowerBound prints as "< 50kg", and a value at or above
			// kWeightUpperBound prints as "> 150kg", using literal limits rather than the bounds
			// themselves. A value strictly between the bounds, say 72, prints as "72kg", with no
			// space before the unit, unlike the " cm" of getStringForSize.
			if (weight <= Constants.kWeightLowerBound)
				returnValue = "< "+String.valueOf(50)+"kg";
			else if (weight >= Constants.kWeightUpperBound)
    			returnValue = "> "+String.valueOf(150)+"kg";
			else
    			returnValue = String.valueOf(weight) + "kg";
		}
		
		// Unlike the instance methods, this never falls back to "": every path assigns either the
		// resource text or a formatted number.
		return returnValue;
	}

}
