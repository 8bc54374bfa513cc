/*
 * Maps one user's profile between server JSON and the app: Jackson reads most keys straight into
 * the annotated fields and a few boolean keys through their accessors, and the app changes a
 * subset through setters. A key missing from the JSON leaves the start value, so most identifiers
 * read NotStated, the vote state reads NoVote, ints read 0, and strings, gender, image and dates
 * stay null. The class is Serializable without a declared serialVersionUID, so adding or removing
 * a field changes the computed version, and serialized copies made before the change no longer
 * read back.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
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
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.WantsIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.WeekendIdentifier;

import java.io.Serializable;
import java.util.Date;

/**
 * A user's profile as the server sends it. JSON keys are named on the fields (on getter and setter
 * for the boolean flags); identifiers arrive as ints and map to the enum constant with that
 * ordinal. The location of the device, the last local update and the "myself"/"changed" flags are
 * client state and never read from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class UserProfile implements Serializable, Cloneable {

	/**
	 * Fields with no setter, such as profile_id, slug, first_name, age and weight, are written by
	 * Jackson directly into the field; a missing key leaves 0 or null, so an absent "age" reads as
	 * 0, not as unknown.
	 */
	@JsonProperty("profile_id")
	private int profileId;
	@JsonProperty("username")
	private String username;
	@JsonProperty("slug")
	private String slug;
	@JsonProperty("email")
	private String email;
	@JsonProperty("first_name")
	private String firstName;
	@JsonProperty("last_name")
	private String lastName;
	@JsonProperty("age")
	private int age;
	@JsonProperty("slogan")
	private String slogan;
	@JsonProperty("whats_up")
	private String whatsUp;
	/**
	 * The key "city" fills hometown and "zip_code" fills zip; search by key, not by field name,
	 * when tracing what the server sends.
	 */
	@JsonProperty("city")
	private String hometown;
	@JsonProperty("zip_code")
	private String zip;
	@JsonProperty("country")
	private String country;
	/**
	 * The key is singular ("google_place_id") and the Java name plural.
	 */
	@JsonProperty("google_place_id")
	private String googlePlacesId;
	/**
	 * The server-side location, kept apart from the currentLocation fields that only the app sets.
	 * A float holds about seven significant digits: a latitude near 52 moves in steps of about
	 * 0.000004 degrees, which is under half a meter.
	 */
	@JsonProperty("lat")
	private float locationLat;
	@JsonProperty("lon")
	private float locationLng;
	/**
	 * size and weight are 0 when missing; no unit is fixed in this class.
	 */
	@JsonProperty("size")
	private int size;
	@JsonProperty("weight")
	private int weight;
	/**
	 * The getters are named getShowOnRadar and getIsVisible; Jackson still joins each one to its
	 * field because the names after "get" match (showOnRadar, isVisible), so the JSON keys stay
	 * "radar" and "visible".
	 */
	@JsonProperty("radar")
	private boolean showOnRadar;
	@JsonProperty("visible")
	private boolean isVisible;
	/**
	 * gender has no start value: a reply without "gender" leaves null, so callers must test for
	 * null before comparing.
	 */
	@JsonProperty("gender")
	private GenderIdentifier genderIdentifier;
	/**
	 * These start values cover only a missing key; an explicit JSON null sets the field to null.
	 */
	@JsonProperty("vote_state")
	private VoteIdentifier voteState = VoteIdentifier.NoVote;
	/**
	 * An enum field read from an int takes the constant with that ordinal, so inserting a constant
	 * into any of these enums shifts every later value and misreads server data.
	 */
	@JsonProperty("relationship")
	private RelationshipIdentifier relationshipIdentifier = RelationshipIdentifier.NotStated;
	@JsonProperty("housing")
	private HousingIdentifier housingIdentifier = HousingIdentifier.NotStated;
	@JsonProperty("sexual_orientation")
	private SexualOrientationIdentifier sexualOrientationIdentifier = SexualOrientationIdentifier.NotStated;
	@JsonProperty("religion")
	private ReligionIdentifier religionIdentifier = ReligionIdentifier.NotStated;
	@JsonProperty("profession")
	private ProfessionIdentifier professionIdentifier = ProfessionIdentifier.NotStated;
	@JsonProperty("education")
	private EducationIdentifier educationIdentifier = EducationIdentifier.NotStated;
	@JsonProperty("income")
	private IncomeIdentifier income = IncomeIdentifier.NotStated;
	@JsonProperty("origin")
	private OriginIdentifier originIdentifier = OriginIdentifier.NotStated;
	@JsonProperty("piercing")
	private PiercingIdentifier piercingIdentifier = PiercingIdentifier.NotStated;
	@JsonProperty("tattoo")
	private TattooIdentifier tattooIdentifier = TattooIdentifier.NotStated;
	@JsonProperty("smoker")
	private SmokerIdentifier smokerIdentifier = SmokerIdentifier.NotStated;
	@JsonProperty("alcohol")
	private AlcoholIdentifier alcoholIdentifier = AlcoholIdentifier.NotStated;
	@JsonProperty("eye_color")
	private EyeColorIdentifier eyeColorIdentifier = EyeColorIdentifier.NotStated;
	@JsonProperty("hair_length")
	private HairLengthIdentifier hairLengthIdentifier = HairLengthIdentifier.NotStated;
	@JsonProperty("hair_color")
	private HairColorIdentifier hairColorIdentifier = HairColorIdentifier.NotStated;
	@JsonProperty("body")
	private BodyIdentifier bodyIdentifier = BodyIdentifier.NotStated;
	@JsonProperty("sparetime")
	private SparetimeIdentifier sparetimeIdentifier = SparetimeIdentifier.NotStated;
	@JsonProperty("sport")
	private SportIdentifier sportIdentifier = SportIdentifier.NotStated;
	@JsonProperty("kids")
	private KidsIdentifier kidsIdentifier = KidsIdentifier.NotStated;
	@JsonProperty("looking_for")
	private LookingForIdentifier lookingForIdentifier = LookingForIdentifier.NotStated;
	@JsonProperty("wants")
	private WantsIdentifier wantsIdentifier = WantsIdentifier.NotStated;
	@JsonProperty("turns_on")
	private TurnsOnIdentifier turnsOnIdentifier = TurnsOnIdentifier.NotStated;
	@JsonProperty("turns_off")
	private TurnOffIdentifier turnOffIdentifier = TurnOffIdentifier.NotStated;
	@JsonProperty("kickback")
	private KickBackIdentifier kickBackIdentifier = KickBackIdentifier.NotStated;
	@JsonProperty("faithful")
	private FaithfulIdentifier faithfulIdentifier = FaithfulIdentifier.NotStated;
	@JsonProperty("weekend")
	private WeekendIdentifier weekendIdentifier = WeekendIdentifier.NotStated;
	@JsonProperty("image")
	private ImageDescription imageDescription;
	/**
	 * Only reading goes through CustomDateParser; no serializer is named here, so writing these
	 * dates uses the mapper's default date handling.
	 */
	@JsonProperty("dob")
	@JsonDeserialize(using = CustomDateParser.class)
	private Date birthday;
	@JsonProperty("last_action_at")
	@JsonDeserialize(using = CustomDateParser.class)
	private Date lastOnlineActionAt;
	/**
	 * These three flags carry no field annotation; their keys are on the getter and setter pairs
	 * further down.
	 */
	private boolean vip;
	private boolean unlocked;
	private boolean facebookConnected;
	/**
	 * Both start at 0, which is a real point on the equator, so 0 cannot show that no device
	 * location was set.
	 */
	private float currentLocationLat;
	private float currentLocationLng;
	/**
	 * The epoch (new Date(0)) until the profile is refreshed from the server; callers read that as
	 * "never updated".
	 */
	private Date internDateOfLastUpdate = new Date(0);
	/**
	 * Both start false until the app sets them.
	 */
	private boolean isMySelf;
	private boolean isChangedByUser;

	/**
	 * Shallow copy: the image description and the dates are shared with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// CloneNotSupportedException never occurs here because the class implements Cloneable.
		// Replacing a field on the copy, for example through setVoteState or setMediaEntity,
		// leaves the original untouched; only changing a shared Date in place shows in both. Enums
		// and strings are shared as well, but they cannot change.
		return super.clone();
	}

	public int getProfileId() {
		return profileId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSlug() {
		return slug;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public int getAge() {
		return age;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getWhatsUp() {
		return whatsUp;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getGooglePlacesId() {
		return googlePlacesId;
	}

	public void setGooglePlacesId(String googlePlacesId) {
		this.googlePlacesId = googlePlacesId;
	}

	public float getLocationLat() {
		return locationLat;
	}

	public float getLocationLng() {
		return locationLng;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getWeight() {
		return weight;
	}

	public boolean getShowOnRadar() {
		return showOnRadar;
	}

	public boolean getIsVisible() {
		return isVisible;
	}

	public GenderIdentifier getGenderIdentifier() {
		return genderIdentifier;
	}

	public VoteIdentifier getVoteState() {
		return voteState;
	}

	public void setVoteState(VoteIdentifier voteState) {
		this.voteState = voteState;
	}

	public RelationshipIdentifier getRelationshipIdentifier() {
		return relationshipIdentifier;
	}

	public void setRelationshipIdentifier(RelationshipIdentifier relationshipIdentifier) {
		this.relationshipIdentifier = relationshipIdentifier;
	}

	public HousingIdentifier getHousingIdentifier() {
		return housingIdentifier;
	}

	public void setHousingIdentifier(HousingIdentifier housingIdentifier) {
		this.housingIdentifier = housingIdentifier;
	}

	public SexualOrientationIdentifier getSexualOrientationIdentifier() {
		return sexualOrientationIdentifier;
	}

	public ReligionIdentifier getReligionIdentifier() {
		return religionIdentifier;
	}

	public ProfessionIdentifier getProfessionIdentifier() {
		return professionIdentifier;
	}

	public void setProfessionIdentifier(ProfessionIdentifier professionIdentifier) {
		this.professionIdentifier = professionIdentifier;
	}

	public EducationIdentifier getEducationIdentifier() {
		return educationIdentifier;
	}

	public void setEducationIdentifier(EducationIdentifier educationIdentifier) {
		this.educationIdentifier = educationIdentifier;
	}

	/**
	 * Unlike its neighbours, the field and getter are named income, without the Identifier suffix;
	 * the key is "income".
	 */
	public IncomeIdentifier getIncome() {
		return income;
	}

	public OriginIdentifier getOriginIdentifier() {
		return originIdentifier;
	}

	public PiercingIdentifier getPiercingIdentifier() {
		return piercingIdentifier;
	}

	public TattooIdentifier getTattooIdentifier() {
		return tattooIdentifier;
	}

	public SmokerIdentifier getSmokerIdentifier() {
		return smokerIdentifier;
	}

	public AlcoholIdentifier getAlcoholIdentifier() {
		return alcoholIdentifier;
	}

	public EyeColorIdentifier getEyeColorIdentifier() {
		return eyeColorIdentifier;
	}

	public HairLengthIdentifier getHairLengthIdentifier() {
		return hairLengthIdentifier;
	}

	public HairColorIdentifier getHairColorIdentifier() {
		return hairColorIdentifier;
	}

	public BodyIdentifier getBodyIdentifier() {
		return bodyIdentifier;
	}

	public void setBodyIdentifier(BodyIdentifier bodyIdentifier) {
		this.bodyIdentifier = bodyIdentifier;
	}

	public SparetimeIdentifier getSparetimeIdentifier() {
		return sparetimeIdentifier;
	}

	public SportIdentifier getSportIdentifier() {
		return sportIdentifier;
	}

	public void setSportIdentifier(SportIdentifier sportIdentifier) {
		this.sportIdentifier = sportIdentifier;
	}

	public KidsIdentifier getKidsIdentifier() {
		return kidsIdentifier;
	}

	public void setKidsIdentifier(KidsIdentifier kidsIdentifier) {
		this.kidsIdentifier = kidsIdentifier;
	}

	public LookingForIdentifier getLookingForIdentifier() {
		return lookingForIdentifier;
	}

	public WantsIdentifier getWantsIdentifier() {
		return wantsIdentifier;
	}

	public void setWantsIdentifier(WantsIdentifier wantsIdentifier) {
		this.wantsIdentifier = wantsIdentifier;
	}

	public TurnsOnIdentifier getTurnsOnIdentifier() {
		return turnsOnIdentifier;
	}

	public TurnOffIdentifier getTurnOffIdentifier() {
		return turnOffIdentifier;
	}

	public KickBackIdentifier getKickBackIdentifier() {
		return kickBackIdentifier;
	}

	public FaithfulIdentifier getFaithfulIdentifier() {
		return faithfulIdentifier;
	}

	public WeekendIdentifier getWeekendIdentifier() {
		return weekendIdentifier;
	}

	public ImageDescription getImageDescription() {
		return imageDescription;
	}

	/**
	 * Replaces the profile image, e.g. after a new one was chosen.
	 */
	public void setMediaEntity(ImageDescription imageDescription) {
		// Its bean name, mediaEntity, differs from the field's, so JSON "image" goes into the
		// field directly and never through this method.
		this.imageDescription = imageDescription;
	}

	public Date getBirthday() {
		return birthday;
	}

	/**
	 * null when "last_action_at" is missing or null.
	 */
	public Date getLastOnlineActionAt() {
		return lastOnlineActionAt;
	}

	/**
	 * isVip and setIsVip have different bean names (vip and isVip), so both name the key "vip" to
	 * make them one property; the same holds for the is_unlocked and fb_connected pairs below.
	 */
	@JsonProperty("vip")
	public boolean isVip() {
		return vip;
	}

	@JsonProperty("vip")
	public void setIsVip(boolean vip) {
		this.vip = vip;
	}

	@JsonProperty("is_unlocked")
	public boolean isUnlocked() {
		return unlocked;
	}

	@JsonProperty("is_unlocked")
	public void setIsUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	@JsonProperty("fb_connected")
	public boolean isFacebookConnected() {
		return facebookConnected;
	}

	@JsonProperty("fb_connected")
	public void setIsFacebookConnected(boolean facebookConnected) {
		this.facebookConnected = facebookConnected;
	}

	/**
	 * The ignore on this getter also keeps setCurrentLocationLat out of JSON reading, because both
	 * share the bean name currentLocationLat and neither is marked for inclusion; the longitude
	 * and last-update pairs work the same way.
	 */
	@JsonIgnore
	public float getCurrentLocationLat() {
		return currentLocationLat;
	}

	public void setCurrentLocationLat(float currentLocationLat) {
		this.currentLocationLat = currentLocationLat;
	}

	@JsonIgnore
	public float getCurrentLocationLng() {
		return currentLocationLng;
	}

	public void setCurrentLocationLng(float currentLocationLng) {
		this.currentLocationLng = currentLocationLng;
	}

	@JsonIgnore
	public Date getInternDateOfLastUpdate() {
		return internDateOfLastUpdate;
	}

	public void setInternDateOfLastUpdate(Date internDateOfLastUpdate) {
		// Passing null makes getInternDateOfLastUpdate return null in place of the epoch start
		// value that readers compare against.
		this.internDateOfLastUpdate = internDateOfLastUpdate;
	}

	@JsonIgnore
	public boolean isMySelf() {
		return isMySelf;
	}

	public void setIsMySelf(boolean isMySelf) {
		this.isMySelf = isMySelf;
	}

	@JsonIgnore
	public boolean isChangedByUser() {
		return isChangedByUser;
	}

	public void setIsChangedByUser(boolean isChangedByUser) {
		this.isChangedByUser = isChangedByUser;
	}
}
