/*
 * Carries a visitor's name and image URL as two plain properties; both start null and have no JSON
 * mapping here.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

public class VisitMessageDto
{
    public String getImageUrl()
    {
        return _imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this._imageUrl = imageUrl;
    }

    public String getVisitorName()
    {
        return _visitorName;
    }

    public void setVisitorName(String visitorName)
    {
        this._visitorName = visitorName;
    }

    private String _imageUrl;
    private String _visitorName;
}
