/*
 * Adapts IM messages to the chat list. Every data entry point of the holder turns an incoming
 * IMMessage into the ChatViewHolder.Model subclass picked by the kind of its item and its sender,
 * and drops it when no model fits. The stored list therefore holds models, and indexOf and
 * getImageMessage read the original message back through getSource. Data changes reach the adapter
 * through the notifyDataSetChanged reference handed to the holder.
 */
package com.dx.carmany.module.chat.adapter;

import com.dx.carmany.module.chat.viewholder.chat.ChatViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.audio.ChatAudioLeftViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.audio.ChatAudioRightViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.image.ChatImageLeftViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.image.ChatImageRightViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.text.ChatTextLeftViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.text.ChatTextRightViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.video.ChatVideoLeftViewHolder;
import com.dx.carmany.module.chat.viewholder.chat.video.ChatVideoRightViewHolder;
import com.dx.carmany.module.im.message.IMMessageAudio;
import com.dx.carmany.module.im.message.IMMessageImage;
import com.dx.carmany.module.im.message.IMMessageText;
import com.dx.carmany.module.im.message.IMMessageVideo;
import com.sd.lib.adapter.DataHolder;
import com.sd.lib.adapter.FSuperRecyclerAdapter;
import com.sd.lib.imsdk.IMMessage;
import com.sd.lib.imsdk.IMMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat messages list. Messages are given as IMMessage and kept as the holder model of their
 * item type and side: your own messages on the right, the others on the left. A message whose
 * item has no holder is not shown.
 */
public class ChatAdapter extends FSuperRecyclerAdapter<Object>
{
    /**
     * One holder for the adapter's lifetime; the adapter hands it out as its data holder, so
     * outside code always goes through the converting overrides.
     */
    private final MessageDataHolder mDataHolder = new MessageDataHolder();

    @Override
    public DataHolder<Object> getDataHolder()
    {
        return mDataHolder;
    }

    /**
     * Position of the row showing the message, -1 if none.
     */
    public int indexOf(IMMessage message)
    {
        // Every stored item must be a ChatViewHolder.Model for this cast to work. toModel passes
        // objects that are not IMMessage through unchanged, so only IMMessage input should be
        // added. The scan is linear and returns the first equal source.
        final List<Object> list = mDataHolder.getData();
        for (int i = 0; i < list.size(); i++)
        {
            if (((ChatViewHolder.Model) list.get(i)).getSource().equals(message))
                return i;
        }
        return -1;
    }

    /**
     * The image messages in list order.
     */
    public List<IMMessage> getImageMessage()
    {
        // Built fresh in list order, suitable for paging through the chat's images from a tapped
        // one.
        final List<IMMessage> list = new ArrayList<>();
        for (Object item : mDataHolder.getData())
        {
            final IMMessage message = ((ChatViewHolder.Model) item).getSource();
            if (message.getItem() instanceof IMMessageImage)
                list.add(message);
        }
        return list;
    }

    /**
     * Example: an image message sent by this user gives ChatImageRightViewHolder.Model, and the
     * same message from the peer gives ChatImageLeftViewHolder.Model. Any other item kind returns
     * null, and callers skip it. The model's only link back is setSource.
     */
    private static ChatViewHolder.Model newModel(IMMessage message)
    {
        final IMMessageItem item = message.getItem();
        final boolean self = message.isSelf();

        final ChatViewHolder.Model model;
        if (item instanceof IMMessageText)
            model = self ? new ChatTextRightViewHolder.Model() : new ChatTextLeftViewHolder.Model();
        else if (item instanceof IMMessageImage)
            model = self ? new ChatImageRightViewHolder.Model() : new ChatImageLeftViewHolder.Model();
        else if (item instanceof IMMessageAudio)
            model = self ? new ChatAudioRightViewHolder.Model() : new ChatAudioLeftViewHolder.Model();
        else if (item instanceof IMMessageVideo)
            model = self ? new ChatVideoRightViewHolder.Model() : new ChatVideoLeftViewHolder.Model();
        else
            return null;

        model.setSource(message);
        return model;
    }

    /**
     * Null stays null for the base holder. Skipped messages shrink the result, so its size can be
     * smaller than the input's.
     */
    private static List<Object> newModels(List<?> list)
    {
        if (list == null)
            return null;

        final List<Object> models = new ArrayList<>(list.size());
        for (Object item : list)
        {
            final Object model = toModel(item);
            if (model != null)
                models.add(model);
        }
        return models;
    }

    private static Object toModel(Object item)
    {
        // Only IMMessage is converted; any other object is stored as given.
        return item instanceof IMMessage ? newModel((IMMessage) item) : item;
    }

    /**
     * Overrides the calls that take outside data, so that none of them stores a raw IMMessage.
     */
    private final class MessageDataHolder extends DataHolder<Object>
    {
        MessageDataHolder()
        {
            // Gives the base holder the adapter's notifyDataSetChanged, so data changes redraw the
            // whole list.
            super(ChatAdapter.this::notifyDataSetChanged);
        }

        @Override
        public void setData(List<?> list)
        {
            super.setData(newModels(list));
        }

        @Override
        public void addData(List<?> list)
        {
            super.addData(newModels(list));
        }

        @Override
        public void addData(int index, List<?> list)
        {
            // The index counts stored rows. Dropped messages are simply missing, and the rest stay
            // in input order from that index.
            super.addData(index, newModels(list));
        }

        @Override
        public void addData(Object item)
        {
            // An unsupported single message is ignored silently and the list is left untouched.
            final Object model = toModel(item);
            if (model != null)
                super.addData(model);
        }

        @Override
        public void updateData(int index, Object item)
        {
            // When the new item has no model, the old row at index stays as it was.
            final Object model = toModel(item);
            if (model != null)
                super.updateData(index, model);
        }
    }
}
