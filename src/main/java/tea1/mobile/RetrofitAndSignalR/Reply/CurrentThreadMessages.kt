/*
 * Pairs an agent id with that agent's message list.
 */
package tea1.mobile.RetrofitAndSignalR.Reply

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The list maps from the JSON key messages.
 */
data class CurrentThreadMessages(
        var agentId: String,
        @Expose
        @SerializedName("messages")
        var chatMessages: List<ChatMessage>)
