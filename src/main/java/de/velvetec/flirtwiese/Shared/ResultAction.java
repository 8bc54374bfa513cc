/*
 * Lists three result actions, with fromInt turning a number back into a constant.
 */
package de.velvetec.flirtwiese.Shared;

public enum ResultAction {
    UserProfileTakePictureFromGallery,
    UserProfileTakePictureFromCamera,
    PushMessageReceived;

    static public ResultAction fromInt(int ident) {
        ResultAction resultAction = null;

        // The numbers 0, 1 and 2 follow declaration order, and any other number gives null; case 2
        // falls into default, which changes nothing.
        switch(ident) {
            case 0:
                resultAction = UserProfileTakePictureFromGallery;
                break;
            case 1:
                resultAction = UserProfileTakePictureFromCamera;
                break;
            case 2:
                resultAction = PushMessageReceived;
            default:
                break;
        }
        return resultAction;
    }
}
