/*
 * Holds one chat message as a serializable bean that Jackson fills from JSON through the annotated
 * setters and writes back without null fields. A message is either pending, built locally with a
 * dispatch id and both ids at -1, or server-backed with a positive message id. The copy
 * constructor turns the first kind into the second by supplying the ids. The "date" string is kept
 * raw and parsed into a Date when set, and that Date drives both COMPARATOR_MESSAGE_DATE and the
 * timestamp text. equals and hashCode cover the same nine fields, so a change to one list must be
 * made to the other.
 */
package com.example.myapp.DataServices.DataModel.Chat;

import Log2.DateTextFormatter;
import Log2.Logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.myapp.DataServices.DataAdapter.CustomJsonParser.CustomDateParser;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.ChatMessageTypeIdentifier;
import com.example.myapp.MyApplication;
import com.example.myapp.StringResourceIds;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

/*
 *  Wrapper class for a single message in the Chat.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MessageStructure implements Serializable {


    public static final String TAG = "MessageStructure";


    /**
     * Set to -1 for pending messages; the JSON setter ignores 0, so a 0 from the server leaves the
     * earlier value in place.
     */
    private int                 conversationId;

    private MessageContent messageContent;

    /**
     * The pending constructor stores a ChatMessageTypeIdentifier ordinal here, so reordering that
     * enum changes the stored values.
     */
    private int type;
    private boolean master;
    private boolean read;
    /**
     * Filled either directly by the pending constructor or by parsing unparsedDateCreatedAt in
     * setDateCreatedAt; pending messages therefore have a Date but a null raw string, which
     * NON_NULL then leaves out of the JSON.
     */
    private Date dateCreatedAt;

    private String unparsedDateCreatedAt;


    /**
     * Both the "id" and "message_id" keys write here, and both skip 0; any value of 0 or below
     * counts as having no server id in getCurrentTimestampString.
     */
    private int messageId;


    /**
     * Local id of a message that has not yet received a message id from the server.
     */
    private String pendingDispatchMessageId = null;



    // Last timestamp text used for this message
    private String lastUsedTimestampString = "";




//
// Sorts messages newest first
//
public static final Comparator<MessageStructure> COMPARATOR_MESSAGE_DATE
        = new Comparator<MessageStructure>() {

    // Returns 0 when either message or either date is null, leaving that pair's order to the sort.
    @Override
    public int compare(MessageStructure lhs, MessageStructure rhs) {

        // handle null values
        if (lhs == null || lhs.dateCreatedAt == null || rhs == null || rhs.dateCreatedAt == null)
            return 0;

        boolean left_before_right = lhs.dateCreatedAt.before( rhs.dateCreatedAt );
        boolean left_after_right = lhs.dateCreatedAt.after( rhs.dateCreatedAt );

        // Example: lhs at 10:00 and rhs at 10:05 gives left_before_right, so 1 is returned and the
        // newer rhs sorts first.
        if ( left_before_right )
            return 1;
        else if ( left_after_right )
            return -1;

        // in case of equal dates, the higher message id comes first
        return Integer.compare(rhs.messageId, lhs.messageId);
    }
};



    /**
     * Used by Jackson; both ids and type start at 0 until the setters fill them.
     */
    public MessageStructure() {

        this.pendingDispatchMessageId = null;
    }


    // constructor used to save pending messages (messages which where created locally, but not yet
    // transmitted to the server or received a message id)
    public MessageStructure(@NonNull String pendingDispatchMessageId,
                            @NonNull Date dateCreatedAt,
                            @Nullable String messageText,
                            @NonNull String mediaFilePath) {

        // -1 marks both ids as not yet assigned by the server.
        this.conversationId  = -1;
        this.messageId       = -1;

        this.pendingDispatchMessageId = pendingDispatchMessageId;

        this.dateCreatedAt = dateCreatedAt;

        // The text may be null, while the media path is always given for a pending message.
        this.messageContent         = new MessageContent(messageText, mediaFilePath);
        this.master                 = true;
        this.read                   = false;
        this.type                   = ChatMessageTypeIdentifier.CHAT_MESSAGE_WITH_MEDIA.ordinal();

    }


    /**
     * Copies references, so the new message shares the source's MessageContent and Date objects
     * rather than getting its own.
     */
    public MessageStructure(@NonNull  MessageStructure sourceMessageStructure,
                                      int conversationId,
                                      int messageId) {

        this.pendingDispatchMessageId = null;

        this.conversationId = conversationId;
        // messageId is part of equals and hashCode, so a copy with a new id is not equal to its
        // source.
        this.messageId = messageId; //is used for comparison of two message objects!!!
        this.dateCreatedAt = sourceMessageStructure.dateCreatedAt;

        this.messageContent = sourceMessageStructure.messageContent;

        this.master = sourceMessageStructure.master;
        this.read = sourceMessageStructure.read;
        this.type = sourceMessageStructure.type;

        // The source's pending id carries over; with a positive messageId the copy still shows a
        // formatted date rather than the pending text.
        this.pendingDispatchMessageId = sourceMessageStructure.pendingDispatchMessageId;
        this.lastUsedTimestampString = sourceMessageStructure.lastUsedTimestampString;
        this.unparsedDateCreatedAt = sourceMessageStructure.unparsedDateCreatedAt;
    }



    /**
     * Leaves out lastUsedTimestampString, so two messages that differ only in the text last shown
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            Logger.log(TAG,
                    "newMessageAdapterDebug2:" + "      - equals() same instance! -> true");
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            Logger.log(TAG,
                    "newMessageAdapterDebug2:" + "      - equals() object null or different class -> false");
            return false;
        }

        MessageStructure that = (MessageStructure) o;

        return conversationId == that.conversationId &&
                messageId == that.messageId &&
                master == that.master &&
                read == that.read &&
                type == that.type &&
                Objects.equals(messageContent, that.messageContent) &&
                Objects.equals(dateCreatedAt, that.dateCreatedAt) &&
                Objects.equals(pendingDispatchMessageId, that.pendingDispatchMessageId) &&
                Objects.equals(unparsedDateCreatedAt, that.unparsedDateCreatedAt);
    }


    // getter
    //
    @JsonProperty	 ("conversation_id")
    public int getConversationId						() { return conversationId; }

    /**
     * Example: the pending constructor gives messageId -1 and a non-empty dispatch id, so the
     * pending text is returned; after copying with id 42 the formatted date is returned. An empty
     * or null dispatch id also falls through to the date.
     */
    @JsonIgnore
    public  String      getCurrentTimestampString							() {

        String timeRepresentationString = "";

        // a message without a server message id that is still pending shows the pending text
        if(
                (this.messageId <= 0) &&
                        ( (this.pendingDispatchMessageId != null) && (!this.pendingDispatchMessageId.isEmpty()) )
        ){

            timeRepresentationString = DateTextFormatter.getString(
                    StringResourceIds.pendingMessageText, 1);


        }else{

            timeRepresentationString =
                    DateTextFormatter.formatTimestamp(
                            MyApplication.getInstance(),
                            this.dateCreatedAt);

        }

        return timeRepresentationString;

    } // getter


    /**
     * Kept out of JSON so that only the raw string goes out under "date"; reading "date" fills
     * both fields through setDateCreatedAt.
     */
    @JsonIgnore
    public  Date        		getDateCreatedAt()							{ return dateCreatedAt; }

    public  String              getLastUsedTimestampString				()  { return lastUsedTimestampString;	}



    @JsonProperty("content")
    public  MessageContent getMessageContent(){ return this.messageContent; }


    /**
     * Written as "id"; "message_id" is only read, through setLastMessageId.
     */
    @JsonProperty	 ("id")
    public  int			getMessageId 							()	{

        return messageId;
    }


    public  String              getPendingDispatchMessageId				()		{
        return pendingDispatchMessageId;
    }


    @JsonProperty("type")		// type of content this message contains
    public  int			getType									() { return type; }


    @JsonProperty	 ("date")  // the date as received from the API
    public  String              getUnparsedDateCreatedAt				() { return unparsedDateCreatedAt;	}








    /**
     * Mixes the same nine fields as equals; as they are all mutable, changing one after the
     * message is stored in a hash-based collection makes it unfindable there.
     */
    @Override
    public int hashCode									() {
        return Objects.hash(messageContent, dateCreatedAt, pendingDispatchMessageId, unparsedDateCreatedAt, conversationId, messageId, master, read, type);
    }


    @JsonProperty			("master")
    public  boolean		isMaster(){ return this.master; }

    @JsonProperty			("read")
    public  boolean		isRead()  { return this.read; }


    // setter
    //
    @JsonProperty 			("conversation_id")
    public   void setConversationId(int i){ if(i != 0){ this.conversationId = i;	} }



    /**
     * The raw string is kept so that getUnparsedDateCreatedAt sends the server's own format back
     * rather than a reformatted Date.
     */
    @JsonProperty			("date")
    public  void            setDateCreatedAt(String s){

        // save the unparsed date
        this.unparsedDateCreatedAt = s;

        // determine the Date object which represents the unparsed time
        this.dateCreatedAt = CustomDateParser.parse(unparsedDateCreatedAt);

    }



    @JsonProperty			("master")
    public void 							setIsMaster(boolean b)		{ this.master = b; }

    @JsonProperty			("read")
    public void 							setIsRead(boolean b)			{ this.read = b; }


    /**
     * Example: JSON with "id": 42 and "message_id": 0 keeps 42, because 0 is skipped; if both are
     * nonzero, whichever setter Jackson calls last decides the value.
     */
    @JsonProperty 			("message_id")
    public void 							setLastMessageId(int m)		{
        if(m != 0){
            this.messageId = m;
        }
    }


    public  void                setLastUsedTimestampString				(String s)    { this.lastUsedTimestampString = s;	}





    /**
     * Setting null or an empty string makes getCurrentTimestampString show the date even while
     * messageId is still 0 or below.
     */
    public  void                setPendingDispatchMessageId				(String s)			{
        this.pendingDispatchMessageId = s;
    }


    @JsonProperty ("content")
    public  void setMessageContent(MessageContent messageContent) {
        this.messageContent = messageContent;
    }

    /**
     * Skips 0, so an absent or zero id never erases one already set.
     */
    @JsonProperty	("id")
    public void 							setMessageId 			(int m)		{
        if(m != 0){
            this.messageId = m;
        }
    }



    /**
     * Stored as given, with no check against ChatMessageTypeIdentifier.
     */
    @JsonProperty	("type")
    public  void 			setType									(int Type)			{
        this.type = Type;
    }

}
