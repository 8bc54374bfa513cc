/*
 * Carries a user's editable profile between the app and the server as JSON, with Jackson reading
 * and writing it through the annotated accessors under snake_case keys. An instance is built
 * either empty, for Jackson to fill through the setters, or copied from a UserProfile by the
 * second constructor, which routes every field through those same setters. Each choice-type
 * attribute is held as an enum constant but written out as its ordinal number, while the birthday
 * is held as a Date and written as a yyyy-MM-dd string. Each accessor touches only its own field,
 * so accessors can be called in any order.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.velvetec.flirtwiese.DataServices.DataAdapter.CustomJsonParser.CustomDateParser;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.AlcoholIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.BodyIdentifier;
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
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Container object / transfer for user profile data<br/>
 * Is supposed to be used also for sending user profile to server
 */
public class UserProfileRequestDto {

    /**
     * Every attribute enum starts at its NotStated constant, so a DTO that Jackson fills from JSON
     * lacking a key still has a value to write for that key. The copy constructor overwrites these
     * defaults with whatever the profile holds. Each must be non-null when the DTO is serialized,
     * because its getter calls ordinal() on it.
     */
    private RelationshipIdentifier relationshipIdentifier = RelationshipIdentifier.NotStated;
    private HousingIdentifier housingIdentifier = HousingIdentifier.NotStated;
    private SexualOrientationIdentifier sexualOrientationIdentifier = SexualOrientationIdentifier.NotStated;
    private SmokerIdentifier smokerIdentifier = SmokerIdentifier.NotStated;
    private AlcoholIdentifier alcoholIdentifier = AlcoholIdentifier.NotStated;
    private SparetimeIdentifier sparetimeIdentifier = SparetimeIdentifier.NotStated;
    private SportIdentifier sportIdentifier = SportIdentifier.NotStated;
    private KidsIdentifier kidsIdentifier = KidsIdentifier.NotStated;
    private HairLengthIdentifier hairLengthIdentifier = HairLengthIdentifier.NotStated;
    private HairColorIdentifier hairColorIdentifier = HairColorIdentifier.NotStated;
    private EyeColorIdentifier eyeColorIdentifier = EyeColorIdentifier.NotStated;
    private BodyIdentifier bodyIdentifier = BodyIdentifier.NotStated;
    private ReligionIdentifier religionIdentifier = ReligionIdentifier.NotStated;
    private ProfessionIdentifier professionIdentifier = ProfessionIdentifier.NotStated;
    private EducationIdentifier educationIdentifier = EducationIdentifier.NotStated;
    private IncomeIdentifier income = IncomeIdentifier.NotStated;
    private OriginIdentifier originIdentifier = OriginIdentifier.NotStated;
    private PiercingIdentifier piercingIdentifier = PiercingIdentifier.NotStated;
    private TattooIdentifier tattooIdentifier = TattooIdentifier.NotStated;
    private LookingForIdentifier lookingForIdentifier = LookingForIdentifier.NotStated;
    private WantsIdentifier wantsIdentifier = WantsIdentifier.NotStated;
    private TurnsOnIdentifier turnsOnIdentifier = TurnsOnIdentifier.NotStated;
    private TurnOffIdentifier turnOffIdentifier = TurnOffIdentifier.NotStated;
    private KickBackIdentifier kickBackIdentifier = KickBackIdentifier.NotStated;
    private FaithfulIdentifier faithfulIdentifier = FaithfulIdentifier.NotStated;
    private WeekendIdentifier weekendIdentifier = WeekendIdentifier.NotStated;
    /**
     * Unlike the attribute enums, this has no default, so it stays null on a DTO built with the
     * no-argument constructor until setGenderIdentifier runs. getGenderIdentifier needs it
     * non-null before it can call ordinal().
     */
    private GenderIdentifier genderIdentifier;
    private boolean showOnRadar;
    private String firstName;
    private String lastName;
    private String slogan;
    private String whatsUp;
    private String zip;
    /**
     * Weight and size start at 0 and are sent as plain numbers, so 0 is what goes out when nothing
     * else was set.
     */
    private int weight = 0;
    private int size = 0;
    /**
     * Held as a Date, but exposed to JSON only as a formatted string through getBirthday.
     */
    private Date birthday;
    private String country;
    private String hometown;
    private String googlePlaceId;
    private String email;

    /**
     * Initializes a new instance of the UserProfileRequestDto class
     */
    public UserProfileRequestDto() {
    }

    /**
     * Initializes a new instance of the UserProfileRequestDto class
     *
     * @param userProfile the user profile to wrap into request transfer object
     */
    public UserProfileRequestDto(UserProfile userProfile) {
        // Each setter writes only its own field, so the order of these calls does not matter. A
        // null userProfile throws NullPointerException at this first getter call, before any field
        // is assigned.
        setGenderIdentifier(userProfile.getGenderIdentifier());
        setRelationshipIdentifier(userProfile.getRelationshipIdentifier());
        setHousingIdentifier(userProfile.getHousingIdentifier());
        setSexualOrientationIdentifier(userProfile.getSexualOrientationIdentifier());
        setSmokerIdentifier(userProfile.getSmokerIdentifier());
        setAlcoholIdentifier(userProfile.getAlcoholIdentifier());
        setSparetimeIdentifier(userProfile.getSparetimeIdentifier());
        setSportIdentifier(userProfile.getSportIdentifier());
        setKidsIdentifier(userProfile.getKidsIdentifier());
        setHairLengthIdentifier(userProfile.getHairLengthIdentifier());
        setHairColorIdentifier(userProfile.getHairColorIdentifier());
        setEyeColorIdentifier(userProfile.getEyeColorIdentifier());
        setBodyIdentifier(userProfile.getBodyIdentifier());
        setReligionIdentifier(userProfile.getReligionIdentifier());
        setProfessionIdentifier(userProfile.getProfessionIdentifier());
        setEducationIdentifier(userProfile.getEducationIdentifier());
        setIncome(userProfile.getIncome());
        setOriginIdentifier(userProfile.getOriginIdentifier());
        setPiercingIdentifier(userProfile.getPiercingIdentifier());
        setTattooIdentifier(userProfile.getTattooIdentifier());
        setLookingForIdentifier(userProfile.getLookingForIdentifier());
        setWantsIdentifier(userProfile.getWantsIdentifier());
        setTurnsOnIdentifier(userProfile.getTurnsOnIdentifier());
        setTurnOffIdentifier(userProfile.getTurnOffIdentifier());
        setKickBackIdentifier(userProfile.getKickBackIdentifier());
        setFaithfulIdentifier(userProfile.getFaithfulIdentifier());
        setWeekendIdentifier(userProfile.getWeekendIdentifier());
        setShowOnRadar(userProfile.getShowOnRadar());
        setFirstName(userProfile.getFirstName());
        setLastName(userProfile.getLastName());
        setSlogan(userProfile.getSlogan());
        setWhatsUp(userProfile.getWhatsUp());
        setZip(userProfile.getZip());
        setWeight(userProfile.getWeight());
        setSize(userProfile.getSize());
        setBirthday(userProfile.getBirthday());
        setCountry(userProfile.getCountry());
        setHometown(userProfile.getHometown());
        // The profile's getter is named getGooglePlacesId while this DTO's property is
        // googlePlaceId. Both carry the same value, which is sent under google_place_id.
        setGooglePlaceId(userProfile.getGooglePlacesId());
        // The settings screen changes the mail through this profile update.
        setEmail(userProfile.getEmail());
    }

    /**
     * Text properties map one to one onto JSON strings, and a null slogan is written as JSON null
     * under Jackson's default inclusion.
     */
    @JsonProperty("slogan")
    public String getSlogan() {
        return slogan;
    }

    @JsonProperty("slogan")
    public void setSlogan(String value) {
        slogan = value;
    }

    /**
     * The JSON keys use snake_case while the Java names use camel case, so renaming a getter
     * leaves the wire format unchanged as long as the annotation stays the same.
     */
    @JsonProperty("first_name")
    public String getFirstName() {
        return firstName;
    }

    @JsonProperty("first_name")
    public void setFirstName(String value) {
        firstName = value;
    }

    @JsonProperty("last_name")
    public String getLastName() {
        return lastName;
    }

    @JsonProperty("last_name")
    public void setLastName(String value) {
        lastName = value;
    }

    /**
     * A new SimpleDateFormat is built on every call because that class keeps mutable state and is
     * not thread-safe, so sharing one would need locking. It uses the JVM's default time zone and
     * locale. For example, a Date at noon on 5 March 1990 local time gives "1990-03-05", and a
     * null birthday gives null. Because the return type is String, Jackson writes dob as text, not
     * as a numeric timestamp.
     */
    @JsonProperty("dob")
    public String getBirthday() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat();
        dateFormatter.applyPattern("yyyy-MM-dd");
        return birthday == null ? null : dateFormatter.format(birthday);
    }

    /**
     * Incoming dob values are turned into a Date by CustomDateParser instead of Jackson's default
     * date handling. The setter stores whatever Date it receives, null included.
     */
    @JsonProperty("dob")
    @JsonDeserialize(using = CustomDateParser.class)
    public void setBirthday(Date value) {
        birthday = value;
    }

    /**
     * Kept as a String, so leading zeros in a postal code survive, which they would not as a
     * number.
     */
    @JsonProperty("zip_code")
    public String getZip() {
        return zip;
    }

    @JsonProperty("zip_code")
    public void setZip(String value) {
        zip = value;
    }

    @JsonProperty("whats_up")
    public String getWhatsUp() {
        return whatsUp;
    }

    @JsonProperty("whats_up")
    public void setWhatsUp(String value) {
        whatsUp = value;
    }

    /**
     * Sends the enum's position in its declaration, not its name. If GenderIdentifier declared
     * three constants, the second would go out as 1, so reordering or inserting constants changes
     * the numbers sent. With Jackson's default settings, the setter reads an integer back as the
     * constant at that index, so the pair round-trips.
     */
    @JsonProperty("gender")
    public int getGenderIdentifier() {
        return genderIdentifier.ordinal();
    }

    @JsonProperty("gender")
    public void setGenderIdentifier(GenderIdentifier value) {
        genderIdentifier = value;
    }

    /**
     * Jackson would derive the name showOnRadar from isShowOnRadar, so the annotation is what
     * sends it as radar.
     */
    @JsonProperty("radar")
    public boolean isShowOnRadar() {
        return showOnRadar;
    }

    @JsonProperty("radar")
    public void setShowOnRadar(boolean value) {
        showOnRadar = value;
    }

    /**
     * Uses the same ordinal mapping as gender, and the field must stay non-null while the DTO is
     * serialized.
     */
    @JsonProperty("relationship")
    public int getRelationshipIdentifier() {
        return relationshipIdentifier.ordinal();
    }

    /**
     * If the JSON carries a number past the last constant, Jackson's default enum handling rejects
     * it with an exception and never calls this setter.
     */
    @JsonProperty("relationship")
    public void setRelationshipIdentifier(RelationshipIdentifier value) {
        relationshipIdentifier = value;
    }

    @JsonProperty("housing")
    public int getHousingIdentifier() {
        return housingIdentifier.ordinal();
    }

    @JsonProperty("housing")
    public void setHousingIdentifier(HousingIdentifier value) {
        housingIdentifier = value;
    }

    @JsonProperty("sexual_orientation")
    public int getSexualOrientationIdentifier() {
        return sexualOrientationIdentifier.ordinal();
    }

    @JsonProperty("sexual_orientation")
    public void setSexualOrientationIdentifier(SexualOrientationIdentifier value) {
        sexualOrientationIdentifier = value;
    }

    @JsonProperty("religion")
    public int getReligionIdentifier() {
        return religionIdentifier.ordinal();
    }

    @JsonProperty("religion")
    public void setReligionIdentifier(ReligionIdentifier value) {
        religionIdentifier = value;
    }

    @JsonProperty("profession")
    public int getProfessionIdentifier() {
        return professionIdentifier.ordinal();
    }

    @JsonProperty("profession")
    public void setProfessionIdentifier(ProfessionIdentifier value) {
        professionIdentifier = value;
    }

    @JsonProperty("education")
    public int getEducationIdentifier() {
        return educationIdentifier.ordinal();
    }

    @JsonProperty("education")
    public void setEducationIdentifier(EducationIdentifier value) {
        educationIdentifier = value;
    }

    /**
     * This field is named income rather than incomeIdentifier, unlike the other attribute fields,
     * but it follows the same ordinal mapping under the key income.
     */
    @JsonProperty("income")
    public int getIncome() {
        return income.ordinal();
    }

    @JsonProperty("income")
    public void setIncome(IncomeIdentifier value) {
        income = value;
    }

    @JsonProperty("origin")
    public int getOriginIdentifier() {
        return originIdentifier.ordinal();
    }

    @JsonProperty("origin")
    public void setOriginIdentifier(OriginIdentifier value) {
        originIdentifier = value;
    }

    @JsonProperty("piercing")
    public int getPiercingIdentifier() {
        return piercingIdentifier.ordinal();
    }

    @JsonProperty("piercing")
    public void setPiercingIdentifier(PiercingIdentifier value) {
        piercingIdentifier = value;
    }

    @JsonProperty("tattoo")
    public int getTattooIdentifier() {
        return tattooIdentifier.ordinal();
    }

    @JsonProperty("tattoo")
    public void setTattooIdentifier(TattooIdentifier value) {
        tattooIdentifier = value;
    }

    /**
     * A plain int with no range check, so whatever is set, negatives included, is sent unchanged.
     */
    @JsonProperty("weight")
    public int getWeight() {
        return weight;
    }

    @JsonProperty("weight")
    public void setWeight(int value) {
        weight = value;
    }

    /**
     * Stored and sent unchanged like weight, and 0 remains the value sent when nothing was set.
     */
    @JsonProperty("size")
    public int getSize() {
        return size;
    }

    @JsonProperty("size")
    public void setSize(int value) {
        size = value;
    }

    @JsonProperty("smoker")
    public int getSmokerIdentifier() {
        return smokerIdentifier.ordinal();
    }

    @JsonProperty("smoker")
    public void setSmokerIdentifier(SmokerIdentifier value) {
        smokerIdentifier = value;
    }

    @JsonProperty("alcohol")
    public int getAlcoholIdentifier() {
        return alcoholIdentifier.ordinal();
    }

    @JsonProperty("alcohol")
    public void setAlcoholIdentifier(AlcoholIdentifier value) {
        alcoholIdentifier = value;
    }

    @JsonProperty("eye_color")
    public int getEyeColorIdentifier() {
        return eyeColorIdentifier.ordinal();
    }

    @JsonProperty("eye_color")
    public void setEyeColorIdentifier(EyeColorIdentifier value) {
        eyeColorIdentifier = value;
    }

    @JsonProperty("hair_length")
    public int getHairLengthIdentifier() {
        return hairLengthIdentifier.ordinal();
    }

    @JsonProperty("hair_length")
    public void setHairLengthIdentifier(HairLengthIdentifier value) {
        hairLengthIdentifier = value;
    }

    @JsonProperty("hair_color")
    public int getHairColorIdentifier() {
        return hairColorIdentifier.ordinal();
    }

    @JsonProperty("hair_color")
    public void setHairColorIdentifier(HairColorIdentifier value) {
        hairColorIdentifier = value;
    }

    @JsonProperty("body")
    public int getBodyIdentifier() {
        return bodyIdentifier.ordinal();
    }

    @JsonProperty("body")
    public void setBodyIdentifier(BodyIdentifier value) {
        bodyIdentifier = value;
    }

    @JsonProperty("sparetime")
    public int getSparetimeIdentifier() {
        return sparetimeIdentifier.ordinal();
    }

    @JsonProperty("sparetime")
    public void setSparetimeIdentifier(SparetimeIdentifier value) {
        sparetimeIdentifier = value;
    }

    @JsonProperty("sport")
    public int getSportIdentifier() {
        return sportIdentifier.ordinal();
    }

    @JsonProperty("sport")
    public void setSportIdentifier(SportIdentifier value) {
        sportIdentifier = value;
    }

    @JsonProperty("kids")
    public int getKidsIdentifier() {
        return kidsIdentifier.ordinal();
    }

    @JsonProperty("kids")
    public void setKidsIdentifier(KidsIdentifier value) {
        kidsIdentifier = value;
    }

    @JsonProperty("looking_for")
    public int getLookingForIdentifier() {
        return lookingForIdentifier.ordinal();
    }

    /**
     * Accepts any LookingForIdentifier constant, and deserialization maps the looking_for number
     * back to the constant at that index.
     */
    @JsonProperty("looking_for")
    public void setLookingForIdentifier(LookingForIdentifier value) {
        lookingForIdentifier = value;
    }

    @JsonProperty("wants")
    public int getWantsIdentifier() {
        return wantsIdentifier.ordinal();
    }

    @JsonProperty("wants")
    public void setWantsIdentifier(WantsIdentifier value) {
        wantsIdentifier = value;
    }

    @JsonProperty("turns_on")
    public int getTurnsOnIdentifier() {
        return turnsOnIdentifier.ordinal();
    }

    @JsonProperty("turns_on")
    public void setTurnsOnIdentifier(TurnsOnIdentifier value) {
        turnsOnIdentifier = value;
    }

    /**
     * The JSON key is turns_off while the Java name uses TurnOff, so only the annotation decides
     * what appears in the JSON.
     */
    @JsonProperty("turns_off")
    public int getTurnOffIdentifier() {
        return turnOffIdentifier.ordinal();
    }

    @JsonProperty("turns_off")
    public void setTurnOffIdentifier(TurnOffIdentifier value) {
        turnOffIdentifier = value;
    }

    @JsonProperty("kickback")
    public int getKickBackIdentifier() {
        return kickBackIdentifier.ordinal();
    }

    @JsonProperty("kickback")
    public void setKickBackIdentifier(KickBackIdentifier value) {
        kickBackIdentifier = value;
    }

    @JsonProperty("faithful")
    public int getFaithfulIdentifier() {
        return faithfulIdentifier.ordinal();
    }

    @JsonProperty("faithful")
    public void setFaithfulIdentifier(FaithfulIdentifier value) {
        faithfulIdentifier = value;
    }

    @JsonProperty("weekend")
    public int getWeekendIdentifier() {
        return weekendIdentifier.ordinal();
    }

    @JsonProperty("weekend")
    public void setWeekendIdentifier(WeekendIdentifier value) {
        weekendIdentifier = value;
    }

    /**
     * The field hometown is exchanged under the key city, so the name hometown never appears in
     * the JSON.
     */
    @JsonProperty("city")
    public String getHometown() {
        return hometown;
    }

    @JsonProperty("city")
    public void setHometown(String value) {
        hometown = value;
    }

    @JsonProperty("country")
    public String getCountry() {
        return country;
    }

    @JsonProperty("country")
    public void setCountry(String value) {
        country = value;
    }

    /**
     * Holds the place identifier as an opaque string, and nothing here checks it against country
     * or city.
     */
    @JsonProperty("google_place_id")
    public String getGooglePlaceId() {
        return googlePlaceId;
    }

    @JsonProperty("google_place_id")
    public void setGooglePlaceId(String value) {
        googlePlaceId = value;
    }

    /**
     * Returns the mail exactly as it was set, so the value the constructor copied from the profile
     * is what gets written under email.
     */
    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("email")
    public void setEmail(String value) {
        email = value;
    }
}
