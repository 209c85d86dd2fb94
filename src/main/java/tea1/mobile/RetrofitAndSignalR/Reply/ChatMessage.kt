/*
 * Holds one chat message as a Gson-mappable data class, with its sender side, delivery flag,
 * identifiers and two date strings.
 */
package tea1.mobile.RetrofitAndSignalR.Reply

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only isBroadcast is renamed, to the JSON key IsBroadcast, and it defaults to false.
 */
data class ChatMessage(
        var agentId: String,
        var date: String,
        var fromClient: Boolean,
        var isDelivered:Boolean,
        var message: String,
        var messageId: String,
        var msgDate: String,
        @Expose
        @SerializedName(value = "IsBroadcast")
        var isBroadcast:Boolean = false)
