/*
 * Holds the data that one navigation drawer entry is drawn from: an integer id, a title, an icon
 * resource, a checked flag and an array of decoration icon resources. The adapter looks entries up
 * by id, flips the checked flag and edits decorations, and its view holder reads these fields each
 * time a row is bound.
 */
package de.velvetec.flirtwiese.UserInterface.Shared.NavigationDrawer;

import org.apache.commons.lang.ArrayUtils;

/**
 * Encapsulate all required info of a navigation item.
 */
public class NavigationItemDescription {
    private String      title;
    private int         icon;
    private int[]       stateList;
    private boolean     _isChecked = false;
    private int[]       iconDecorations;
    private int         id;

    public NavigationItemDescription(int id, String title, int icon) {
        this.setId(id);
        this.setTitle(title);
        this.setIcon(icon);
        // Starts empty rather than null, because addIconDecoration iterates the array and the
        // adapter hands it straight to the view holder.
        this.iconDecorations = new int[0];
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int[] getIconDecorations() {
        return iconDecorations;
    }

    public void setIconDecorations(int[] iconDecorations) {
        this.iconDecorations = iconDecorations;
    }

    /**
     * Adds a resource only if a full linear scan does not find it; with decorations {5}, adding 5
     * leaves {5} and adding 7 gives {5, 7}.
     */
    public void addIconDecoration(int iconRes) {
        boolean isNewIconDecoration = true;
        for (int imageRes : iconDecorations) {
            if(imageRes == iconRes) {
                isNewIconDecoration = false;
            }
        }

        if (isNewIconDecoration) {
            // ArrayUtils.add returns a new, longer array, so an array obtained earlier from
            // getIconDecorations keeps its old contents.
            iconDecorations = (int[])ArrayUtils.add(iconDecorations, iconRes);
        }
    }

    public void removeIconDecoration(int iconRes) {
        // Drops the first matching entry. addIconDecoration never stores duplicates, so this
        // removes the resource entirely unless setIconDecorations supplied repeats.
        iconDecorations = (int[])ArrayUtils.removeElement(iconDecorations, iconRes);
    }

    public void clearDecorations() {
       iconDecorations = new int[0];
    }

    public int[] getStateList() {
        return stateList;
    }

    public void setStateList(int[] stateList) {
        this.stateList = stateList;
    }

    public void setChecked(boolean isChecked) {
        this._isChecked = isChecked;
    }

    public boolean isChecked() {
        return _isChecked;
    }
}
