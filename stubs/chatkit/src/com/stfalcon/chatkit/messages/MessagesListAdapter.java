// Stand-in for ChatKit (com.stfalcon.chatkit), written for this app from its callers.
package com.stfalcon.chatkit.messages;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The messages of a MessagesList, newest at position 0 (the list is drawn bottom up). A message
 * whose author id equals senderId is outgoing, any other incoming.
 */
public class MessagesListAdapter<MESSAGE extends IMessage>
        extends RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder<MESSAGE>> {

    private final List<MESSAGE> items = new ArrayList<>();
    private final String senderId;
    private final MessageHolders holders;
    /**
     * Only stored and never used here, unlike ChatKit, which uses the loader for avatars.
     */
    private final ImageLoader imageLoader;
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private int loadMoreCount = -1;
    private int page;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    /** Puts a new message at the bottom (position 0), scrolling to it when scroll is true. */
    public void addToStart(MESSAGE message, boolean scroll) {
        // No date header is inserted here, unlike ChatKit, which adds one when the day changes.
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && recyclerView != null) recyclerView.scrollToPosition(0);
    }

    /**
     * Adds older messages after the ones shown. The list is read newest first; reverse = true
     * takes a list that is oldest first. The caller's list is not changed.
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        List<MESSAGE> older = new ArrayList<>(messages);
        if (reverse) Collections.reverse(older);
        int start = items.size();
        items.addAll(older);
        notifyItemRangeInserted(start, older.size());
    }

    /** Replaces the message with the same id; false when there is none. */
    public boolean update(MESSAGE message) {
        for (int i = 0; i < items.size(); i++) {
            if (Objects.equals(items.get(i).getId(), message.getId())) {
                items.set(i, message);
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MESSAGE message = items.get(position);
        boolean outgoing = message.getUser() != null && Objects.equals(message.getUser().getId(), senderId);
        return outgoing ? MessageHolders.VIEW_TYPE_OUTCOMING : MessageHolders.VIEW_TYPE_INCOMING;
    }

    @SuppressWarnings("unchecked")
    @Override
    public MessageHolders.BaseMessageViewHolder<MESSAGE> onCreateViewHolder(ViewGroup parent, int viewType) {
        return (MessageHolders.BaseMessageViewHolder<MESSAGE>) holders.create(parent, viewType);
    }

    /** Binding the oldest message asks the listener once per list size for the next page. */
    @Override
    public void onBindViewHolder(MessageHolders.BaseMessageViewHolder<MESSAGE> holder, int position) {
        holder.onBind(items.get(position));
        // Here paging is triggered from binding. ChatKit triggers it from a scroll listener on the
        // list.
        if (position == items.size() - 1 && loadMoreListener != null && loadMoreCount != items.size()) {
            loadMoreCount = items.size();
            page++;
            loadMoreListener.onLoadMore(page, items.size());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }
}
