/*
 * Shows a group's details and lets members manage it. requestData loads the name, notice and
 * members, decides whether the current user owns the group (mIsManager) and enables the owner-only
 * controls. The member grid ends with an add cell that opens GroupAddMemberActivity with the
 * current member ids; that screen's EGroupDetailRefresh event reloads the details here. Changing
 * the avatar runs as a chain: album pick, square crop, compression, upload, then a group update
 * with the uploaded URL. Leaving or disbanding clears the group conversation and closes both the
 * group chat and this screen.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dx.carmany.R;
import com.dx.carmany.adapter.viewholder.GroupDetailMemberAddViewHolder;
import com.dx.carmany.adapter.viewholder.GroupDetailMemberViewHolder;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.common.group.AppGroupManager;
import com.dx.carmany.event.EContactsRefresh;
import com.dx.carmany.model.GroupDetailModel;
import com.dx.carmany.model.GroupMemberModel;
import com.dx.carmany.module.chat.activity.GroupChatActivity;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.common.CommonInterface;
import com.dx.carmany.module.common.dialog.AppTextDialog;
import com.dx.carmany.module.common.event.EGroupDetailRefresh;
import com.dx.carmany.module.common.model.resp_data.UploadResponseData;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.adapter.FSuperRecyclerAdapter;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.eventbus.FEventObserver;
import com.sd.lib.http.utils.TransmitParam;
import com.sd.lib.imsdk.IMConversation;
import com.sd.lib.imsdk.IMConversationType;
import com.sd.lib.imsdk.IMManager;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FFileUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.utils.FActivityStack;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class GroupChatDetailActivity extends BaseActivity
{
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    private FTitle view_title;
    private LinearLayout ll_content;
    private LinearLayout ll_name, ll_avatar, ll_history;
    private FRecyclerView rv_member;
    private TextView tv_group_name, tv_group_content;
    private TextView tv_out;
    private View iv_arrow;

    private String mGroupId;
    private String mContent;
    private boolean mIsManager;
    /**
     * Marker item for the add cell: a boxed drawable id appended after the members, so the grid
     * always ends with exactly one add cell.
     */
    private final Object ADD_MODEL = R.drawable.ic_member_add;
    private final Object REDUCE_MODEL = R.drawable.com_ic_add_image;
    /**
     * First holds the local path of the compressed avatar. After the upload it holds the URL the
     * server returned, which requestUpdateGroupAvatar sends.
     */
    private String mAvatarUrl;
    private final FSuperRecyclerAdapter<Object> mAdapter = new FSuperRecyclerAdapter<>();
    /**
     * Members from the last successful detail response. It stays null until that response arrives.
     */
    private List<GroupMemberModel> listMember;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_detail);

        initTitle();

        rv_member = (FRecyclerView) findViewById(R.id.rv_member);

        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_avatar = (LinearLayout) findViewById(R.id.ll_avatar);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_group_content = (TextView) findViewById(R.id.tv_group_content);
        tv_out = (TextView) findViewById(R.id.tv_out);
        iv_arrow = findViewById(R.id.iv_arrow);

        ll_name.setOnClickListener(this);
        ll_content.setOnClickListener(this);
        ll_avatar.setOnClickListener(this);
        ll_history.setOnClickListener(this);
        tv_out.setOnClickListener(this);

        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        if (TextUtils.isEmpty(mGroupId))
        {
            FToast.show("Not found groupId.");
            finish();
        } else
        {
            // Grid with five cells per row.
            rv_member.setGridLayoutManager(LinearLayoutManager.VERTICAL, 5);
            rv_member.setAdapter(mAdapter);
            mAdapter.registerViewHolder(GroupDetailMemberViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<GroupDetailMemberViewHolder>()
            {
                @Override
                public void onCreated(final GroupDetailMemberViewHolder viewHolder)
                {
                    // Passes the owner flag as it stands when this holder is created.
                    viewHolder.setOwner(mIsManager);
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Tapping a member cell opens that member's profile.
                            ComStreamPageLauncher.DEFAULT.openUserInfo(GroupChatDetailActivity.this, viewHolder.getModel().getUserId());
                        }
                    });
                    viewHolder.setCallback(new GroupDetailMemberViewHolder.Callback()
                    {
                        @Override
                        public void onClickDel(GroupMemberModel model)
                        {
                            // The delete action on a member cell goes through the confirmation in
                            // delMember.
                            delMember(model);
                        }
                    });
                }
            });

            mAdapter.registerViewHolder(GroupDetailMemberAddViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<GroupDetailMemberAddViewHolder>()
            {
                @Override
                public void onCreated(GroupDetailMemberAddViewHolder holder)
                {
                    holder.itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Collects the ids of current members for the add screen, which hides
                            // these users from its choices.
                            final ArrayList<CharSequence> listUserId = new ArrayList<>();
                            // The ids of all current members; the add cell is not part of
                            // listMember.
                            for (int i = 0, count = listMember.size(); i < count; i++)
                            {
                                GroupMemberModel item = listMember.get(i);
                                if (item != null)
                                {
                                    listUserId.add(item.getUserId());
                                }
                            }
                            GroupAddMemberActivity.launch(mGroupId, listUserId, GroupChatDetailActivity.this);
                        }
                    });
                }
            });
            // The history row is always hidden, so its branch in onClick cannot be reached through
            // the UI.
            ll_history.setVisibility(View.GONE);
            requestData();
        }
    }

    /**
     * Reloads the details whenever EGroupDetailRefresh is posted, for example after
     * GroupAddMemberActivity finishes its add requests. setLifecycle attaches the observer to this
     * activity.
     */
    FEventObserver<EGroupDetailRefresh> refreshFEventObserver = new FEventObserver<EGroupDetailRefresh>()
    {
        @Override
        public void onEvent(EGroupDetailRefresh event)
        {
            requestData();
        }
    }.setLifecycle(this);

    public static void launch(String groupId, Activity activity)
    {
        Intent intent = new Intent(activity, GroupChatDetailActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        activity.startActivity(intent);
    }


    private void initTitle()
    {
        // Must run before requestData, because its success handler writes the group name into this
        // title.
        view_title = findViewById(R.id.view_title);
    }


    /**
     * 请求数据
     */
    public void requestData()
    {
        // The progress dialog is dismissed in onFinish, whatever the outcome.
        showProgressDialog("");
        AppInterface.requestGroupDetail(mGroupId, new AppRequestCallback<GroupDetailModel>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    final GroupDetailModel data = getData();
                    view_title.getItemMiddle().textTop().setText(data.getGroupName()).item();
                    tv_group_name.setText(data.getGroupName());

                    mContent = data.getContent();
                    tv_group_content.setText(mContent);

                    listMember = data.getList();

                    final UserModel userModel = UserModelDao.query();
                    // The user is the owner when the stored user's id equals the group's owner id;
                    // this relies on a user being stored. The owner gets the editable name, the
                    // arrow, the avatar row and the disband text, while others get the leave text.
                    mIsManager = userModel.getId().equals(data.getOwnerUserId());
                    ll_name.setEnabled(mIsManager);
                    iv_arrow.setVisibility(mIsManager ? View.VISIBLE : View.GONE);
                    ll_avatar.setVisibility(mIsManager ? View.VISIBLE : View.GONE);
                    tv_out.setText(mIsManager ? getString(R.string.group_disband) : getString(R.string.group_out));
                    // setData replaces the members and addData then appends ADD_MODEL. With four
                    // members the adapter holds five items, and the last one is the add cell.
                    mAdapter.getDataHolder().setData(listMember);
                    mAdapter.getDataHolder().addData(ADD_MODEL);
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Asks for confirmation using the member's name, then requests removal with the member's own
     * group id. On an ok response the details are reloaded so the grid no longer shows the member.
     */
    private void delMember(final GroupMemberModel model)
    {
        final AppTextDialog dialog = new AppTextDialog(this);
        dialog.setTextContent(String.format(getString(R.string.group_del), model.getUserName()));
        dialog.setCallback(new DialogConfirmView.Callback()
        {
            @Override
            public void onClickConfirm(View v, DialogConfirmView confirmView)
            {
                super.onClickConfirm(v, confirmView);
                showProgressDialog("");
                AppInterface.requestGroupDelMember(model.getGroupId(), model.getUserId(), new AppRequestCallback<String>()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (getBaseResponse().isOk())
                        {
                            requestData();
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
            }
        });
        dialog.getDialoger().show();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Routes taps on the rows and the leave button that onCreate registered with this activity
        // as the listener.
        if (v == ll_avatar)
        {
            selectImage();
        } else if (v == ll_content)
        {
            // The notice screen receives the owner flag and the current notice text from the last
            // load.
            GroupChatNoticeActivity.launch(this, mGroupId, mIsManager, mContent);
        } else if (v == ll_name)
        {
            GroupNameModifyActivity.launch(this, mGroupId);
        } else if (v == ll_history)
        {

        } else if (v == tv_out)
        {
            onClickOut();
        }
    }

    /**
     * 退出或解散群聊
     */
    private void onClickOut()
    {
        // The owner disbands the group and anyone else leaves it; both the dialog text and the
        // request follow mIsManager.
        final AppTextDialog dialog = new AppTextDialog(this);
        dialog.setTextContent(getString(mIsManager ? R.string.group_disband_tip : R.string.group_out_tip));
        dialog.setCallback(new DialogConfirmView.Callback()
        {
            @Override
            public void onClickConfirm(View v, DialogConfirmView confirmView)
            {
                super.onClickConfirm(v, confirmView);

                if (mIsManager)
                {
                    // Both the disband and leave requests share GroupOutCallback, so the cleanup
                    // afterwards is the same.
                    AppInterface.requestGroupDisband(mGroupId, new GroupOutCallback());
                } else
                {
                    AppInterface.requestGroupOut(mGroupId, new GroupOutCallback());
                }
            }
        });
        dialog.getDialoger().show();
    }

    /**
     * 解散或者退出群回调
     */
    private class GroupOutCallback extends AppRequestCallback<String>
    {
        @Override
        public void onSuccess()
        {
            // Only on an ok response, it removes the local group conversation, tells
            // AppGroupManager to quit the group and posts EContactsRefresh so contact lists
            // reload. It then closes the group chat screen and this screen.
            if (getBaseResponse().isOk())
            {
                IMManager.getInstance().removeConversation(mGroupId, IMConversationType.group);
                AppGroupManager.getInstance().quitGroup(mGroupId, 10);
                FEventBus.getDefault().post(new EContactsRefresh());
                FActivityStack.getInstance().finishActivity(GroupChatActivity.class);
                finish();
            }
        }
    }

    /**
     * Uploads the compressed file at mAvatarUrl. On an ok response, the first returned URL
     * replaces the local path and the group update is requested.
     */
    private void requestUpload()
    {
        List<String> list = new ArrayList<>();
        list.add(mAvatarUrl);

        showProgressDialog("");
        CommonInterface.requestUpload(list, new AppRequestCallback<UploadResponseData>()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                // Made non-cancelable so the dialog cannot be dismissed while the upload runs;
                // onFinish closes it.
                getProgressView().getDialoger().setCancelable(false);
                showProgressDialog("");
            }

            @Override
            public void onProgressUpload(TransmitParam param)
            {
                super.onProgressUpload(param);
                // Shows the upload percentage; for example, progress 40 displays 上传中40%.
                showProgressDialog("上传中" + param.getProgress() + "%");
            }

            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    final UploadResponseData data = getData();
                    // Only the first URL is read, because exactly one file was sent.
                    mAvatarUrl = data.getList().get(0);
                    requestUpdateGroupAvatar();
                }
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                // The toast shows the exception text after the failure label.
                FToast.show("上传失败：" + e);
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends only the avatar URL in the group modify request, with null for the other two
     * arguments.
     */
    private void requestUpdateGroupAvatar()
    {
        showProgressDialog("");
        AppInterface.requestGroupModify(mGroupId, null, mAvatarUrl, null, new AppRequestCallback<String>()
        {
            @Override
            public void onSuccess()
            {
                if (getBaseResponse().isOk())
                {
                    // Updates the avatar in the cached IM conversation's ext and saves it. This is
                    // skipped when no local conversation exists for the group.
                    final IMConversation conversation = IMManager.getInstance().getConversation(mGroupId, IMConversationType.group);
                    if (conversation != null)
                    {
                        conversation.getExt().setAvatar(mAvatarUrl);
                        conversation.updateExt();
                    }
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Single choice with no camera and three columns. The first chosen file is sent to a 1:1 crop.
     */
    private void selectImage()
    {
        Album.image(getActivity())
                .singleChoice()
                .camera(false)
                .columnCount(3)
                .afterFilterVisibility(false)
                .onResult(new Action<ArrayList<AlbumFile>>()
                {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result)
                    {
                        if (result != null && !result.isEmpty())
                        {
                            AlbumFile album = result.get(0);
                            startUCrop(album.getPath(), 1, 1);
                        }
                    }
                })
                .start();
    }


    /**
     * Starts the crop screen, which writes to a new PNG in the public Pictures folder named by the
     * current millis, with a width:height aspect ratio. The returned path is not used by
     * selectImage, because the result is read from the crop intent in onActivityResult.
     */
    public String startUCrop(String imagePath, float width, float height)
    {
        final Uri uri = Uri.fromFile(new File(imagePath));

        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the Pictures folder if it is missing, so the crop has somewhere to write its
        // output.
        if (!path.exists())
            path.mkdirs();

        File file = new File(path, System.currentTimeMillis() + ".png");

        final String absolutePath = file.getAbsolutePath();

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(file));

        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        //隐藏底部工具
        options.setHideBottomControls(true);
        //设置标题栏和状态栏颜色
        options.setToolbarColor(ActivityCompat.getColor(getApplicationContext(), R.color.res_color_main));
        options.setStatusBarColor(ActivityCompat.getColor(getApplicationContext(), R.color.res_color_main));
        //设置标题颜色
        options.setToolbarWidgetColor(getResources().getColor(R.color.white));

        uCrop.withOptions(options);

        uCrop.withAspectRatio(width, height);

        // The crop result comes back through onActivityResult with UCrop.REQUEST_CROP.
        uCrop.start(this);

        return absolutePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful crop goes on to compression and a crop error shows its message. Any other
        // result, such as a cancelled crop, does nothing.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP)
        {
            final Uri uri = UCrop.getOutput(data);
            if (uri == null)
                return;
            // Passes the local path of the cropped file, taken from its file URI.
            imageCompress(uri.getPath());
        } else if (resultCode == UCrop.RESULT_ERROR)
        {
            FToast.show(UCrop.getError(data).getMessage());
        }
    }

    /**
     * Compresses the cropped image into the folder from getCompressPath. On success, the
     * compressed file's path becomes mAvatarUrl and the upload starts.
     */
    private void imageCompress(String path)
    {
        String filePath = getCompressPath();
        if (!TextUtils.isEmpty(filePath))
        {
            Luban.with(this)
                    .load(path)                                   //传入要压缩的图片
                    .ignoreBy(250)                                  //忽略不压缩图片的大小
                    .setTargetDir(filePath)                        //设置压缩后文件存储位置
                    .filter(new CompressionPredicate()
                    {
                        @Override
                        public boolean apply(String path)
                        {
                            // Returning false skips compression for empty paths and for GIF files.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })                                              //设置压缩过滤器，跳过gif图片
                    .setCompressListener(new OnCompressListener()
                    {
                        @Override
                        public void onStart()
                        {
                            showProgressDialog("");
                        }

                        @Override
                        public void onSuccess(File file)
                        {
                            dismissProgressDialog();
                            // The progress dialog is closed here because requestUpload opens its
                            // own.
                            mAvatarUrl = file.getPath();
                            requestUpload();
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            dismissProgressDialog();
                            FToast.show(e.getMessage());
                        }
                    }).launch();
        } else
        {
            FToast.show("Compress image path error.");
        }
    }

    /**
     * Builds a folder named after the app inside the external Downloads directory. It returns null
     * when either step fails, and imageCompress reports that with a toast.
     */
    private String getCompressPath()
    {
        File dir = FFileUtil.getExternalDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null)
            return null;
        dir = new File(dir, FResUtil.get().getString(R.string.app_name));
        dir = FFileUtil.mkdirs(dir);
        if (dir == null)
            return null;
        return dir.getAbsolutePath();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
