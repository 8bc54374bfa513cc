/*
 * Holds a name search term behind a getter and a setter. It has no JSON annotations, so callers
 * read the term with getSearchTerm.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

/**
 * Search by name; the term goes into the query string, not into a body.
 */
public class SearchProfilesNameRequestDto {

    private String _searchTerm;

    public String getSearchTerm() {
        return _searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this._searchTerm = searchTerm;
    }
}
