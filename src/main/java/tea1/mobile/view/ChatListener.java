/*
 * Callbacks a chat screen implements to show message history, connection and agent typing state,
 * incoming messages, delivery updates and its title.
 */
package tea1.mobile.view;

import java.util.List;

import tea1.mobile.RetrofitAndSignalR.Reply.ChatMessage;

public interface ChatListener  {

    void showMessages(List<ChatMessage> status);

    void showConnectionOn(boolean status);

    void showAgenTypingState(boolean status);

    void pushMessage(ChatMessage incMsg);
    
    void updateMessageAsDelivered(String msgId);

    void updateChatTitle(String name);

    
}
