/*
 * String keys for the app's notification messages. They cover the start, finish and error of any
 * API request, one finished message per request kind, messages pushed over the socket, UI events
 * such as a closed flirt finder or photo gallery, and the parameter keys under which a message
 * carries its data, error code, extra data, request code and exception. Only the string values are
 * seen by anything that matches messages; the constant names exist for the code alone. All values
 * in the class are distinct, so no two constants can be confused as keys.
 */
package de.velvetec.flirtwiese.DataServices;

@SuppressWarnings("unused")
public abstract class DataServicesNotificationIdentifier {
    /**
     * Lifecycle keys shared by all requests, as opposed to the per-request finished keys below.
     */
    public static final String API_Request_Started = "NOTIF_API_Request_Started";
    public static final String API_Request_Finshed = "NOTIF_API_Request_Finshed";
    public static final String API_Request_Error = "NOTIF_API_Request_Error";

    /**
     * One finished key per request kind. Most values are the constant name with a NOTIF_ prefix,
     * but not all: some drop the API_ part and some differ in spelling from the name.
     */
    public static final String API_Config_Finished = "NOTIF_Config_Finished";
    public static final String API_Ping_Request_Finsihed = "NOTIF_API_Ping_Request_Finsihed";
    /**
     * The name reads LogingWithEMail while the value reads LoginWithEMail, so copy the constant
     * rather than rebuilding the string from its name.
     */
    public static final String API_LogingWithEMail_Request_Finsihed = "NOTIF_API_LoginWithEMail_Request_Finsihed";
    public static final String API_UserProfileDetails_Request_Finished = "NOTIF_API_UserProfileDetails_Request_Finished";
    public static final String API_Request_Reset_Password_Finished = "NOTIF_Request_Reset_Password_Finished";
    public static final String API_Request_Reset_Password_Token_Finished = "NOTIF_Request_Reset_Password_Token_Finished";
    /**
     * Same event family as the two reset-password keys above, but with a separate value carrying
     * an Intent part, so it stays apart from the API finished message.
     */
    public static final String INTENT_Request_Reset_Password_Token_Finished = "NOTIF_Intent_Request_Reset_Password_Token_Finished";
    public static final String API_Change_Password = "NOTIF_API_Change_Password_Finished";
    public static final String API_Votes_Request_Finished = "NOTIF_API_Votes_Request_Finished";
    public static final String API_Vote_Add_Request_Finished = "NOTIF_API_Vote_Add_Request_Finished";
    public static final String API_Vote_Remove_Request_Finished = "NOTIF_API_Vote_Remove_Request_Finished";
    public static final String API_Visits_Request_Finished = "NOTIF_API_Visits_Request_Finished";
    public static final String API_Relations_Request_Finished = "NOTIF_API_Relations_Request_Finished";
    public static final String API_Bookmarks_Request_Finished = "NOTIF_API_Bookmarks_Request_Finished";
    public static final String API_Proposals_Request_Finished = "NOTIF_API_Proposals_Request_Finished";
    public static final String API_Images_Request_Finished = "NOTIF_API_Images_Request_Finished";
    public static final String API_Update_UserProfile_Finished = "NOTIF_API_Update_UserProfile_Finished";
    public static final String API_Update_UserProfile_Image_Finished = "NOTIF_API_Update_UserProfile_Image_Finished";
    public static final String API_Delete_UserProfile_Image_Finished = "NOTIF_API_Delete_UserProfile_Image_Finished";
    public static final String API_Credits_Request_Finished = "NOTIF_API_Credits_Finished";
    public static final String API_InppPurchase_Validation_Finished = "NOTIF_API_InAppPurchase_Validation_Finished";
    public static final String API_Counter_Request_Finished = "NOTIF_API_Counter_Finished";
    public static final String API_Chat_Conversations_Request_Finished = "NOTIF_API_Chat_Conversations_Finished";
    public static final String API_Chat_Conversation_Request_Finished = "NOTIF_API_Chat_Conversation_Finished";
    public static final String API_Chat_Conversation_Messages_Request_Finished = "NOTIF_API_Chat_Conversation_Messages_Finished";
    public static final String API_Chat_Conversation_Messages_Mark_As_Read_Request_Finished = "NOTIF_API_Chat_Conversation_Messages_Mark_As_Read_Finished";
    public static final String API_Chat_Conversation_Send_Message_Request_Finished = "NOTIF_API_Chat_Conversation_Send_Message_Finished";
    public static final String API_Chat_Conversation_Send_Gift_Request_Finished = "NOTIF_API_Chat_Conversation_Send_Gift_Finished";
    public static final String API_Registration_With_Basic_Setup_Finished = "NOTIF_Registration_With_Basic_Setup_Finished";
    public static final String API_Registration_With_Facebook_Basic_Setup_Finished = "NOTIF_Registration_With_Facebook_Basic_Setup_Finished";
    public static final String API_Registration_Confirmation_Finished = "NOTIF_Registration_Confirmation_Finished";
    public static final String API_Facebook_Authentification_Finished = "NOTIF_API_Facebook_Authentification_Finished";
    public static final String API_Search_UserProfiles_Finished = "NOTIF_Search_UserProfiles_Finished";
    public static final String API_EyeCatcher_Request_Finished = "NOTIF_API_EyeCatcher_Request_Finished";
    public static final String API_Buy_EyeCatcher_Slot_Request_Finished = "NOTIF_API_Buy_EyeCatcher_Slot_Request_Finished";
    /**
     * The value reads Bock_Block although the name reads Block_Block; only the value counts when
     * matching.
     */
    public static final String API_Block_Block_User_Finished = "NOTIF_Bock_Block_User_Finished";
    public static final String API_Block_Blocked_Userlist_Finished = "NOTIF_Block_Blocked_Userlist_Finished";
    public static final String API_VipStateInformation_Finished = "NOTIF_VipStateInformation_Finished";
    public static final String API_Settings_Finished = "NOTIF_API_Settings_Finished";
    public static final String API_Update_Settings = "NOTIF_API_Update_Settings_Finished";
    public static final String API_Register_Device_Finished = "NOTIF_Register_Device_Finished";
    public static final String API_Unregister_Device_Finished = "NOTIF_Unregister_Device_Finished";
    public static final String API_Report_User_Finished = "NOTIF_Report_User_Finished";
    public static final String API_Unlock_UserProfile_Finished = "NOTIF_Unlock_UserProfile_Finished";
    public static final String API_DELETE_USER_Finished = "NOTIF_Delete_User_Finished";
    public static final String API_Validate_Request_Finsihed = "NOTIF_Validate_Request_Finsihed";
    public static final String API_Get_NotViewed_Finished = "NOTIF_Get_NotViewed_Finished";
    /**
     * A second key for the not-viewed result, separate from API_Get_NotViewed_Finished, with a
     * value naming the main activity.
     */
    public static final String MainActivity_Get_NotViewed_Finished = "NOTIF_Handle_Get_NotViewed_Finished_In_Main_Activity_Finished";
    public static final String API_Put_SetViewed_Finished = "NOTIF_Put_SetViewed_Finished";
    public static final String API_Get_HotOrNotUserList_Finished = "NOTIF_Get_HotOrNotUserList_Finished";
    public static final String API_Post_HotOrNotRatingUser_Finished = "NOTIF_Post_HotOrNotRatingUser_Finished";
    /**
     * Separate from the plain rating-finished key above, with Changed in its value.
     */
    public static final String API_Post_HotOrNotRatingUser_Changed_Finished = "NOTIF_Post_HotOrNotRatingUser_Changed_Finished";

    public static final String API_Update_Location_Finished = "NOTIF_Update_Location_Finished";
    /**
     * A pair of values for losing and recovering the connection; both carry an Intent part rather
     * than API.
     */
    public static final String ConnectionLost = "NOTIF_Intent_ConnectionLost";
    public static final String ConnectionRecovered = "NOTIF_Intent_ConnectionRecovered";


    //SOCKET MESSAGES
    public static final String SOCKET_Conversation_Message_Recieved_Finished = "NOTIF_SOCKET_Conversation_Message_Recieved_Finished";
    /**
     * Socket keys share the NOTIF_SOCKET_ prefix, which keeps them apart from API finished keys
     * for similar events, such as a received message or a bookmark.
     */
    public static final String SOCKET_Conversation_Message_Marked_As_Read_Recieved_Finished = "NOTIF_SOCKET_Conversation_Message_Marked_As_Read_Recieved_Finished";
    public static final String SOCKET_New_Conversation_Route_Recieved_Finished = "NOTIF_SOCKET_New_Conversation_Route_Recieved_Finished";
    public static final String SOCKET_User_Profile_Visit_Recieved_Finished = "NOTIF_SOCKET_User_Profile_Visit_Recieved_Finished";
    public static final String SOCKET_Bookmarked_Received_Finished = "NOTIF_SOCKET_Bookmarked_Received_Finished";
    public static final String SOCKET_Vip_State_Recieved_Finished = "NOTIF_SOCKET_Vip_State_Recieved_Finished";
    public static final String SOCKET_Balance_Report_Credits_Recieved_Finished = "NOTIF_SOCKET_Balance_Report_Credits_Recieved_Finished";
    public static final String SOCKET_Matched_Received_Finished = "NOTIF_SOCKET_Matched_Received_Finished";



    //Intent fuer das ende des flirtfinders
    public static final String INTENT_FlirtfinderClosed = "NOTIF_Intent_FlirtfinderClosed";
    /**
     * Fires on the photo gallery closing, matching the flirt finder closing key above.
     */
    public static final String INTENT_PhotoGalleryClosed = "NOTIF_Intent_PhotoGalleryClosed";
    //Parameter
    public final static String Parameter_Data = "FLIRTDS_NOTIF_Param_Data";
    /**
     * Parameter keys share the FLIRTDS_NOTIF_Param_ prefix, which keeps them apart from the
     * message names above.
     */
    public final static String Parameter_Error_Code = "FLIRTDS_NOTIF_Param_Error_Code";
    public final static String Parameter_Data_Extra = "FLIRTDS_NOTIF_Param_Data_Extra";
    public final static String Parameter_Data_Request_Code = "FLIRTDS_NOTIF_Param_Data_Request_Code";
    /**
     * Its value is the bare word Exception, without the prefix the other parameter keys carry.
     */
    public final static String Parameter_Data_Exception = "Exception";
}
