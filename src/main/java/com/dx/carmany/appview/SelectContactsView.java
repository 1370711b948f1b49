/*
 * Lets the user pick contacts from a candidate list while showing a horizontal row of avatars of
 * the current picks. Selection state lives only in the candidate adapter's select manager. A row
 * tap toggles that row's selection, and the manager's change callback copies the full set of
 * selected items into the avatar adapter. getSelectedContacts reads the result back from that
 * avatar adapter.
 */
package com.dx.carmany.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dx.carmany.R;
import com.dx.carmany.model.ContactsListModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.adapter.selectable.FAdapterSelectManager;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.selectmanager.FSelectManager;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FControlView;

import java.util.List;

public class SelectContactsView extends FControlView
{
    private FRecyclerView rv_selected;
    private FRecyclerView rv_optional;

    private ContactsSelectedAdapter mSelectedAdapter;
    private ContactsOptionalAdapter mOptionalAdapter;

    public SelectContactsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_select_contacts);

        rv_selected = findViewById(R.id.rv_selected);
        rv_optional = findViewById(R.id.rv_optional);

        // The picked contacts form a horizontal strip; the 10dp transparent dividers in both
        // directions only add spacing between avatars.
        rv_selected.setLinearLayoutManager(LinearLayoutManager.HORIZONTAL);
        rv_selected.addDividerHorizontal(new FDrawable().size(FResUtil.dp2px(10)).color(getResources().getColor(R.color.transparent)));
        rv_selected.addDividerVertical(new FDrawable().size(FResUtil.dp2px(10)).color(getResources().getColor(R.color.transparent)));

        mSelectedAdapter = new ContactsSelectedAdapter();
        mOptionalAdapter = new ContactsOptionalAdapter();

        // The candidate adapter's manager is the single source of selection; the avatar adapter
        // only mirrors it through the callback registered below.
        mOptionalAdapter.getSelectManager().setMode(SelectManager.Mode.MULTI_MUST_ONE_SELECTED);
        mOptionalAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<ContactsListModel>()
        {
            @Override
            public void onItemClick(ContactsListModel data, View view)
            {
                // Reads the current state and requests the opposite, leaving the manager to apply
                // it under the mode set above.
                final boolean selected = mOptionalAdapter.getSelectManager().isSelected(data);
                mOptionalAdapter.getSelectManager().setSelected(data, !selected);
            }
        });

        mOptionalAdapter.getSelectManager().addCallback(new SelectManager.Callback<ContactsListModel>()
        {
            @Override
            public void onSelectedChanged(boolean selected, ContactsListModel item)
            {
                // Each change rebuilds the whole avatar list from the manager's selected items
                // rather than adding or removing one, so its order follows the manager's.
                final List<ContactsListModel> items = mOptionalAdapter.getSelectManager().getSelectedItems();
                mSelectedAdapter.getDataHolder().setData(items);
            }
        });

        rv_selected.setAdapter(mSelectedAdapter);
        rv_optional.setAdapter(mOptionalAdapter);
    }

    /**
     * Replaces only the candidates; the avatar row changes only through selection callbacks, so it
     * is not cleared here.
     */
    public void bindContacts(List<ContactsListModel> data)
    {
        mOptionalAdapter.getDataHolder().setData(data);
    }

    /**
     * Returns the avatar adapter's data, which equals the manager's selected items as of the last
     * selection change.
     */
    public List<ContactsListModel> getSelectedContacts()
    {
        return mSelectedAdapter.getDataHolder().getData();
    }

    /**
     * Binds only the avatar image and sets no click handling, so the strip is display only.
     */
    private static class ContactsSelectedAdapter extends FSimpleRecyclerAdapter<ContactsListModel>
    {
        @Override
        public void onBindData(final FRecyclerViewHolder<ContactsListModel> holder, int position, final ContactsListModel model)
        {
            ImageView iv_avatar = holder.findViewById(R.id.iv_avatar);
            GlideUtil.loadHeadImage(model.getFriendUserImg()).into(iv_avatar);
        }

        @Override
        public int getLayoutId(ViewGroup parent, int viewType)
        {
            return R.layout.item_contacts_selected;
        }
    }

    private static class ContactsOptionalAdapter extends FSimpleRecyclerAdapter<ContactsListModel>
    {
        /**
         * Built with this adapter as its owner; the view reads selection through getSelectManager
         * instead of keeping its own set.
         */
        private FSelectManager<ContactsListModel> mSelectManager = new FAdapterSelectManager<>(this);

        public ContactsOptionalAdapter()
        {
        }

        public FSelectManager<ContactsListModel> getSelectManager()
        {
            return mSelectManager;
        }

        @Override
        public void onBindData(final FRecyclerViewHolder<ContactsListModel> holder, int position, final ContactsListModel model)
        {
            ImageView iv_avatar = holder.findViewById(R.id.iv_avatar);
            CheckBox cb_select = holder.findViewById(R.id.cb_select);
            TextView tv_name = holder.findViewById(R.id.tv_name);

            tv_name.setText(model.getName());
            GlideUtil.loadHeadImage(model.getFriendUserImg()).into(iv_avatar);

            // The checkbox state is re-derived on every bind, so a recycled row never keeps
            // another contact's check.
            if (getSelectManager().isSelected(model))
                cb_select.setChecked(true);
            else
                cb_select.setChecked(false);

            // The row click only forwards the model and view to the callback holder; the toggle
            // itself happens in the view's item callback.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getCallbackHolder().notifyItemClickCallback(model, holder.itemView);
                }
            });
        }

        @Override
        public int getLayoutId(ViewGroup parent, int viewType)
        {
            return R.layout.item_contacts_optional;
        }
    }
}
