/*
 * Carries one agent's typing flag as a plain data class.
 */
package tea1.mobile.RetrofitAndSignalR.Reply

data class TypingState(
        var agentId: String,
        var state: Boolean)
