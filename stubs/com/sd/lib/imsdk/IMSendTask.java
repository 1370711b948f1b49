// Stand-in for com.sd.lib.imsdk (IM model library): one send of a message. The message is stored at once
// (send_prepare); then on the main thread the item is uploaded if it needs it (upload_item), the app's sender sends
// it (sending), and its result ends the send (send_success or send_fail), each state stored through the message
// handler. The callback hears of it on the main thread, once.
package com.sd.lib.imsdk;

import com.sd.lib.imsdk.callback.IMCallback;
import com.sd.lib.imsdk.callback.IMSendCallback;
import com.sd.lib.imsdk.constant.IMCode;

final class IMSendTask
{
    private final IMManager mManager = IMManager.getInstance();
    private final IMConversation mConversation;
    private final IMMessage mMessage;
    private final IMSendCallback mCallback;
    private boolean mFinish;
    /** The message was stored, so its states are stored too */
    private boolean mSaved;

    IMSendTask(IMConversation conversation, IMMessage message, IMSendCallback callback)
    {
        mConversation = conversation;
        mMessage = message;
        mCallback = callback;
    }

    void notLogin()
    {
        mMessage.setState(IMMessageState.send_fail);
        IMManager.postMain(new Runnable()
        {
            @Override
            public void run()
            {
                finish(false, IMCode.ERROR_NOT_LOGIN, "not login");
            }
        });
    }

    void start()
    {
        mMessage.setState(IMMessageState.send_prepare);
        if (mConversation.getConfig().saveMessage)
        {
            try
            {
                mManager.getHandlerHolder().messageHandler().saveMessage(mMessage);
                mSaved = true;
            } catch (final Exception e)
            {
                mManager.notifyOtherException(e);
                IMManager.postMain(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        finish(false, IMCode.ERROR_OTHER, String.valueOf(e));
                    }
                });
                return;
            }
        }

        mConversation.updateLastMessage(mMessage);
        if (mConversation.getConfig().saveLocal)
        {
            try
            {
                mManager.getHandlerHolder().conversationHandler().saveConversation(mConversation);
            } catch (Exception e)
            {
                mManager.notifyOtherException(e);
            }
        }

        // the caller gets the message before anything is reported of it
        IMManager.postMain(new Runnable()
        {
            @Override
            public void run()
            {
                upload();
            }
        });
    }

    private void upload()
    {
        final IMMessageItem item = mMessage.getItem();
        if (item == null || !item.isNeedUpload())
        {
            send();
            return;
        }

        mManager.updateMessageState(mConversation, mMessage, IMMessageState.upload_item);
        try
        {
            item.uploadImpl(new IMMessageItem.UploadCallback()
            {
                @Override
                public void onProgress(final int progress)
                {
                    IMManager.runOnMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (!mFinish && mCallback != null)
                                mCallback.onProgress(mMessage, item, progress);
                        }
                    });
                }

                @Override
                public void onSuccess()
                {
                    IMManager.runOnMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mFinish || mMessage.getState() != IMMessageState.upload_item)
                                return;
                            // the item now holds what the upload gave (its url)
                            mManager.updateMessageItem(mMessage);
                            send();
                        }
                    });
                }

                @Override
                public void onError(final String desc)
                {
                    IMManager.runOnMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            finish(false, IMCode.ERROR_UPLOAD_ITEM, desc);
                        }
                    });
                }
            });
        } catch (Exception e)
        {
            mManager.notifyOtherException(e);
            finish(false, IMCode.ERROR_UPLOAD_ITEM, String.valueOf(e));
        }
    }

    private void send()
    {
        mManager.updateMessageState(mConversation, mMessage, IMMessageState.sending);
        try
        {
            mManager.getHandlerHolder().messageSender().sendMessage(mMessage, new IMCallback()
            {
                @Override
                public void onSuccess()
                {
                    IMManager.runOnMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            finish(true, 0, null);
                        }
                    });
                }

                @Override
                public void onError(final int code, final String desc)
                {
                    IMManager.runOnMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            finish(false, code, desc);
                        }
                    });
                }
            });
        } catch (Exception e)
        {
            mManager.notifyOtherException(e);
            finish(false, IMCode.ERROR_OTHER, String.valueOf(e));
        }
    }

    private void finish(boolean success, int code, String desc)
    {
        if (mFinish)
            return;
        mFinish = true;

        if (mSaved)
            mManager.updateMessageState(mConversation, mMessage, success ? IMMessageState.send_success : IMMessageState.send_fail);
        else
            mMessage.setState(success ? IMMessageState.send_success : IMMessageState.send_fail);

        if (mCallback == null)
            return;
        if (success)
            mCallback.onSuccess(mMessage);
        else
            mCallback.onError(mMessage, code, desc);
    }
}
