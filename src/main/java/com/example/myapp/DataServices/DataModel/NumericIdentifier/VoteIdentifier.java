/*
 * Parses the relationship text case-insensitively: like_me gives LIKE_ME, while an unknown word or
 * null gives null. getStringValueOf writes the upper-case constant name, so a lower-case input
 * comes back upper-case after a round trip.
 */
package com.example.myapp.DataServices.DataModel.NumericIdentifier;

/**
 * Relationship of the own profile to another one, given by the server as text (the constant's name).
 */
public enum VoteIdentifier {
    NO_VOTE,
    LIKE,
    LIKE_ME,
    MATCH;

    /**
     * The identifier whose name matches the text (ignoring case), or null.
     */
    public static VoteIdentifier fromRelationshipString(String relationship) {
        for (VoteIdentifier identifier : values()) {
            if (identifier.name().equalsIgnoreCase(relationship)) {
                return identifier;
            }
        }
        return null;
    }

    public static String getStringValueOf(VoteIdentifier identifier) {
        return identifier == null ? null : identifier.name();
    }
}
